/*
 * Holds pen settings in public fields with no logic. The Boolean fields stay null and the numeric
 * ones zero until they are set, so a null Boolean means that setting has not been filled in.
 */
package com.midera.mobile;

/**
 * The pen's settings and state as last reported by the pen; handed to the listener when all of
 * them have been read.
 */
public class PenStatus {
    public String mPenName;
    public String mPenMac;
    public String mBtFirmware;
    public String mPenMcuVersion;
    public String mPenCustomer;
    public byte mPenBattery;
    public long mPenTime;
    public byte mPenAutoOffTime;
    public byte mPenMemory;
    public Boolean mPenPowerOnMode;
    public Boolean mPenBeep;
    public byte mPenSensitivity;
    public byte mPenLedConfig;
    public Boolean mPenEnableLed;
    public byte mPenType;
    public byte mPenDotType;
    public byte mPenDataType;
    public int mPenTwentyPressure;
    public int mPenThirdPressure;
}
