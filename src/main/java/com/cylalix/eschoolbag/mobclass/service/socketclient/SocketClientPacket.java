/*
 * Builds the two fixed control packets, connect and heartbeat, each the int2byteArray_spin
 * encoding of a fixed negative int.
 */
package com.cylalix.eschoolbag.mobclass.service.socketclient;

import com.cylalix.eschoolbag.mobclass.util.NetUtil;

public class SocketClientPacket {
    public SocketClientPacket() {
    }

    public static byte[] getPacketConnect() {
        byte[] data = NetUtil.int2byteArray_spin(-3);
        return data;
    }

    public static byte[] getPacketHeartBeat() {
        byte[] data = NetUtil.int2byteArray_spin(-2);
        return data;
    }
}
