/*
 * Integration tests that run HIDDeviceHelper against a stubbed getevent listing and a stub input
 * service copied to the fixed install path. Each test starts real processes, waits by polling and
 * checks them through CommonUtils. The After method kills every input service process found,
 * deletes the installed copy and clears HIDDeviceHelper's private runingList through
 * ReflectionHelper, so each test starts with nothing running or recorded.
 */
package com.zenverex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenverex.Main;
import com.zenverex.entity.HIDDeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;

/**
 * The scan through the stand-in getevent (surefire puts stubs/ first on PATH and points
 * INPUT_DEVICES at stubs/input-devices) and the input services started through the stand-in.
 */
public class DeviceServiceTest {
    /**
     * The Main process started by the last test, kept so endServices can stop it even after a
     * failed assertion.
     */
    private Process started;
    /**
     * The same path CommonUtils matches, so services started from this copy are found in /proc.
     */
    private static final File INSTALLED = new File("/data/local/tmp/.zenverex/inputservice");

    private static void install() throws IOException {
        INSTALLED.getParentFile().mkdirs();
        // REPLACE_EXISTING lets install run twice in one test without throwing.
        Files.copy(new File("stubs/inputservice").toPath(), INSTALLED.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds, then checks once more, so the caller
        // gets the final state rather than an error.
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(100);
        return condition.call();
    }

    private static boolean serviceRuns(int eventID) {
        // Looks for "|" followed by the ID in the list's text, such as "[123|5, 456|9]" for ID 9.
        return CommonUtils.getProcessStrList().toString().contains("|" + eventID);
    }

    @After
    public void endServices() throws Exception {
        if (started != null)
            started.destroyForcibly().waitFor();
        // Kills every running input service, including those started directly through sh rather
        // than by HIDDeviceHelper.
        for (int pid : CommonUtils.getProcessList())
            Runtime.getRuntime().exec("kill " + pid).waitFor();
        INSTALLED.delete();
        ((ArrayList<?>) ReflectionHelper.getPrivateField(new HIDDeviceHelper(), "runingList")).clear();
    }

    @Test
    public void scanKeepsControllersAndDropsTheKeyboard() {
        // Scans through the stub getevent; in the stub listing events 5, 6 and 7 are controllers
        // and event 2 is not.
        HIDDeviceHelper.initAllHIDController();
        HIDDeviceInfo pad = HIDDeviceHelper.getHDevInfo(5);
        assertEquals("Bluetooth Gamepad", pad.getDeviceName());
        assertEquals(0x05ac, pad.getVender());
        assertEquals(0x055a, pad.getPid());
        assertNotNull(HIDDeviceHelper.getHDevInfo(6));
        // Event 7 is the last device in the stub listing.
        assertNotNull("the last device listed is kept too", HIDDeviceHelper.getHDevInfo(7));
        assertNull(HIDDeviceHelper.getHDevInfo(2));
    }

    @Test
    public void listenerStartsTheInstalledServiceWhichIsThenSeenRunning() throws Exception {
        // Built by hand, so no scan is involved; event 5 and model 3 should reach the stub service
        // as its arguments.
        HIDDeviceInfo pad = new HIDDeviceInfo();
        pad.setEventID(5);
        pad.setModel(3);
        PrintStream err = System.err;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Listener messages go to System.err, so it is captured here and restored in finally.
        System.setErr(new PrintStream(printed, true));
        try {
            // First without an installed service: the listener reports it as not found and nothing
            // is recorded as running.
            INSTALLED.delete();
            HIDDeviceHelper.sethidDeviceLinstener(pad);
            assertTrue(waitFor(() -> printed.toString().contains("input is nofound~")));
            assertTrue(HIDDeviceHelper.isNotOneRunning());

            install();
            // With the stub installed the same call starts it, and the stub's line naming its
            // event and model reaches the captured System.err.
            HIDDeviceHelper.sethidDeviceLinstener(pad);
            assertTrue(waitFor(() -> printed.toString().contains("inputservice: event 5 model 3")));
            assertTrue(serviceRuns(5));

            // a service this process did not record counts through its process entry
            new ProcessBuilder("sh", INSTALLED.getPath(), "9", "2").start();
            // Starting through sh puts the path at index 1 of the cmdline, so the entry reads
            // pid|9.
            assertTrue(waitFor(() -> serviceRuns(9)));
            assertTrue(HIDDeviceHelper.isRunning(9));
            // No process has 8 after the path, so 8 is not running.
            assertFalse(HIDDeviceHelper.isRunning(8));
        } finally {
            System.setErr(err);
        }
    }

    @Test
    public void servicesLeftFromAnEarlierRunAreKilled() throws Exception {
        install();
        // A service this JVM never recorded, standing in for one left by an earlier run.
        Process stale = new ProcessBuilder("sh", INSTALLED.getPath(), "9", "2").start();
        assertTrue(waitFor(() -> serviceRuns(9)));
        // The result is ignored; the call is made for killing unrecorded services, after which the
        // stale process must exit within ten seconds.
        HIDDeviceHelper.isRunning(9);
        assertTrue(stale.waitFor(10, TimeUnit.SECONDS));
    }

    @Test
    public void checkingWhileAListenerRecordsKeepsWorking() throws Exception {
        install();
        new ProcessBuilder("sh", INSTALLED.getPath(), "9", "2").start();
        assertTrue(waitFor(() -> serviceRuns(9)));
        // 100000 records of the same ID make each isRunning check walk a long list, widening the
        // window in which the other thread changes it.
        for (int i = 0; i < 100000; i++)
            HIDDeviceHelper.addRunningEventID(9);
        final AtomicBoolean done = new AtomicBoolean();
        // Adds and removes while isRunning runs; the test fails if the check throws, for example
        // with ConcurrentModificationException.
        Thread listener = new Thread(() -> {
            while (!done.get()) {
                HIDDeviceHelper.addRunningEventID(9);
                HIDDeviceHelper.removeRunningEventID(9);
            }
        });
        listener.start();
        try {
            for (int i = 0; i < 20; i++)
                assertFalse(HIDDeviceHelper.isRunning(8));
        } finally {
            done.set(true);
            // Joining after done is set stops the thread from touching the record in the next
            // test.
            listener.join();
        }
    }

    @Test
    public void startRunsOneServicePerControllerAndNoSecond() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream usage = new ByteArrayOutputStream();
        System.setErr(new PrintStream(usage, true));
        try {
            // With no argument Main prints its usage line and returns without starting a listener.
            Main.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        assertTrue(usage.toString().startsWith("usage:"));

        install();
        final File output = File.createTempFile("start", ".txt");
        output.deleteOnExit();
        // Main runs in its own JVM with this test's class path, so destroying that process stops
        // its listener.
        started = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), Main.class.getName(),
                "[{\"vid\":\"054c\",\"driveName\":\"Wireless Controller\"}]")
                .redirectErrorStream(true).redirectOutput(output).start();
        // All three controllers in the stub listing must have a running service.
        assertTrue(waitFor(() -> serviceRuns(5) && serviceRuns(6) && serviceRuns(7)));
        Thread.sleep(4500); // two more scans
        String printed = new String(Files.readAllBytes(output.toPath()), "utf8");
        // Event 6 is expected to start with model 4.
        assertTrue(printed, printed.contains("inputservice: event 6 model 4"));
        // Event 2 is not a controller, so it never connects.
        assertFalse(printed, printed.contains("eventID=2connected~"));
        // Equal first and last indexes mean event 5 connected once across three scans, so a
        // running service is not started again.
        assertEquals(printed, printed.indexOf("eventID=5connected~"), printed.lastIndexOf("eventID=5connected~"));
    }
}
