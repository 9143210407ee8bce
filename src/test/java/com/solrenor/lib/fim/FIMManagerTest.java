/*
 * Exercises the messaging core end to end. start points the app's networking at the first host in
 * the domain.json asset, starts FUIKit and IMApp's listener, and clears what earlier tests left,
 * such as live values and the open chat. Tests log a user in with login, which calls FUIKit.login
 * and waits through waitFor while running the main looper. OtherDevice logs the other seeded
 * account in over HTTP and a raw GameSocket, so the frames it receives can be checked. Results are
 * read from the local database with stored, from IMApp's live values and from ChatManagerKit. stop
 * logs out after each test.
 */
package com.solrenor.lib.fim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.solrenor.im.IMApp;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.im.chat.ChatActivity;
import com.solrenor.im.chat.action.ActionUtil;
import com.solrenor.lib.activity.WebActivity;
import com.solrenor.lib.activity.WebAndroidInterface;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.DaoManager;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageDao;
import com.solrenor.lib.ui.ChatLayout;
import com.solrenor.lib.utils.DraftUtil;
import com.solrenor.lib.utils.MessageInfoUtil;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.websocket.GameSocket;
import com.solrenor.lib.websocket.NetListener;
import com.velvera.live.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.ClientLogicMsg;
import net.MsgDefine;

