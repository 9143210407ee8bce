package com.solrenor.lib.event;

/**
 * Connection state: 1 connected, 2 connecting, 4 reconnecting, 5 reconnected, 6 / 7 disconnected.
 */
public class NetEvent {
    public int status;

    public NetEvent(int status) {
        this.status = status;
    }
}
