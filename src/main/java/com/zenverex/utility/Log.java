/*
 * A single shared logger does nothing unless the static debug flag is set, which defaults to
 * false. The d, i, v and w calls only print a timestamped line to stderr. The e calls also append
 * to a log file under /data/local/tmp and queue shell commands that copy that file to external
 * storage. A background thread started by init takes those commands from the queue and runs them
 * one by one. setDebug(true) must come before init, or init does nothing.
 */
package com.zenverex.utility;

import android.os.Environment;
import android.os.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

public class Log{
	private final static String tempPath = "/data/local/tmp/";
	private final static String tempFileName = "inject.txt";
	/**
	 * Stays null until init runs with debug on; writeToFile treats null as the signal to call
	 * init.
	 */
	private static File mLogFile;
	private static boolean debug = false;
	private static Log instance = new Log();
	
	private static Thread queueThread;
	
	/**
	 * Unbounded queue of shell command lines, filled by writeToFile and drained by queueThread.
	 */
	public static final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
	
	static {
		// Created here but only started by init, so commands queued earlier wait; the loop never
		// ends.
		queueThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						ShellUtils.execCommand(queue.take(), false,false);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private Log() {
	}
	
	public static boolean canDebug(){
		return debug;
	}
	
	/**
	 * If storage is not MEDIA_REMOVED, this returns the primary external storage directory.
	 * Otherwise /etc/vold.fstab is split on single spaces, and the token two places after each
	 * "dev_mount" is taken as a mount point; for example, "dev_mount sdcard /mnt/sdcard ..." gives
	 * /mnt/sdcard. It returns the last listed directory that passes the writable and mkdirs test,
	 * or null.
	 */
	private static String getExternalSdCardPath() throws IOException{
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED))
		{
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else
		{
			File vold=new File("/etc/vold.fstab");
			String vold_content=FileUtils.readTextFile(vold, 0, null);
			String[] vold_item=vold_content.split(" ");
			ArrayList<String> strPaths=new ArrayList<String>();
			for(int i=0;i < vold_item.length;i++){
				if(vold_item[i].contains("dev_mount"))
				{
					if((new File(vold_item[i+2]).exists())){
						//这是新的挂载点，记录下来
						strPaths.add(vold_item[i+2]);
					}
				}
			}
			
			//进一步判断，哪些目录可写，哪些目录不可写
			String strWriteablePath=null;
			for(String tempStr:strPaths)
			{
				File tempFile=new File(tempStr);
				if(tempFile.isDirectory()&&tempFile.canWrite())
				{
					// Kept so that a failed mkdirs test can fall back to the previous writable
					// directory.
					String lastWriteablePath=strWriteablePath;
					strWriteablePath=tempFile.getAbsolutePath();
					SimpleDateFormat sdf=new SimpleDateFormat("ddMMyyyy_HHmmss");
					String datestring=sdf.format(new Date());
					
					File tempFileTest=new File(strWriteablePath,"test_"+datestring);
					if(tempFileTest.mkdirs())//尝试在这个路径里创建文件夹，创建失败则放弃本目录
					{
						tempFileTest.delete();//删除测试文件夹
					}
					else
					{
						strWriteablePath=lastWriteablePath;//否则，测试文件夹创建没有成功，放弃本目录
					}
				}
			}
			
			if(strWriteablePath!=null)//如果没有一个可写的目录，则返回null
			{
				return strWriteablePath;
			}
			else
				return null;
		}
	}
	
	/**
	 * With a non-null prefix the result is "[yyyy/MM/dd HH:mm:ss][threadName]:" followed by a
	 * newline and the message.
	 */
	private String createMessage(String msg) {
		StringBuilder sb = new StringBuilder();
		String funcName = getFunctionName();
		if (funcName == null) {
			sb.append(msg);
		} else {
			sb.append(funcName).append(":\n").append(msg);
		}
		return sb.toString();
	}

	private String tag = "ServiceLog";

