/*
 * Holds one WebSocket client wrapper and routes its events to one NetCallBack, either directly or
 * through a queue drained by a background thread. connect builds a new GameSocket, detaching and
 * closing any earlier one, and blocks until the connection attempt ends. The event methods ignore
 * events from any socket other than the current one. When openQueue is true, incoming data is
 * queued, and the run loop delivers up to 20 items per pass, then sleeps 500 ms if items remain
 * and 1000 ms otherwise.
 */
package com.solrenor.lib.websocket;

import com.solrenor.lib.FIMLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.Queue;

import net.MsgDefine;

public class NetMgr implements Runnable, NetListener {
    /**
     * Eager singleton. Every construction, including through the public constructor, starts its
     * own endlessly looping drain thread.
     */
    public static NetMgr _instance = new NetMgr();
    private GameSocket client;
    private NetCallBack callBack;
    private final static String TAG = "NetMgr";
    /**
     * Guarded by its own monitor; onData fills it, and run and clear empty it.
     */
    private final Queue<NetEntity> netBeanQueue = new LinkedList<>();
    private long lastSendTime = 0;
    private boolean openQueue = false;
    private Thread mThread = new Thread(this);

    public NetMgr() {
        mThread.start();
    }

    public static NetMgr getInstance() {
        return _instance;
    }

    public void addNetBean(NetEntity bean) {
        synchronized (netBeanQueue) {
            netBeanQueue.add(bean);
        }
    }

    public void clear() {
        synchronized (netBeanQueue) {
            netBeanQueue.clear();
        }
    }

    /**
     * Clears the old client's callback and closes it if open before replacing it. After the
     * replacement, the old socket's events also fail the identity checks against client.
     */
    public void initSocketClient(String ip, int port, NetCallBack callBack) {
        URI uri = null;
        try {
            uri = new URI("ws://" + ip + ":" + port);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        this.callBack = callBack;
        if (client != null) {
            client.setCallBack(null);
            if (client.isOpen()) {
                client.close();
            }
        }
        client = new GameSocket(uri, this);
    }

    /**
     * Returns the outcome of connectBlocking, or false if it throws.
     */
    public boolean connect(String ip, int port, NetCallBack callBack) {
        FIMLog.i(TAG, "connect = " + ip + ":" + port);
        initSocketClient(ip, port, callBack);
        try {
            return client.connectBlocking();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reuses the current client. When there is none, the resulting exception is caught and false
     * is returned.
     */
    public boolean reconnect() {
        try {
            return client.reconnectBlocking();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false without sending unless a client exists and is open.
     */
    public boolean sendData(MsgDefine.CLIENT_MSG_ID cmd, byte[] obj) {
        if (client != null && client.isOpen()) {
            return client.sendData(cmd, obj);
        }
        return false;
    }

    /**
     * Also empties the queue, so queued messages received before closing are never delivered.
     */
    public void closeConnect() {
        if (client != null) {
            if (client.isOpen()) {
                client.close();
            }
            clear();
            client = null;
        }
    }

    public boolean isConnected() {
        if (client != null && client.isOpen()) {
            return true;
        }
        return false;
    }

    private void sleep(int milSecond) {
        try {
            Thread.sleep(milSecond);
        } catch (Exception e) {

        }
    }

    @Override
    public void onConnected(final GameSocket gameSocket) {
        if (callBack != null && client == gameSocket) {
            callBack.onConnected();
        }
    }

    @Override
    public void onError(GameSocket gameSocket, Exception e) {

    }

    /**
     * In queue mode the message is delivered later on the drain thread rather than on the socket's
     * thread.
     */
    @Override
    public void onData(GameSocket gameSocket, MsgDefine.CLIENT_MSG_ID cmd, final Object obj) {
        if (client == gameSocket) {
            if (openQueue) {
                NetEntity bean = new NetEntity();
                bean.setCmd(cmd);
                bean.setObj(obj);
                addNetBean(bean);
            } else if (callBack != null) {
                callBack.onData(cmd, obj);
            }
        }
    }

    @Override
    public void onClose(final GameSocket gameSocket) {
        if (callBack != null && gameSocket == client) {
            callBack.onClose();
        }
    }

    @Override
    public void run() {
        while (true) {
            synchronized (netBeanQueue) {
                int count = 0;
                // Caps each pass at 20 messages so the lock is released between batches and
                // addNetBean can proceed.
                while (netBeanQueue.size() > 0 && count < 20) {
                    NetEntity bean = netBeanQueue.poll();
                    if (bean == null) {
                        break;
                    }
                    long time = System.currentTimeMillis();
                    if (callBack != null) {
                        callBack.onData(bean.getCmd(), bean.getObj());
                    }
                    System.out.println("QueueMessage onData=" + bean.getCmd() + " time=" + (System.currentTimeMillis() - time));
                    lastSendTime = time;
                    count++;
                }
                // True only after a pass that handled 19 or 20 messages.
                if (count >= 19) {
                    System.gc();
                }
            }
            // Sleeps for a shorter time while a backlog remains.
            sleep(netBeanQueue.size() > 0 ? 500 : 1000);
        }
    }
}
