/*
 * Reflection helpers that call BluetoothDevice's setPin and createBond, looking the methods up in
 * the class the caller passes. Each returns the boolean the platform call gives back and throws
 * any reflection failure to the caller.
 */
package com.midera.mobile.spp;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Classic-Bluetooth pairing through BluetoothDevice's pairing calls (setPin, createBond), called
 * by reflection as older platforms hide them.
 */
public class SppUtil {

    public static boolean autoBond(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        Method setPin = btClass.getMethod("setPin", byte[].class);
        return (Boolean) setPin.invoke(device, new Object[]{pin.getBytes("UTF-8")});
    }

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBond = btClass.getMethod("createBond");
        return (Boolean) createBond.invoke(device);
    }
}