	private String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		if (sts == null) {
			return null;
		}
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod() && (st.getClassName().equals(Thread.class.getName()) || st.getClassName().equals(this.getClass().getName()))) {
				break;
			}
		}
		// The returned prefix is built only from the current time and the thread name.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = simpleDateFormat.format(new Date());
		return "["+date+"]"+"[" + Thread.currentThread().getName() + "]";
	}

	public static Log getLogger(){
		return instance;
	}
		
	/**
	 * d, i, v and w behave the same: print to stderr only when debug is on, with no file output.
	 */
	public void d(String msg) {
		if(debug){
			String message = createMessage(msg);
			System.err.println(message);
		}
	}
	
	public void d(String tag, String msg) {
		setTag(tag);
		d(msg);
	}
	
	public void i(String msg) {
		if(debug){
			String message = createMessage(msg);
			System.err.println(message);
		}
	}

	public void i(String tag, String msg) {
		setTag(tag);
		i(msg);
	}
	
	public void v(String msg) {
		if(debug){
			String message = createMessage(msg);
			System.err.println(message);
		}
	}
	
	public void v(String tag, String msg) {
		setTag(tag);
		v(msg);
	}
	
	public void w(String msg) {
		if(debug){
			String message = createMessage(msg);
			System.err.println(message);
		}
	}
	
	public void w(String tag, String msg) {
		setTag(tag);
		w(msg);
	}
	
	/**
	 * Only the e variants write to the log file as well as stderr.
	 */
	public void e(String msg) {
		if(debug){
			String message = createMessage(msg);
			writeToFile(message);
			System.err.println(message);
		}
	}
	
	public void e(String tag, String msg) {
		setTag(tag);
		e(msg);
	}

	/**
	 * The file receives a prefix line with the exception, then one "[ File:line ]" line for each
	 * frame, then the exception again; stderr gets only the exception's toString.
	 */
	public void e(Exception e) {
		if(debug){
			StackTraceElement[] ste = e.getStackTrace();
			StringBuffer sb = new StringBuffer();
			String funcName = getFunctionName();
			if (funcName != null) {
				sb.append(funcName).append(" - ").append(e).append("\r\n");
			}
			if (ste != null && ste.length > 0) {
				for (int i = 0; i < ste.length; i++) {
					if (ste[i] == null) {
						continue;
					}
					sb.append("[ ").append(ste[i].getFileName()).append(":").append(ste[i].getLineNumber()).append(" ]").append("\r\n");
				}
				sb.append(e).append("\r\n");
			}
			String message = sb.toString();
			writeToFile(message);
			System.err.println(e);
		}
	}
	
	public void e(String tag, Exception e) {
		setTag(tag);
		e(e);
	}

	public void setTag(String msg) {
		tag = msg;
	}

	/**
	 * In debug mode this starts the queue thread and ends up with an empty log file: a missing
	 * path is first made as a directory, then deleted and recreated as a new empty file.
	 */
	public static void init(){
		if(debug)
		try {
			queueThread.start();
			mLogFile = new File(tempPath+tempFileName);
			// Prints the intended external copy path; a null storage path shows up as the text
			// "null".
			System.err.println(getExternalSdCardPath()+"/xiaojitmp/"+tempFileName);
			if(!mLogFile.exists())
				mLogFile.mkdirs();
			if(mLogFile.exists())
				mLogFile.delete();
			mLogFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void setDebug(boolean debug){
		Log.debug= debug;
	}

	/**
	 * Appends the message and closes the file each time, then queues four commands joined by ';'
	 * that copy the log with cp and dd to the storage path and to that path with "/storage"
	 * replaced by "/mnt/shell". For example, "/storage/emulated/0" also gives
	 * "/mnt/shell/emulated/0". Any exception, including a null path, is printed and the copy is
	 * skipped.
	 */
	public void writeToFile(String msg){
		BufferedWriter mBw = null;
		try {
			if(mLogFile == null)init();
			mBw = new BufferedWriter(new FileWriter(mLogFile, true));
			mBw.append(msg);
			mBw.newLine();
			mBw.close();
			
			String sdCardPath = getExternalSdCardPath();
			String sdCardPath2 = getExternalSdCardPath().replace("/storage", "/mnt/shell");
			
			StringBuilder sbcmd = new StringBuilder();
			String cp_sdcard = "cp /data/local/tmp/inject.txt "+sdCardPath+"/inject.txt";
			String cp_sdcard2 = ";cp /data/local/tmp/inject.txt "+sdCardPath2+"/inject.txt";
			String dd_sdcard = ";dd if=/data/local/tmp/inject.txt of="+sdCardPath+"/inject.txt";
			String dd_sdcard2 = ";dd if=/data/local/tmp/inject.txt of="+sdCardPath2+"/inject.txt";
			
			sbcmd.append(cp_sdcard);
			sbcmd.append(cp_sdcard2);
			sbcmd.append(dd_sdcard);
			sbcmd.append(dd_sdcard2);
			queue.add(sbcmd.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
