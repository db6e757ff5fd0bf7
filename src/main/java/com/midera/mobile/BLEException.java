/*
 * Checked exception with only a message, handed to failure listeners instead of thrown.
 */
package com.midera.mobile;

/**
 * A Bluetooth LE operation that failed: scan, connect, write or descriptor write.
 */
public class BLEException extends Exception {

    public BLEException(String message) {
        super(message);
    }
}
