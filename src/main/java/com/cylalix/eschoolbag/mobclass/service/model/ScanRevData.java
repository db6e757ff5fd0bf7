/*
 * Holds what a scan reports about a remote control endpoint: an object type, a command listen
 * port, a reserved port, whether remote control has started, and a pulse info string. Every value
 * can be read and replaced through accessors.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

public class ScanRevData {

    int remoteControlObjectType;

    int remoteControlCommandListenPort;

    int reservedListenPort1;

    /**
     * Starts as true in both the field initializer and the no-argument constructor, so a fresh
     * object reports started unless the two-argument constructor or setRemoteStarted says
     * otherwise.
     */
    boolean remoteStarted = true;

    String pulseInfo;



    public ScanRevData() {
        super();
        remoteStarted = true;
    }

    /**
     * This constructor leaves the object type and both ports at 0.
     */
    public ScanRevData(boolean remoteStarted, String pulseInfo) {
        super();
        this.remoteStarted = remoteStarted;
        this.pulseInfo = pulseInfo;
    }

    public int getRemoteControlObjectType() {
        return remoteControlObjectType;
    }

    public void setRemoteControlObjectType(int remoteControlObjectType) {
        this.remoteControlObjectType = remoteControlObjectType;
    }

    public int getRemoteControlCommandListenPort() {
        return remoteControlCommandListenPort;
    }

    public void setRemoteControlCommandListenPort(
            int remoteControlCommandListenPort) {
        this.remoteControlCommandListenPort = remoteControlCommandListenPort;
    }

    public int getReservedListenPort1() {
        return reservedListenPort1;
    }

    public void setReservedListenPort1(int reservedListenPort1) {
        this.reservedListenPort1 = reservedListenPort1;
    }

    @Override
    public String toString() {
        // Only the started flag and pulse info are printed; the object type and both ports are
        // left out.
        return "ScanRevData [remoteStarted=" + remoteStarted + ", pulseInfo="
                + pulseInfo + "]";
    }

    public boolean isRemoteStarted() {
        return remoteStarted;
    }

    public void setRemoteStarted(boolean remoteStarted) {
        this.remoteStarted = remoteStarted;
    }

    public String getPulseInfo() {
        return pulseInfo;
    }

    public void setPulseInfo(String pulseInfo) {
        this.pulseInfo = pulseInfo;
    }



}
