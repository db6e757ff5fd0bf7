/*
 * Bound service that connects the pen agent to the app. initialize() must run first: it fetches
 * the agent and registers mSignal, and until then connect() returns false and no callbacks arrive.
 * Pen callbacks on mSignal go three ways: connection changes go out as broadcasts, pen settings
 * and status go into static BluetoothUtils fields, and dots, offline-download events and command
 * results go to the single OnDataReceiveListener. Callbacks the app has no use for are left empty.
 */
package com.jaldazo.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.midera.mobile.Dot;
import com.midera.mobile.PenCommAgent;
import com.midera.mobile.PenStatus;
import com.midera.mobile.listener.TQLPenSignal;

/**
 * Bound service that keeps the pen link: connects through the pen agent, broadcasts
 * ACTION_GATT_CONNECTED / ACTION_GATT_DISCONNECTED, keeps the pen's battery and memory in
 * BluetoothUtils and hands the dots to the screen's listener.
 */
public class BluetoothLEService extends Service {

    /**
     * Callbacks for the bound screen; the service holds only one listener at a time and checks it
     * for null before every call.
     */
    public interface OnDataReceiveListener {
        void onDataReceive(Dot dot);

        void onOfflineDataReceive(Dot dot);

        void onFinishedOfflineDown(boolean isCompleted);

        void onOfflineDataNum(int num);

        void onReceiveOfflineProgress(int num);

        void onDownloadOfflineProgress(int progress);

        void onReceivePenLED(byte color);

        void onWriteCmdResult(int resultCode);

        void onReceiveOIDFormat(long fmt);
    }

    /**
     * Binder returned to same-process clients so they can call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLEService getService() {
            return BluetoothLEService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private PenCommAgent mAgent;
    private OnDataReceiveListener mListener;
    /**
     * MAC from the last connect() call; while it is null, disconnect() does nothing and
     * getPenStatus() returns false.
     */
    private String mMac;
    /**
     * Set by mSignal's connect and disconnect callbacks; disconnect() uses it to announce a
     * disconnection only when the link was up.
     */
    private boolean mConnected;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** False when the phone has no Bluetooth LE, so the pen can't be used. */
    public boolean initialize() {
        mAgent = PenCommAgent.GetInstance(getApplication());
        mAgent.setTQLPenSignalListener(mSignal);
        // The listener is registered before the support check, so it is in place whether or not
        // this returns true.
        return mAgent.isSupportBluetooth() && mAgent.isSupportBLE();
    }

    public void setOnDataReceiveListener(OnDataReceiveListener listener) {
        mListener = listener;
    }

    public boolean connect(String mac) {
        // An empty MAC, or a call made before initialize(), fails without touching mMac.
        if (mAgent == null || TextUtils.isEmpty(mac)) return false;
        mMac = mac;
        // Returns the agent's answer; mConnected turns true only later, in onConnected.
        return mAgent.connect(mac);
    }

    public void disconnect() {
        if (mAgent == null || mMac == null) return;
        mAgent.disconnect(mMac);
        // Calls the signal's own onDisconnected, which clears the flag and broadcasts
        // ACTION_GATT_DISCONNECTED at once; it is skipped when the link never came up.
        if (mConnected) mSignal.onDisconnected();
    }

    public void close() {
        disconnect();
        // The listener is cleared after disconnecting, so later dots or progress are dropped
        // instead of reaching the old listener.
        mListener = null;
    }

    /** True while the pen is linked. */
    public boolean getPenStatus() {
        // Asks the agent directly instead of reading mConnected, so the result does not wait for a
        // callback.
        return mAgent != null && mMac != null && mAgent.isConnect(mMac);
    }

    private void broadcast(String action) {
        // The broadcast carries only the action string and no extras.
        sendBroadcast(new Intent(action));
    }

