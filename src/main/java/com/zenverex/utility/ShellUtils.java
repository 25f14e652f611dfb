/*
 * Wraps ProcessBuilder so a command line runs under a shell with errors merged into output, which
 * is either echoed to System.err or sent to /dev/null, and then waits for the exit code.
 */
package com.zenverex.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs shell command lines, several commands joined with ";", as the logger and the device
 * listener need them.
 */
public class ShellUtils {

    /**
     * Runs the whole command line in "sh", or in "su" when isRoot, and waits for it to end. When
     * isNeedResultMsg is set, its output and errors are printed to System.err line by line as they
     * come; otherwise they are discarded. Returns the exit code, or -1 if it could not be run.
     */
    public static int execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        ProcessBuilder builder = new ProcessBuilder(isRoot ? "su" : "sh", "-c", command)
                .redirectErrorStream(true);
        if (!isNeedResultMsg)
            builder.redirectOutput(new File("/dev/null"));
        try {
            Process process = builder.start();
            if (isNeedResultMsg) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf8"));
                String line;
                // Reading to the end before waitFor keeps the child from blocking on a full output
                // pipe.
                while ((line = reader.readLine()) != null)
                    System.err.println(line);
                reader.close();
            }
            return process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two exceptions.
        return -1;
    }
}
