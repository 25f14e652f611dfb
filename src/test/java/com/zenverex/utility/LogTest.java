/*
 * Checks Log's debug switch: with debug off, e and d print nothing to System.err; with it on and
 * external storage mounted, an error line goes to /data/local/tmp/inject.txt and a copy reaches
 * inject.txt on external storage, which is polled for since it arrives later.
 */
package com.zenverex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    private static String read(File file) throws Exception {
        // A missing file reads as empty, so polling can begin before the copy exists.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "utf8") : "";
    }

    @Test
    public void errorIsWrittenToFileAndCopiedToExternalStorageOnlyWithDebugOn() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            // Before setDebug(true) neither call may print anything.
            Log.getLogger().e("quiet");
            Log.getLogger().d("quiet");
        } finally {
            System.setErr(err);
        }
        assertEquals("", printed.toString());

        // Storage is reported as mounted before logging, since the copy goes to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Log.setDebug(true);
        Log.getLogger().e("tag", "logged line");
        assertTrue(read(new File("/data/local/tmp/inject.txt")).contains("logged line"));

        File copy = new File(Environment.getExternalStorageDirectory(), "inject.txt");
        // Polls for up to about ten seconds, as the copy is written after e returns.
        for (int i = 0; i < 100 && !read(copy).contains("logged line"); i++)
            Thread.sleep(100);
        assertTrue(read(copy).contains("logged line"));
    }
}
