/*
 * Helpers for UDP multicast: a shared wifi multicast lock, opening a socket on a port and joining
 * a group, leaving the group and closing the socket, and finding the sender's and this phone's
 * IPv4 addresses. The lock is the only shared state; a socket from initMulticast is closed with
 * closeMulticast and the same group string.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * UDP multicast of the class heartbeats: joining and leaving groups, and the addresses involved.
 */
public class MulticastUtil {
    private static final String TAG = "MulticastUtil";
    /**
     * Created once and kept for the process; it is not reference-counted, so repeated acquire
     * calls don't stack.
     */
    private static WifiManager.MulticastLock multicastLock;

    /** Lets wifi deliver multicast packets to this app (held until the process ends). */
    public static void setMulticastEnable(Context context) {
        if (multicastLock == null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                // Without a wifi service no lock is made, so a later call tries again.
                return;
            }
            multicastLock = wifiManager.createMulticastLock("mobclass");
            multicastLock.setReferenceCounted(false);
        }
        multicastLock.acquire();
    }

    /** A socket on port that has joined group (a unicast address is not joined); null when that fails. */
    public static MulticastSocket initMulticast(String group, int port) {
        try {
            // Binds the wildcard address on port, so packets sent to that port arrive whether or
            // not a group is joined.
            MulticastSocket socket = new MulticastSocket(port);
            if (InetAddress.getByName(group).isMulticastAddress()) {
                socket.joinGroup(InetAddress.getByName(group));
            }
            return socket;
        } catch (Exception e) {
            Log.d(TAG, "initMulticast " + group + ":" + port + " " + e);
            // Null means no socket, so callers must check before receiving.
            return null;
        }
    }

    public static void closeMulticast(MulticastSocket socket, String group) {
        if (socket == null) {
            return;
        }
        try {
            // Fails for a group that was never joined, such as a unicast address; the error is
            // only logged, and the socket is closed anyway.
            socket.leaveGroup(InetAddress.getByName(group));
        } catch (Exception e) {
            Log.d(TAG, "closeMulticast " + e);
        }
        socket.close();
    }

    /** The sender's address of a packet. */
    public static String getServiceIPAddress(DatagramPacket packet) {
        // The packet must have been filled by a receive or given an address; otherwise getAddress
        // is null.
        return packet.getAddress().getHostAddress();
    }

    /** This phone's IPv4 address: the wifi one, else the first non-loopback one, else 0.0.0.0. */
    public static String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null || wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        if (ip != 0) {
            // The int holds the address with its lowest byte first, so 0x0100A8C0 yields
            // 192.168.0.1.
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        try {
            // Takes the first non-loopback IPv4 address in interface enumeration order, which may
            // be on any interface; any error falls through to 0.0.0.0.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getLocalIpAddress " + e);
        }
        return "0.0.0.0";
    }
}
