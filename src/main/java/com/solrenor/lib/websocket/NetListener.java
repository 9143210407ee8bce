package com.solrenor.lib.websocket;

import net.MsgDefine;

/**
 * Events of one GameSocket; NetMgr listens and drops those of a socket it has replaced.
 */
public interface NetListener {
    void onConnected(GameSocket socket);

    void onData(GameSocket socket, MsgDefine.CLIENT_MSG_ID cmd, Object obj);

    void onError(GameSocket socket, Exception e);

    void onClose(GameSocket socket);
}
