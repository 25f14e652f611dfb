/*
 * Plain holder for one input device's description, filled through setters by whoever parses the
 * device listing and read back through getters. isController combines two of the event-type flags,
 * and model stays 0 until a caller sets it.
 */
package com.zenverex.entity;

/**
 * One input device as listed by "getevent -i": its event node, ids, name and the event types it
 * reports, plus the controller model that HIDDeviceHelper assigns.
 */
public class HIDDeviceInfo {
    /**
     * Event node number; devices are looked up and services started by this value, such as 5.
     */
    private int eventID;
    private int bus;
    /**
     * Vendor id, compared as a number such as 0x05ac against listed pairs and third-party hex ids.
     */
    private int vender;
    private int pid;
    /**
     * Name and address start empty rather than null, so comparing an unset name never meets null.
     */
    private String deviceName = "";
    private String macAddress = "";
    /**
     * The event-type flags have setters only and are read solely through isController.
     */
    private boolean event_KEY;
    private boolean event_REL;
    private boolean event_ABS;
    private boolean event_MSC;
    /**
     * Controller model set by judging; 0 until set, and a judged name without a model tag keeps
     * whatever was set before.
     */
    private int model;

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public void setBus(int bus) {
        this.bus = bus;
    }

    public int getVender() {
        return vender;
    }

    public void setVender(int vender) {
        this.vender = vender;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setEvent_KEY(boolean event_KEY) {
        this.event_KEY = event_KEY;
    }

    public void setEvent_REL(boolean event_REL) {
        this.event_REL = event_REL;
    }

    public void setEvent_ABS(boolean event_ABS) {
        this.event_ABS = event_ABS;
    }

    public void setEvent_MSC(boolean event_MSC) {
        this.event_MSC = event_MSC;
    }

    /**
     * A controller reports both buttons (KEY) and sticks (ABS).
     */
    public boolean isController() {
        // Both flags are needed: a device that sets only KEY, such as a keyboard, gives false.
        return event_KEY && event_ABS;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }
}
