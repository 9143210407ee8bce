package com.solrenor.lib.websocket;

import net.MsgDefine;

/**
 * What NetMgr hands on from the current socket: FIMSockManager implements it.
 */
public interface NetCallBack {
    void onConnected();

    void onData(MsgDefine.CLIENT_MSG_ID cmd, Object obj);

    void onClose();
}