    /**
     * One signal listener for the service's whole life; pen facts it writes into BluetoothUtils
     * static fields can be read from anywhere once the pen has reported them.
     */
    private final TQLPenSignal mSignal = new TQLPenSignal() {
        @Override
        public void onConnected() {
            mConnected = true;
            broadcast("ACTION_GATT_CONNECTED");
        }

        @Override
        public void onDisconnected() {
            mConnected = false;
            broadcast("ACTION_GATT_DISCONNECTED");
        }

        @Override
        public void onReceiveDot(Dot dot) {
            if (mListener != null) mListener.onDataReceive(dot);
        }

        @Override
        public void onReceiveOfflineStrokes(Dot dot) {
            if (mListener != null) mListener.onOfflineDataReceive(dot);
        }

        @Override
        public void onUpDown(boolean isUp) {
        }

        @Override
        public void onWriteCmdResult(int code) {
            if (mListener != null) mListener.onWriteCmdResult(code);
        }

        @Override
        public void onReceivePenAllStatus(PenStatus status) {
        }

        @Override
        public void onReceivePenName(String penName) {
            // A null value keeps the name stored before; the firmware, MCU version and customer ID
            // below work the same way.
            if (penName != null) BluetoothUtils.mPenName = penName;
        }

        @Override
        public void onReceivePenMac(String penMac) {
        }

        @Override
        public void onReceivePenBtFirmware(String penBtFirmware) {
            if (penBtFirmware != null) BluetoothUtils.mFirmWare = penBtFirmware;
        }

        @Override
        public void onReceivePenMcuVersion(String penMcuVersion) {
            if (penMcuVersion != null) BluetoothUtils.mMCUFirmWare = penMcuVersion;
        }

        @Override
        public void onReceivePenCustomer(String penCustomerID) {
            if (penCustomerID != null) BluetoothUtils.mCustomerID = penCustomerID;
        }

        @Override
        public void onReceivePenBattery(byte penBattery, Boolean bIsCharging) {
            BluetoothUtils.mBattery = penBattery;
            // Boolean.TRUE.equals maps a null Boolean to false instead of throwing on unboxing.
            BluetoothUtils.mCharging = Boolean.TRUE.equals(bIsCharging);
        }

        @Override
        public void onReceivePenTime(long penTime) {
            BluetoothUtils.mTimer = penTime;
        }

        @Override
        public void onReceivePenAutoOffTime(byte autoOffTime) {
            BluetoothUtils.mPowerOffTime = autoOffTime;
        }

        @Override
        public void onReceivePenMemory(byte penMemory) {
            BluetoothUtils.mUsedMem = penMemory;
        }

        @Override
        public void onReceivePenAutoPowerOnModel(Boolean bIsOn) {
            BluetoothUtils.mPowerOnMode = Boolean.TRUE.equals(bIsOn);
        }

        @Override
        public void onReceivePenBeepModel(Boolean bIsOn) {
            BluetoothUtils.mBeep = Boolean.TRUE.equals(bIsOn);
        }

        @Override
        public void onReceivePenSensitivity(byte penSensitivity) {
            BluetoothUtils.mPenSens = penSensitivity;
        }

        @Override
        public void onReceivePenLedConfig(byte penLedConfig) {
            // The LED config goes to the listener, not to BluetoothUtils.
            if (mListener != null) mListener.onReceivePenLED(penLedConfig);
        }

        @Override
        public void onReceivePenEnableLed(Boolean bEnableFlag) {
        }

        @Override
        public void onReceivePenHandwritingColor(byte color) {
        }

        @Override
        public void onReceivePenType(byte penType) {
            BluetoothUtils.mPenType = penType;
        }

        @Override
        public void onReceivePenDotType(byte penDotType) {
        }

        @Override
        public void onReceivePenDataType(byte penDataType) {
        }

        @Override
        public void onReceiveOIDFormat(long penOIDSize) {
            if (mListener != null) mListener.onReceiveOIDFormat(penOIDSize);
        }

        @Override
        public void onPenNameSetupResponse(boolean isSuccess) {
        }

        @Override
        public void onPenTimetickSetupResponse(boolean isSuccess) {
        }

        @Override
        public void onPenAutoShutdownSetUpResponse(boolean isSuccess) {
        }

        @Override
        public void onPenFactoryResetSetUpResponse(boolean isSuccess) {
        }

        @Override
        public void onPenAutoPowerOnSetUpResponse(boolean isSuccess) {
        }

        @Override
        public void onPenBeepSetUpResponse(boolean isSuccess) {
        }

        @Override
        public void onPenSensitivitySetUpResponse(boolean isSuccess) {
        }

        @Override
        public void onPenLedConfigResponse(boolean isSuccess) {
        }

        @Override
        public void onPenChangeLedColorResponse(boolean isSuccess) {
        }

        @Override
        public void onPenDotTypeResponse(boolean isSuccess) {
        }

        @Override
        public void onOfflineDataList(int offlineNotes) {
            // Gives the offline note count only; the offline dots themselves arrive through
            // onReceiveOfflineStrokes.
            if (mListener != null) mListener.onOfflineDataNum(offlineNotes);
        }

        @Override
        public void onStartOfflineDownload(boolean isSuccess) {
        }

        @Override
        public void onFinishedOfflineDownload(boolean isSuccess) {
            if (mListener != null) mListener.onFinishedOfflineDown(isSuccess);
        }

        @Override
        public void onReceiveOfflineProgress(int progress) {
            if (mListener != null) mListener.onReceiveOfflineProgress(progress);
        }

        @Override
        public void onPenConfirmRecOfflineDataResponse(boolean isSuccess) {
        }

        @Override
        public void onPenDeleteOfflineDataResponse(boolean isSuccess) {
        }
    };
}
