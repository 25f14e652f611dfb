/*
 * Scans /proc for processes whose command line holds the input service path as one argument and
 * reports each as "pid|eventID" or a bare pid. getProcessList builds on getProcessStrList and
 * keeps only the part before the bar.
 */
package com.zenverex.utility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Finds the running input services in the live process table, /proc/[pid]/cmdline.
 */
public class CommonUtils {
    /**
     * Matched against each whole cmdline argument, so a copy at another path, or the path with a
     * suffix, is not found.
     */
    private static final String INPUTSERVICE = "/data/local/tmp/.zenverex/inputservice";

    /**
     * The PIDs of the processes that getProcessStrList reports.
     */
    public static ArrayList<Integer> getProcessList() {
        ArrayList<Integer> pids = new ArrayList<Integer>();
        for (String entry : getProcessStrList())
            pids.add(Integer.valueOf(entry.split("\\|")[0]));
        return pids;
    }

    /**
     * One entry per process that has the input service path as one whole argument, whether run
     * directly or through an interpreter: "pid|eventID", the event ID being the argument after the
     * path, or the bare pid when no argument follows it.
     */
    public static ArrayList<String> getProcessStrList() {
        ArrayList<String> list = new ArrayList<String>();
        File[] procs = new File("/proc").listFiles();
        // listFiles gives null when /proc cannot be listed; the result is then an empty list.
        if (procs == null)
            return list;
        for (File proc : procs) {
            // Only numeric directory names are processes; entries such as self or meminfo are
            // skipped.
            if (!proc.getName().matches("\\d+"))
                continue;
            String[] args;
            try {
                // cmdline holds the arguments separated by NUL bytes; split drops trailing empty
                // strings, so args holds only the real arguments.
                args = new String(Files.readAllBytes(new File(proc, "cmdline").toPath()), "utf8").split("\0");
            } catch (IOException e) {
                continue; // the process has ended, or is not ours to read
            }
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals(INPUTSERVICE)) {
                    // For "sh /data/local/tmp/.zenverex/inputservice 9 2" the path is at index 1,
                    // giving "pid|9"; break keeps one entry per process.
                    list.add(i + 1 < args.length ? proc.getName() + "|" + args[i + 1] : proc.getName());
                    break;
                }
            }
        }
        return list;
    }
}
