/*
 * A websocket client that sends each command as a packed binary frame. Each incoming binary frame
 * is turned into a command plus a parsed body for the NetListener, and open, close and error
 * events go to the same listener.
 */
package com.solrenor.lib.websocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

import net.MsgDefine;

/**
 * The messaging websocket: binary frames of NetUtils's form, each parsed and handed to the
 * listener.
 */
public class GameSocket extends WebSocketClient {
    /**
     * Volatile because the socket's own thread reads it while another thread may swap it. Each
     * callback copies it to a local once, so a swap to null between the check and the call cannot
     * hit.
     */
    private volatile NetListener callBack;

    public GameSocket(URI uri, NetListener callBack) {
        super(uri);
        this.callBack = callBack;
    }

    public void setCallBack(NetListener callBack) {
        this.callBack = callBack;
    }

    public boolean sendData(MsgDefine.CLIENT_MSG_ID cmd, byte[] body) {
        try {
            // Any exception from packing or sending, such as the socket not being open, comes back
            // as false.
            send(NetUtils.pack(cmd, body));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        NetListener l = callBack;
        if (l != null) {
            l.onConnected(this);
        }
    }

    /**
     * Text frames are ignored; only binary frames reach the listener.
     */
    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        NetListener l = callBack;
        try {
            MsgDefine.CLIENT_MSG_ID cmd = NetUtils.readCmd(bytes);
            // A frame whose command reads as null is dropped silently, while a parse failure goes
            // to onError.
            if (cmd != null && l != null) {
                l.onData(this, cmd, NetUtils.parse(cmd, bytes));
            }
        } catch (Exception e) {
            if (l != null) {
                l.onError(this, e);
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        NetListener l = callBack;
        if (l != null) {
            l.onClose(this);
        }
    }

    @Override
    public void onError(Exception ex) {
        NetListener l = callBack;
        if (l != null) {
            l.onError(this, ex);
        }
    }
}
