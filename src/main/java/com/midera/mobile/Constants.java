/*
 * Fixed UUIDs of three notifying pen characteristics, one for each data channel. Each notified
 * characteristic's UUID is compared against them.
 */
package com.midera.mobile;

import java.util.UUID;

/**
 * The pen's GATT characteristics the agent tells apart when data arrives: online strokes,
 * command answers and offline data.
 */
public class Constants {
    public static final UUID STROKE_NOTIFY_CHAR_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_NOTIFY_CHAR_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID OFFLINE_NOTIFY_CHAR_UUID = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
}