/**
 * The messaging core through FIMManager and FUIKit as the screens call them, against the running
 * stand-in (stubs/server, its seeded users Alice and Bob of data/im.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FIMManagerTest {
    /**
     * The phones and shared password of the two seeded accounts.
     */
    static final String ALICE = "13800000001", BOB = "13800000002", PASSWORD = "123456";
    /**
     * Set by start before each test. OtherDevice uses it for its HTTP log-in and the page test
     * uses it as the page URL.
     */
    public static String host;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the stand-in's address as the app's settings give it, as the start's domain check picks it
        org.json.JSONObject domains = new org.json.JSONObject(new Scanner(app.getAssets().open("domain.json"), "UTF-8")
                .useDelimiter("\\A").next()).getJSONObject("domains");
        // Uses the first address listed under the first key of "domains".
        host = domains.getJSONArray(domains.keys().next()).getString(0);
        com.velvera.net.retrofit.RetrofitManager.INSTANCE.setHost(host, false);
        // as SDKManager.preInit and initSdk start the messaging part
        com.velvera.base.util.App.INSTANCE.init(app);
        FUIKit.preInit(app, "test");
        FUIKit.init(app, "test");
        IMApp.INSTANCE.registerListener();
        StandIn.INSTANCE.flushPosted(IMApp.INSTANCE.getConversation(), IMApp.INSTANCE.getUnreadCount(), IMApp.INSTANCE.getChatRooms());
        // Cleared so that each wait for non-null chat rooms reflects this test's socket log-in.
        IMApp.INSTANCE.getChatRooms().setValue(null);
        // no chat view left open by an earlier test: it would still show this test's list, and its
        // messages would count as read
        ChatManagerKit.getInstance().getProvider().setAdapter(null);
        ChatManagerKit.getInstance().setCurrentChatInfo(null);
    }

    @After
    public void stop() {
        // Logs out after every test, so the next start begins without a user or socket.
        IMApp.INSTANCE.logout();
    }

    /**
     * Up to 200 rounds, each running the main looper and then sleeping 50 ms, which is about 10 s
     * plus the looper work. The looper is run because answers are delivered there. If the wait
     * runs out, the assertion fails and names what was awaited.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** FUIKit.login as the password screen calls it; the error code, or 0 when logged in. */
    static int login(String phone, String password) throws InterruptedException {
        // Holds -1 until a callback answers. onSuccess writes 0 and onError writes the error code,
        // and the wait ends once the value is 0 or more.
        int[] result = {-1};
        // The password is sent as its MD5, as OtherDevice's HTTP log-in also sends it.
        FUIKit.login("86", phone, Global.md5(password), 1, "", new FUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                result[0] = 0;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                result[0] = errCode;
            }
        });
        waitFor("log-in answered", () -> result[0] >= 0);
        return result[0];
    }

    public static List<Message> stored(long chatKey) {
        // Every row of the chat in the current user's database, whoever sent it.
        return DaoManager.getInstance().getDaoSession().getMessageDao().queryBuilder().where(MessageDao.Properties.Chatkey.eq(chatKey)).list();
    }

    /** Bob on another device: the HTTP log-in, then the socket, as raw frames. */
    public static class OtherDevice implements NetListener {
        /**
         * Filled by onData and read by the test thread through next.
         */
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        public final GameSocket socket;
        public final int uid;

        public OtherDevice(String phone, String password) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(host + "/api/flashapi.php").openConnection();
            c.setDoOutput(true);
            // Asks for IMUser.passwdLogin with the phone and the MD5 of the password, posted as
            // the form field win_param. The reply gives the uid and the fastkey used for the
            // socket.
            String param = "{\"method\":\"IMUser.passwdLogin\",\"param\":{\"uno\":\"" + phone + "\",\"loginpasswd\":\""
                    + Global.md5(password) + "\"}}";
            try (OutputStream out = c.getOutputStream()) {
                out.write(("win_param=" + URLEncoder.encode(param, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            JsonObject bean = new com.google.gson.Gson().fromJson(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
            uid = bean.getAsJsonObject("user").get("uid").getAsInt();
            socket = new GameSocket(URI.create("ws://127.0.0.1:18081"), this);
            assertTrue(socket.connectBlocking(5, TimeUnit.SECONDS));
            // Logs the socket in with the uid and fastkey. The server's answer, like every later
            // frame, arrives through onData.
            socket.sendData(MsgDefine.CLIENT_MSG_ID.MSG_LOGIN_REQ, ClientLogicMsg.msg_login_req.newBuilder().setUid(uid)
                    .setFastkey(com.google.protobuf.ByteString.copyFromUtf8(bean.get("fastkey").getAsString())).build().toByteArray());
        }

        @Override
        public void onConnected(GameSocket s) {
        }

        @Override
        public void onData(GameSocket s, MsgDefine.CLIENT_MSG_ID cmd, Object obj) {
            // Every frame is queued, including the log-in reply. next drops the kinds a caller is
            // not asking for.
            received.add(obj);
        }

        @Override
        public void onError(GameSocket s, Exception e) {
        }

        @Override
        public void onClose(GameSocket s) {
        }

        public ClientLogicMsg.msg_chat_msg_nty nextMessage() throws InterruptedException {
            return next(ClientLogicMsg.msg_chat_msg_nty.class);
        }

        /** The next frame of this kind that the server sends, within 10 s. */
        public <T> T next(Class<T> type) throws InterruptedException {
            // Each poll waits up to 10 s, so the limit applies to each frame, not in total. Frames
            // of other kinds are discarded, and null is returned once nothing arrives within a
            // poll.
            for (Object o; (o = received.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (type.isInstance(o)) {
                    return type.cast(o);
                }
            }
            return null;
        }

        public void send(MsgDefine.CLIENT_MSG_ID cmd, com.google.protobuf.MessageLite body) {
            socket.sendData(cmd, body.toByteArray());
        }
    }

    @Test
    public void textReachesTheOtherUserAndCountsUnread() throws Exception {
        // The other device connects first, so it is already online when the message is sent.
        OtherDevice bob = new OtherDevice(BOB, PASSWORD);
        assertEquals(0, login(ALICE, PASSWORD));
        long alice = UserData.INSTANCE.getUid();
        // the chat rooms come once the socket has logged in
        waitFor("socket logged in", () -> IMApp.INSTANCE.getChatRooms().getValue() != null);
        long key = FUIKit.createChatKey(alice, bob.uid);
        // nanoTime makes the text unique, so the checks below cannot match a message from an
        // earlier test.
        String text = "hello Bob " + System.nanoTime();
        Message message = new Message();
        message.setMsgtype(1);
        message.setContent(text);
        message.setChatkey(key);
        FIMManager.getInstance().sendMessage(message);

        ClientLogicMsg.msg_chat_msg_nty nty = bob.nextMessage();
        assertNotNull(nty);
        assertEquals(text, nty.getMsg().getContent().toStringUtf8());
        assertEquals(alice, nty.getMsg().getUid());
        // Waits for a status-2 row in ALICE's database whose number equals the one the server gave
        // in the notification BOB received.
        waitFor("sent and numbered in Alice's database", () -> stored(key).stream()
                .anyMatch(m -> text.equals(m.getContent()) && m.getStatus() == 2 && m.getChatmsgno() == nty.getMsg().getChatmsgno()));
        // The raw socket is closed before BOB logs in through the app.
        bob.socket.closeBlocking();

        IMApp.INSTANCE.logout();
        IMApp.INSTANCE.getChatRooms().setValue(null);
        assertEquals(0, login(BOB, PASSWORD));
        // a value posted after the test ends would be lost with the main looper, and block the next tests' posts
        waitFor("Bob's socket logged in", () -> IMApp.INSTANCE.getChatRooms().getValue() != null);
        waitFor("in Bob's database", () -> stored(key).stream().anyMatch(m -> text.equals(m.getContent()) && !m.getIsSelf()));
        waitFor("listed with Bob's conversations", () -> IMApp.INSTANCE.getConversation().getValue() != null
                && IMApp.INSTANCE.getConversation().getValue().stream().anyMatch(c -> c.getId() == key));
        // Bob also gets what earlier tests sent him and he never read
        long unread = stored(key).stream().filter(m -> !m.getIsSelf() && m.getIsRead() == 0).count();
        waitFor("Bob's unread counted", () -> {
            Conversation c = FIMManager.getInstance().getConversation(key);
            Integer total = IMApp.INSTANCE.getUnreadCount().getValue();
            return unread > 0 && c != null && c.getUnreadCount() == unread && total != null && total >= unread;
        });

        int total = IMApp.INSTANCE.getUnreadCount().getValue();
        FIMManager.getInstance().setConfirmRead(key);
        // Confirming the chat as read lowers the total by exactly that count. For example, a total
        // of 5 with 3 in this chat drops to 2.
        waitFor("read", () -> Integer.valueOf(total - (int) unread).equals(IMApp.INSTANCE.getUnreadCount().getValue()));
    }

    /** Logs Alice in with Bob on another device; the key of their chat. */
    static long aliceWithBob(OtherDevice bob) throws InterruptedException {
        assertEquals(0, login(ALICE, PASSWORD));
        waitFor("socket logged in", () -> IMApp.INSTANCE.getChatRooms().getValue() != null);
        // The key is built from ALICE's stored uid and the other device's uid.
        return FUIKit.createChatKey(UserData.INSTANCE.getUid(), bob.uid);
    }

    /** The chat view as the room's private chat hosts it: the text typed is the chat's draft until it is sent. */
    @Test
    public void textTypedInTheChatGoesOutAndLeavesNoDraft() throws Exception {
        OtherDevice bob = new OtherDevice(BOB, PASSWORD);
        long key = aliceWithBob(bob);
        // A bare FragmentActivity hosts the ChatLayout. initDefault runs before setChatInfo.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatLayout chat = new ChatLayout(activity, null);
        activity.setContentView(chat);
        chat.initDefault();
        chat.setChatInfo(new ChatInfo(key, false, "Bob", false));
        String text = "typed " + System.nanoTime();
        chat.getInputLayout().getInputText().setText(text);
        // The typed text is stored as the chat's draft as soon as it is set.
        assertEquals(text, DraftUtil.getDraft(key));

        chat.findViewById(com.solrenor.R.id.send_btn).performClick();
        assertEquals(text, bob.nextMessage().getMsg().getContent().toStringUtf8());
        // Sending clears the draft.
        assertNull(DraftUtil.getDraft(key));
        waitFor("shown as sent", () -> ChatManagerKit.getInstance().getMessages().stream()
                .anyMatch(m -> text.equals(m.getContent()) && m.getStatus() == 2));
        // The adapter shows one item more than ChatManagerKit's message list.
        assertEquals(ChatManagerKit.getInstance().getMessages().size() + 1, chat.getMessageLayout().getAdapter().getItemCount());
        bob.socket.closeBlocking();
    }

    @Test
    public void recalledMessageIsTheRecallForBoth() throws Exception {
        OtherDevice bob = new OtherDevice(BOB, PASSWORD);
        long key = aliceWithBob(bob);
        // Makes this chat the current one, so ChatManagerKit's message list holds its messages.
        ChatManagerKit.getInstance().setCurrentChatInfo(new ChatInfo(key, false, "Bob", false));
        String text = "to recall " + System.nanoTime();
        FIMManager.getInstance().sendMessage(MessageInfoUtil.buildMessage(1, text, key));
        assertEquals(text, bob.nextMessage().getMsg().getContent().toStringUtf8());
        waitFor("sent", () -> ChatManagerKit.getInstance().getMessages().stream().anyMatch(m -> text.equals(m.getContent()) && m.getStatus() == 2));
        Message sent = ChatManagerKit.getInstance().getMessages().stream().filter(m -> text.equals(m.getContent())).findFirst().get();

        ActionUtil.handleMsgAction(ActionUtil.ACTION_RECALL, sent, key);
        // The recall reaches BOB as a notification of type 12.
        assertEquals(12, bob.nextMessage().getMsg().getMsgtype());
        // ALICE's database keeps no row with the original text, but holds a type-12 row with
        // status 2.
        waitFor("Alice keeps the recall in its place", () -> stored(key).stream().noneMatch(m -> text.equals(m.getContent()))
                && stored(key).stream().anyMatch(m -> m.getMsgtype() == 12 && m.getStatus() == 2));
        bob.socket.closeBlocking();

        IMApp.INSTANCE.logout();
        IMApp.INSTANCE.getChatRooms().setValue(null);
        assertEquals(0, login(BOB, PASSWORD));
        // a value posted after the test ends would be lost with the main looper, and block the next tests' posts
        waitFor("Bob's socket logged in", () -> IMApp.INSTANCE.getChatRooms().getValue() != null);
        // After logging in, BOB's database likewise holds the type-12 row and not the original
        // text.
        waitFor("Bob keeps the recall in its place", () -> stored(key).stream().anyMatch(m -> m.getMsgtype() == 12)
                && stored(key).stream().noneMatch(m -> text.equals(m.getContent())));
    }

    /**
     * Depth-first search that returns the first WebView under v, or null. A view that is not a
     * ViewGroup ends the loop at once.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** A page's "android" object as WebActivity hands it over: toChat sends the page's messages and opens the chat. */
    @Test
    public void pageChatSendsItsMessagesAndOpensTheChat() throws Exception {
        OtherDevice bob = new OtherDevice(BOB, PASSWORD);
        long key = aliceWithBob(bob);
        Application app = RuntimeEnvironment.getApplication();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", host)).setup().get();
        // The message list is a JSON array that is URI-encoded, then Base64-encoded, then
        // URI-encoded again, because Base64 output can hold characters that are not URL-safe.
        String msgs = Uri.encode(java.util.Base64.getEncoder().encodeToString(Uri.encode("[\"from the page\"]").getBytes(StandardCharsets.UTF_8)));
        WebAndroidInterface page = (WebAndroidInterface) shadowOf(webView(web.getWindow().getDecorView())).getJavascriptInterface("android");
        page.toChat("{\"uid\":" + bob.uid + ",\"msgs\":\"" + msgs + "\"}");

        assertEquals("from the page", bob.nextMessage().getMsg().getContent().toStringUtf8());
        // toChat started ChatActivity with chatKey equal to the key of ALICE's chat with BOB.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(key, chat.getLongExtra("chatKey", 0));
        bob.socket.closeBlocking();
    }

    @Test
    public void chatKeysAndUnreadTotal() {
        long key = FUIKit.createChatKey(10002, 10001);
        // A key built from two user ids is not a group key, while 200000 counts as one. getOtherId
        // returns the other id from either side.
        assertFalse(FIMUtils.isGroup(key));
        assertTrue(FIMUtils.isGroup(200000));
        assertEquals(10002, FIMUtils.getOtherId(key, 10001));
        assertEquals(10001, FIMUtils.getOtherId(key, 10002));
        Conversation open = new Conversation(), muted = new Conversation();
        open.setUnreadCount(2);
        muted.setUnreadCount(3);
        muted.setMute(true);
        // The muted conversation's 3 are left out, so the total is 2.
        assertEquals(2, FIMConversation.unreadCount(java.util.Arrays.asList(open, muted)));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // A wrong password ends the log-in with error code 2, and no user is stored.
        assertEquals(2, login(ALICE, "not the password"));
        assertNull(UserData.INSTANCE.getUser());
    }
}
