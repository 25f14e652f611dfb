/*
 * Every two seconds a timer reruns `getevent -i`, parses each input-device block into an
 * HIDDeviceInfo and keeps the gamepad-like ones in a shared list. Each kept device is given a
 * model number from its vendor/product pair or its name. For each one whose event id is not
 * already running, a thread launches an inputservice binary with that event id and model. The
 * running event ids live in a static list that only the synchronized methods touch. setThirdList
 * needs a non-empty value before unmatched devices can be classified; until then the polling
 * thread waits inside the check. KeyConvUtil separately remaps numeric key codes.
 */
package com.zenverex.utility;

import android.os.SystemClock;

import com.zenverex.entity.HIDDeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class HIDDeviceHelper {

    /**
     * Event ids for which an InputServiceThread has launched the service; duplicates are allowed,
     * and isRunning clears the list when no helper processes are found.
     */
    private static ArrayList<Integer> runingList = new ArrayList<Integer>();
    /**
     * JSON array of third-party controllers, filled by setThirdList. While it is empty, the
     * unmatched branch of isZenverexController keeps waiting.
     */
    private static String THIRDHANDLELIST = "";
    /**
     * Cleared at the start of every scan, so getHDevInfo and the timer task only see devices from
     * the latest `getevent -i` output.
     */
    private static ArrayList<HIDDeviceInfo> hidDEVlist = new ArrayList<HIDDeviceInfo>();
    /**
     * Run by startHIDDeviceListener's Timer; if a tick is delayed because classification is
     * sleeping, scheduleAtFixedRate runs the missed ticks back to back afterwards.
     */
    private static class HIDDeviceListenerThread extends TimerTask{
        @Override
        public void run() {
            initAllHIDController();
            for (HIDDeviceInfo hidDeviceInfo : hidDEVlist) {
                // Classification runs first because it sets the model that InputServiceThread
                // copies; the && short-circuit means isRunning, which can kill processes, is only
                // reached for classified devices.
                if(isZenverexController(hidDeviceInfo)&&(!isRunning(hidDeviceInfo.getEventID()))){
                    sethidDeviceLinstener(hidDeviceInfo);
                }
            }

        }
    }

    /**
     * Each "add device" line closes the previous block and opens a new one, and the lines after it
     * fill that block; the end of the listing closes the last block. A block is kept only if its
     * name contains the vendor substring or isController() is true. If the command fails to
     * start, the list stays empty.
     */
    public static void initAllHIDController() {
        // Cleared before the command runs, so a failed exec leaves an empty list rather than the
        // previous scan.
        hidDEVlist.clear();
        Process process =null;
        InputStreamReader inputStreamReader = null;
        try {
            process = Runtime.getRuntime().exec("getevent -i");
            inputStreamReader = new InputStreamReader(process
                    .getInputStream(), "utf8");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if(inputStreamReader!=null){
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String str = null;
            HIDDeviceInfo hidDeviceInfo = null;
            try {
                while((str=bufferedReader.readLine())!= null){
                    // Example: "add device 3: /dev/input/event5" splits into "add device 3: " and
                    // "5", giving eventID 5; the call above flushes the previous block, and on the
                    // first header it receives null.
                    if(str.contains("add device")){
                        keepIfSupported(hidDeviceInfo);
                        hidDeviceInfo = new HIDDeviceInfo();
                        String eventid = str.split("/dev/input/event")[1].trim();
                        hidDeviceInfo.setEventID(Integer.valueOf(eventid));
                    }else if(str.contains("bus:")){
                        // Values are parsed as hex, so "bus: 0005" gives 5 and "vendor 046d" gives
                        // 0x46d.
                        if(str.split("bus:").length>1)
                            hidDeviceInfo.setBus(Integer.valueOf(str.split("bus:")[1].trim(),16));
                    }else if(str.contains("vendor")){
                        if(str.split("vendor").length>1)
                            hidDeviceInfo.setVender(Integer.valueOf(str.split("vendor")[1].trim(),16));
                    }else if(str.contains("product")){
                        if(str.split("product").length>1)
                            hidDeviceInfo.setPid(Integer.valueOf(str.split("product")[1].trim(),16));
                    }else if(str.contains("name:")){
                        // The quoted value is taken: name: "Pad X" splits on the quote character
                        // and yields Pad X.
                        if(str.split("\"").length>1)
                            hidDeviceInfo.setDeviceName(str.split("\"")[1].trim());
                    }else if(str.contains("id:")){
                        if(str.split("\"").length>1)
                            hidDeviceInfo.setMacAddress(str.split("\"")[1].trim());
                    }else if(str.contains("KEY (0001)")){
                        // These flags only record the event types listed for the block; whether
                        // they make a controller is decided in HIDDeviceInfo.isController.
                        hidDeviceInfo.setEvent_KEY(true);
                    }else if(str.contains("REL")){
                        hidDeviceInfo.setEvent_REL(true);
                    }else if(str.contains("ABS")){
                        hidDeviceInfo.setEvent_ABS(true);
                    }else if(str.contains("MSC")){
                        hidDeviceInfo.setEvent_MSC(true);
                    }
                }
                // Flushes the final block, which no later header would close.
                keepIfSupported(hidDeviceInfo);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try {
                    // Closing the BufferedReader also closes the wrapped reader, and the getevent
                    // process is destroyed here.
                    bufferedReader.close();
                    if(inputStreamReader!=null)
                        inputStreamReader.close();
                    if(process!=null)
                        process.destroy();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }

    }
    private static void keepIfSupported(HIDDeviceInfo hidDeviceInfo) {
        if(hidDeviceInfo!=null)
            if(hidDeviceInfo.getDeviceName().toLowerCase().contains("gamesir")){
                hidDEVlist.add(hidDeviceInfo);
            }else{
                if(hidDeviceInfo.isController())
                {
                    hidDEVlist.add(hidDeviceInfo);
                }
            }
    }

    /**
     * A name with the vendor substring is always accepted, with the model taken from the first of
     * g2, g3, g4, g5 or p1/c1 found in it. Other devices are matched against the fixed
     * product/vendor pairs in order, and the first match sets the model (for example, product
     * 0x033d with vendor 0x05ac gives 3). Anything else falls through to the third-party list, or
     * waits for it.
     */
    public static boolean isZenverexController(HIDDeviceInfo hdevinfo){
        if(!hdevinfo.getDeviceName().toLowerCase().contains("gamesir")){
            if(hdevinfo.getPid() == 0x046d&&hdevinfo.getVender()==0xffff){
                hdevinfo.setModel(2);
                return true;
            }else if(hdevinfo.getPid() == 0x046e&&hdevinfo.getVender()==0xffff){
                hdevinfo.setModel(2);
                return true;
            }else if(hdevinfo.getPid() == 0x022c&&hdevinfo.getVender()==0x05ac){
                hdevinfo.setModel(2);
                return true;
            }else if(hdevinfo.getPid() == 0x022d&&hdevinfo.getVender()==0x05ac){
                hdevinfo.setModel(2);
                return true;
            }else if(hdevinfo.getPid() == 0x033c&&hdevinfo.getVender()==0x05ac){
                hdevinfo.setModel(2);
                return true;
            }else if(hdevinfo.getPid() == 0x033d&&hdevinfo.getVender()==0x05ac){
                hdevinfo.setModel(3);
                return true;
            }else if(hdevinfo.getPid() == 0x055a&&hdevinfo.getVender()==0x05ac){
                hdevinfo.setModel(3);
                return true;
            }else if(hdevinfo.getPid() == 0x055b&&hdevinfo.getVender()==0x05ac){
                hdevinfo.setModel(3);
                return true;
            }else if(hdevinfo.getPid() == 0x046e&&hdevinfo.getVender()==0xffff){
                hdevinfo.setModel(3);
                return true;
            }else if(hdevinfo.getPid() == 0x046f&&hdevinfo.getVender()==0xffff){
                hdevinfo.setModel(4);
                return true;
            }else if(hdevinfo.getPid() == 0x044d&&hdevinfo.getVender()==0x05ac){
                hdevinfo.setModel(4);
                return true;
            }else if(hdevinfo.getPid() == 0x057a&&hdevinfo.getVender()==0x05ac){
                hdevinfo.setModel(5);
                return true;
            }else if(THIRDHANDLELIST.length()>0){
                return is3rdController(hdevinfo);
            }else{
                // wait until the third-party list has been set, then check again
                SystemClock.sleep(1500);
                // The call does not return until setThirdList supplies a non-empty string, so the
                // timer thread blocks meanwhile.
                return isZenverexController(hdevinfo);
            }
        }else{
            // The markers are tested in order, so a name containing both "g2" and "g3" gets 2; a
            // name with none of them keeps its model and is still accepted.
            if(hdevinfo.getDeviceName().toLowerCase().contains("g2")){
                hdevinfo.setModel(2);
            }else if(hdevinfo.getDeviceName().toLowerCase().contains("g3")){
                hdevinfo.setModel(3);
            }else if(hdevinfo.getDeviceName().toLowerCase().contains("g4")){
                hdevinfo.setModel(4);
            }else if(hdevinfo.getDeviceName().toLowerCase().contains("g5")){
                hdevinfo.setModel(5);
            }else if(hdevinfo.getDeviceName().toLowerCase().contains("p1")||hdevinfo.getDeviceName().toLowerCase().contains("c1")){
                hdevinfo.setModel(11);
            }
            return true;
        }
    }

    /**
     * An entry matches if its hex "vid" equals the vendor, or its "driveName" equals the whole
     * device name exactly. Bad JSON, a missing key or a vid that is not hex gives false.
     */
    public static boolean is3rdController(HIDDeviceInfo hdevinfo) {
        try {
            // The stored string is re-parsed on every call, so a later setThirdList takes effect
            // on the next check.
            JSONArray jArray = new JSONArray(THIRDHANDLELIST);
            for(int i=0;i<jArray.length();i++){
                // A vid of "046d" parses to 0x46d and is compared with the vendor; the name test
                // is a case-sensitive exact match.
                if(Integer.valueOf(jArray.getJSONObject(i).getString("vid"),16) == hdevinfo.getVender()
                        ||jArray.getJSONObject(i).getString("driveName").equals(hdevinfo.getDeviceName())){
                    return true;
                }
            }
        } catch (JSONException e) {
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * A non-empty value releases the waiting branch of isZenverexController, and setting it back
     * to "" makes that branch wait again.
     */
    public static void setThirdList(String json){
        THIRDHANDLELIST = json;
    }

    /**
     * Linear search of the latest scan: it returns the first device with that event id, or null if
     * the id was not seen.
     */
    public static HIDDeviceInfo getHDevInfo(int eventid){

        for (HIDDeviceInfo hidDeviceInfo : hidDEVlist) {
            if(hidDeviceInfo.getEventID() == eventid)
            {
                return hidDeviceInfo;
            }
        }
        return null;
    }

    public static synchronized void addRunningEventID(int eventid){
        runingList.add(eventid);
    }

    /**
     * Only the first occurrence is removed; returning straight after remove avoids continuing a
     * for-each over a list that just changed.
     */
    public static synchronized void removeRunningEventID(int eventid){
        int count = 0;
        for (Integer id : runingList) {
            if(id.intValue() == eventid)
            {
                // count is an int, so this removes by index, not by value.
                runingList.remove(count);
                return;
            }
            count++;
        }
    }

    public static synchronized boolean isRunning(int eventid){
        ArrayList<Integer> pids = CommonUtils.getProcessList();
        // Helper processes exist but none are recorded in this JVM, so each pid is sent a kill and
        // the loop moves on without waiting for it.
        if(runingList.size()==0&&pids.size()>0){
            for (int pid : pids) {
                try {
                    Runtime.getRuntime().exec("kill "+pid);
                    System.err.println("kill "+pid);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // No helper processes remain, so recorded ids are stale and are dropped.
        if(pids.size()==0&&runingList.size()>0) runingList.clear();
        ArrayList<String> processes = CommonUtils.getProcessStrList();
        for (String process : processes) {
            // Example: an entry "x|5" splits on the bar into "x" and "5" and matches eventid 5; a
            // second field that is not a number throws NumberFormatException to the caller.
            if(process.contains("|") && (Integer.valueOf(process.split("\\|")[1]) == eventid)){
                return true;
            }
        }
        // Ids recorded in this JVM also count as running even if no process line shows them.
        for (Integer id : runingList) {
            if(id.intValue() == eventid){
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean isNotOneRunning(){
        return runingList.isEmpty();
    }

    /**
     * The event id, name and model are copied at construction, so later changes to the
     * HIDDeviceInfo do not affect a started thread.
     */
    private static class InputServiceThread extends Thread{
        int eventID = -1;
        int model = 4;
        String deviceName = "";
        public InputServiceThread(HIDDeviceInfo hidDeviceInfo) {
            eventID = hidDeviceInfo.getEventID();
            this.deviceName = hidDeviceInfo.getDeviceName();
            this.model = hidDeviceInfo.getModel();
        }

        @Override
        public void run() {
            File file = new File("/data/local/tmp/.zenverex/inputservice");
            if(!file.exists()) System.err.println("input is nofound~");
            else{
                // The id is recorded before the service is launched so the next two-second scan
                // does not start a second copy, and this thread never removes it.
                addRunningEventID(eventID);
                System.err.println("HIDController:eventID="+eventID+"connected~");
                // For event 5 and model 3 the command ends with "inputservice 5 3", run after the
                // chmod in the same shell line.
                ShellUtils.execCommand("chmod 777 /data/local/tmp/.zenverex/inputservice"
                        +String.format(";/data/local/tmp/.zenverex/inputservice %d %d",eventID,model), false, true);
            }
        }
    }
    public static void startHIDDeviceListener(){
        // Starts at once and repeats every 2000 ms on a new Timer per call, so calling this twice
        // runs two pollers over the same shared lists.
        new Timer().scheduleAtFixedRate(new HIDDeviceListenerThread(), 0, 2000);
    }
    /**
     * Starts a thread unconditionally; the running check happens in the timer task before this is
     * called.
     */
    public static void sethidDeviceLinstener(HIDDeviceInfo hidDeviceInfo){
        new InputServiceThread(hidDeviceInfo).start();
    }
    /**
     * Both methods parse the key as decimal, so a non-numeric key throws NumberFormatException;
     * codes not in a table are returned in normalized form, as when "096" becomes "96" if
     * unmapped.
     */
    public static class KeyConvUtil{
        /**
         * Example: 96 becomes 99, 97 becomes 96 and 104 becomes 109.
         */
        public static String Ps4Key2StandardKey(String key){
            int iKey = Integer.valueOf(key);
            switch (iKey) {
                case 96:
                    iKey = 99;
                    break;
                case 97:
                    iKey = 96;
                    break;
                case 98:
                    iKey = 97;
                    break;
                case 99:
                    iKey = 100;
                    break;
                case 100:
                    iKey = 102;
                    break;
                case 101:
                    iKey =103 ;
                    break;
                case 102:
                    iKey = 104;
                    break;
                case 103:
                    iKey = 105;
                    break;
                case 105:
                    iKey = 108;
                    break;
                case 108:
                    iKey = 107;
                    break;
                case 109:
                    iKey = 106;
                    break;
                case 104:
                    iKey = 109;
                    break;
            }
            return String.valueOf(iKey);
        }
        /**
         * Same table as Ps4Key2StandardKey for 98 to 109, but 96 and 97 are left as they are.
         */
        public static String SwProKey2StandardKey(String key){
            int iKey = Integer.valueOf(key);
            switch (iKey) {
                case 98:
                    iKey = 99;
                    break;
                case 99:
                    iKey = 100;
                    break;
                case 100:
                    iKey = 102;
                    break;
                case 101:
                    iKey =103 ;
                    break;
                case 102:
                    iKey = 104;
                    break;
                case 103:
                    iKey = 105;
                    break;
                case 105:
                    iKey = 108;
                    break;
                case 108:
                    iKey = 107;
                    break;
                case 109:
                    iKey = 106;
                    break;
                case 104:
                    iKey = 109;
                    break;
                case 96:
                case 97:
                    // The original string is returned as given, not re-formatted from iKey.
                    return key;
            }
            return String.valueOf(iKey);
        }
    }
}
