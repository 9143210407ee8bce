package com.solrenor.lib.fim;

import com.solrenor.lib.FIMApp;
import com.solrenor.lib.FIMLog;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.event.NetEvent;
import com.solrenor.lib.http.api.been.ServerBeen;
import com.solrenor.lib.http.api.been.UserInfo;
import com.solrenor.lib.websocket.MessageUtils;
import com.solrenor.lib.websocket.NetCallBack;
import com.solrenor.lib.websocket.NetMgr;
import com.solrenor.lib.websocket.NetUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.ClientLogicMsg;
import net.MsgDefine;

/**
 * The messaging socket of the logged-in user: connects to the server the log-in named, logs in
 * with the fast key, keeps reconnecting until forceClose, and hands every reply and push to
 * FIMManagerImpl. NetEvent tells the screens the state: 2 connecting, 1 connected, 4
 * reconnecting, 5 connected again, 6 lost, 7 refused.
 */
public class FIMSockManager implements NetCallBack {
    private static final String TAG = "FIMSockManager";
    private static final FIMSockManager instance = new FIMSockManager();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private volatile boolean closed = true;
    private volatile boolean connecting;
    private boolean wasOnline;

    public static FIMSockManager getInstance() {
        return instance;
    }

    /** After a log-in over HTTP: this user's socket, a new one even when another log-in's (a guest's) is open. */
    public void connect() {
        closed = false;
        wasOnline = false;
        worker.execute(() -> {
            NetMgr.getInstance().closeConnect();
            open();
        });
    }

    public void forceClose() {
        closed = true;
        NetMgr.getInstance().closeConnect();
    }

    private void open() {
        if (closed || connecting || NetMgr.getInstance().isConnected()) {
            return;
        }
        connecting = true;
        EventBus.getDefault().post(new NetEvent(wasOnline ? 4 : 2));
        String ip = null;
        int port = 0;
        ServerBeen server = UserData.INSTANCE.getDefaultServer();
        UserInfo user = UserData.INSTANCE.getUser();
        if (server != null) {
            ip = server.getIp();
            port = server.getPort();
        } else if (user != null) {
            ip = user.getServerIp();
            port = user.getServerPort();
        }
        boolean ok = ip != null && NetMgr.getInstance().connect(ip, port, this);
        connecting = false;
        if (ok && closed) {
            // forceClose came while connecting: this socket is not to stay open
            NetMgr.getInstance().closeConnect();
            return;
        }
        if (!ok) {
            EventBus.getDefault().post(new NetEvent(6));
            retry();
        }
    }

    private void retry() {
        if (!closed) {
            worker.schedule(this::open, 3, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onConnected() {
        UserInfo user = UserData.INSTANCE.getUser();
        if (user == null) {
            return;
        }
        MessageUtils.send(ClientLogicMsg.msg_login_req.newBuilder().setUid((int) UserData.INSTANCE.getUid())
                .setFastkey(NetUtils.toByteString(UserData.INSTANCE.getFastKey())).build());
    }

    @Override
    public void onClose() {
        if (!closed) {
            EventBus.getDefault().post(new NetEvent(6));
            retry();
        }
    }

    @Override
    public void onData(MsgDefine.CLIENT_MSG_ID cmd, Object obj) {
        FIMLog.i(TAG, "onData " + cmd);
        if (cmd == MsgDefine.CLIENT_MSG_ID.MSG_LOGIN_REP) {
            ClientLogicMsg.msg_login_rep rep = (ClientLogicMsg.msg_login_rep) obj;
            if (rep.getResult() == 1) {
                FIMApp.serverTime = rep.getServertime();
                FIMApp.localTime = (int) (System.currentTimeMillis() / 1000);
                EventBus.getDefault().post(new NetEvent(wasOnline ? 5 : 1));
                wasOnline = true;
                FIMManagerImpl.getInstance().onLogin(rep);
            } else {
                closed = true;
                NetMgr.getInstance().closeConnect();
                EventBus.getDefault().post(new NetEvent(7));
            }
        } else {
            FIMManagerImpl.getInstance().onData(cmd, obj);
        }
    }

    /**
     * A message of this user about to go out: kept as sending (status 1) until its reply.
     */
    public void addSending(Message message) {
        FIMManagerImpl.getInstance().addSending(message);
    }

    public void sendFailed(Message message) {
        FIMManagerImpl.getInstance().onSent(message, false);
    }
}
