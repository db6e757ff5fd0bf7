/*
 * Lists the four states a socket client connection can be in: connected, disconnected, connecting
 * or reconnecting.
 */
package com.cylalix.eschoolbag.mobclass.service.socketclient;

public enum SocketClientState {
    Connected,
    Disconnected,
    Connecting,
    Reconnecting;

    private SocketClientState() {
    }
}
