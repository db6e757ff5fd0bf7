/*
 * Holds the remote host, port and timeout used by SocketClient, which applies the timeout both as
 * the connect timeout and as the socket read timeout. Without an explicit timeout, 10000 ms is
 * used. The setters return this for chaining, and changes take effect at the next connection,
 * since ConnectThread reads the address only when it runs.
 */
package com.cylalix.eschoolbag.mobclass.service.socketclient;

import java.net.InetSocketAddress;

public class SocketClientAddress {
    public static final int DefaultConnectionTimeout = 10000;
    private String remoteIP;
    private int remotePort;
    private int connectionTimeout;

    public SocketClientAddress(String remoteIP, int remotePort) {
        this(remoteIP, remotePort, DefaultConnectionTimeout);
    }

    public SocketClientAddress(String remoteIP, int remotePort, int connectionTimeout) {
        this.remoteIP = remoteIP;
        this.remotePort = remotePort;
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * A new InetSocketAddress is built on each call, so an updated host or port is picked up.
     * Building it from a host string also attempts name resolution.
     */
    public InetSocketAddress getInetSocketAddress() {
        return new InetSocketAddress(getRemoteIP(), getRemotePort());
    }

    public SocketClientAddress setRemoteIP(String remoteIP) {
        this.remoteIP = remoteIP;
        return this;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public SocketClientAddress setRemotePort(int remotePort) {
        this.remotePort = remotePort;
        return this;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public SocketClientAddress setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }
}
