/*
 * Holds one decoded frame: cmd is its message id and obj its body, both null until the setters
 * run, with no check that obj matches cmd.
 */
package com.solrenor.lib.websocket;

import net.MsgDefine;

/**
 * A received message waiting in NetMgr's queue.
 */
public class NetEntity {
    private MsgDefine.CLIENT_MSG_ID cmd;
    private Object obj;

    public MsgDefine.CLIENT_MSG_ID getCmd() {
        return cmd;
    }

    public void setCmd(MsgDefine.CLIENT_MSG_ID cmd) {
        this.cmd = cmd;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
