/*
 * The pen agent reports everything through this callback set. It covers link changes, each dot,
 * pen up and down, and one method for every pen setting read back. onReceivePenAllStatus delivers
 * all settings together in one PenStatus. Each setting command has a matching Response(boolean)
 * method that says whether the pen accepted it. Offline data has its own group: the note count,
 * the start and end of a download, its progress, the stored dots through onReceiveOfflineStrokes,
 * and the answers to confirming and deleting that data.
 */
package com.midera.mobile.listener;

import com.midera.mobile.Dot;
import com.midera.mobile.PenStatus;

/**
 * What the pen agent reports: the link, every dot written (online or from the pen's memory) and
 * the answers to the setting commands.
 */
public interface TQLPenSignal {

    void onConnected();

    void onDisconnected();

    /**
     * Live dots arrive here; dots read back from the pen's memory use onReceiveOfflineStrokes
     * instead.
     */
    void onReceiveDot(Dot dot);

    void onReceiveOfflineStrokes(Dot dot);

    void onUpDown(boolean isUp);

    void onWriteCmdResult(int code);

    void onReceivePenAllStatus(PenStatus status);

    void onReceivePenName(String penName);

    void onReceivePenMac(String penMac);

    void onReceivePenBtFirmware(String penBtFirmware);

    void onReceivePenMcuVersion(String penMcuVersion);

    void onReceivePenCustomer(String penCustomerID);

    void onReceivePenBattery(byte penBattery, Boolean bIsCharging);

    void onReceivePenTime(long penTime);

    void onReceivePenAutoOffTime(byte autoOffTime);

    void onReceivePenMemory(byte penMemory);

    void onReceivePenAutoPowerOnModel(Boolean bIsOn);

    void onReceivePenBeepModel(Boolean bIsOn);

    void onReceivePenSensitivity(byte penSensitivity);

    void onReceivePenLedConfig(byte penLedConfig);

    void onReceivePenEnableLed(Boolean bEnableFlag);

    void onReceivePenHandwritingColor(byte color);

    void onReceivePenType(byte penType);

    void onReceivePenDotType(byte penDotType);

    void onReceivePenDataType(byte penDataType);

    void onReceiveOIDFormat(long penOIDSize);

    void onPenNameSetupResponse(boolean isSuccess);

    void onPenTimetickSetupResponse(boolean isSuccess);

    void onPenAutoShutdownSetUpResponse(boolean isSuccess);

    void onPenFactoryResetSetUpResponse(boolean isSuccess);

    void onPenAutoPowerOnSetUpResponse(boolean isSuccess);

    void onPenBeepSetUpResponse(boolean isSuccess);

    void onPenSensitivitySetUpResponse(boolean isSuccess);

    void onPenLedConfigResponse(boolean isSuccess);

    void onPenChangeLedColorResponse(boolean isSuccess);

    void onPenDotTypeResponse(boolean isSuccess);

    void onOfflineDataList(int offlineNotes);

    void onStartOfflineDownload(boolean isSuccess);

    void onFinishedOfflineDownload(boolean isSuccess);

    void onReceiveOfflineProgress(int progress);

    void onPenConfirmRecOfflineDataResponse(boolean isSuccess);

    void onPenDeleteOfflineDataResponse(boolean isSuccess);
}
