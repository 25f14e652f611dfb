/*
 * Entry point: stores the third-party controller list given as its single argument, then starts
 * the HID device listener, so the list is in place before the listener runs; with no argument it
 * prints a usage line and returns.
 */
package com.zenverex;

import com.zenverex.utility.HIDDeviceHelper;

/**
 * Starts the device service, as app_process does on the device. The one argument is the
 * third-party controller list, a JSON array such as [{"vid":"054c","driveName":"Wireless Controller"}].
 */
public class Main {
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: Main <third-party controller list as a JSON array>");
            return;
        }
        HIDDeviceHelper.setThirdList(args[0]);
        HIDDeviceHelper.startHIDDeviceListener();
    }
}
