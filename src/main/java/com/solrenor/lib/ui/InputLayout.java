/*
 * Wires the views of chat_input_layout to the methods of the bar. Taps go to send, to togglePanel
 * (which swaps a new emoji or more fragment into more_groups through the host FragmentActivity)
 * and to toggleVoice. Touches on the record button drive AudioPlayer, whose recorded callback
 * reports tips through OnRecordTipListener. The chat comes from the IChatLayout given to
 * setChatLayout; until it is set, nothing is sent, no draft is kept and the more panel lacks its
 * chat actions. The @ state is read from ChatManagerKit by send and reset after each send.
 */
package com.solrenor.lib.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrenor.R;
import com.solrenor.im.chat.MembersCardActivity;
import com.solrenor.im.hongbao.HongBaoActivity;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.Emoji;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.http.GsonMgr;
import com.solrenor.lib.ui.holder.MessageVoiceHolder;
import com.solrenor.lib.ui.view.ReplyLayout;
import com.solrenor.lib.ui.voice.AudioPlayer;
import com.solrenor.lib.utils.DraftUtil;
import com.solrenor.lib.utils.MessageInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The input bar of a chat: the text (with emoji and @ mentions), the quoted message, and the panels
 * of emoji and of more actions (a photo, a video, a file, a red packet, a card, a call). Send
 * builds a text (1), @ (16) or reply (21) message for the chat of the layout and hands it to
 * FIMManager. What is typed is the draft of the chat. In voice mode a held button records a clip,
 * sent as a voice message (2) when it is released, unless it is shorter than a second.
 */
public class InputLayout extends LinearLayout {

    private final EditText inputText;
    private final ReplyLayout replyLayout;
    private final View moreGroups;
    /**
     * Source of the ChatInfo; it is read again on every send, draft save and panel build, so a
     * later setChatInfo on the layout takes effect at once.
     */
    private IChatLayout chatLayout;
    private onStartActivityListener startActivityListener;
    /**
     * Read only when the more panel is built, so a change shows from the next panel opened.
     */
    private boolean sendFileDisabled;
    /**
     * The fragment now in more_groups, or null; togglePanel compares its class with the new one to
     * tell a second tap on the same button.
     */
    private Fragment shownPanel;
    private final Button voiceInput;
    private OnRecordTipListener recordTipListener;
    /**
     * Kept as one instance so startRecord can cancel, through removeCallbacks, the delayed hide
     * that recorded posts after a too-short clip.
     */
    private final Runnable hideRecordTip = () -> showRecordTip(0);

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_input_layout, this);
        inputText = findViewById(R.id.chat_message_input);
        replyLayout = findViewById(R.id.chat_reply_layout);
        moreGroups = findViewById(R.id.more_groups);
        voiceInput = findViewById(R.id.chat_voice_input);
        // The close button hides the quote without clearing it; send quotes only while the reply
        // layout is visible, so hiding it is enough to cancel the reply.
        replyLayout.setOnReplyListener(new ReplyLayout.OnReplyListener() {
            @Override
            public void onCloseClick() {
                replyLayout.setVisibility(GONE);
            }

            @Override
            public void onMessageClick(Message message) {
            }
        });
        findViewById(R.id.send_btn).setOnClickListener(v -> send());
        findViewById(R.id.face_btn).setOnClickListener(v -> togglePanel(faceFragment()));
        findViewById(R.id.more_btn).setOnClickListener(v -> togglePanel(moreFragment()));
        findViewById(R.id.voice_btn).setOnClickListener(v -> toggleVoice());
        // Down starts a recording; up or cancel stops it, which makes AudioPlayer call recorded
        // with the clip. Returning false leaves the event unconsumed, so the button's own touch
        // handling still runs.
        voiceInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecord();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                AudioPlayer.getInstance().stopRecord();
            }
            return false;
        });
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A typed "@" in a group opens the member picker.
                if (count == 1 && s.charAt(start) == '@' && startActivityListener != null) {
                    // count is 1 only for a single inserted character, so typing "@" opens the
                    // picker, while a deletion (count 0) or pasting several characters does not.
                    startActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText("") of send and resetTextInput,
                // which stores an empty draft for the chat.
                ChatInfo chatInfo = chatInfo();
                if (chatInfo != null) {
                    DraftUtil.setDraft(chatInfo.getChatId(), s.toString());
                }
            }
        });
    }

    public void setChatLayout(IChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    /**
     * Takes effect the next time the more panel is built.
     */
    public void disableSendFileAction(boolean disable) {
        sendFileDisabled = disable;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        startActivityListener = listener;
    }

    public void setOnRecordTipListener(OnRecordTipListener listener) {
        recordTipListener = listener;
    }

    public EditText getInputText() {
        return inputText;
    }

    /**
     * Focus is requested first because the input method manager shows the keyboard for the focused
     * view.
     */
    public void showSoftInput() {
        inputText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Quotes the message above the input; the next text sent replies to it.
     */
    public void setReply(Message message) {
        // Passing null hides the quote, as send does after sending; any other message shows it
        // with its close button.
        replyLayout.setMessage(message);
        replyLayout.showClose(true);
        replyLayout.setVisibility(message == null ? GONE : VISIBLE);
    }

    public void resetTextInput() {
        // Clearing the text also empties the chat's draft through the text watcher.
        hidePanel();
        inputText.setText("");
    }

    private ChatInfo chatInfo() {
        return chatLayout == null ? null : chatLayout.getChatInfo();
    }

    /**
     * The type is chosen in order: a visible quote wins (21), else @ data in a group chat (16),
     * else plain text (1). Only the trimmed text is tested, so "  " is not sent while " hi " is
     * sent with its spaces. Example: in a group with two members picked and atAll false, the
     * content is {"content":text,"atAll":0,"uids":[id1,id2]} with type 16.
     */
    private void send() {
        ChatInfo chatInfo = chatInfo();
        String text = inputText.getText().toString();
        if (chatInfo == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        Message message;
        Message quoted = replyLayout.getVisibility() == VISIBLE ? replyLayout.getMsg() : null;
        List<User> atUsers = ChatManagerKit.getInstance().getAtUsers();
        boolean atAll = ChatManagerKit.getInstance().isAtAll();
        if (quoted != null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("content", text);
            // The quoted message is embedded whole, as Gson serializes it, under "message".
            reply.add("message", GsonMgr.getGson().toJsonTree(quoted));
            message = MessageInfoUtil.buildMessage(21, reply.toString(), chatInfo.getChatId());
        } else if ((atAll || !atUsers.isEmpty()) && FIMUtils.isGroup(chatInfo.getChatId())) {
            JsonObject at = new JsonObject();
            at.addProperty("content", text);
            at.addProperty("atAll", atAll ? 1 : 0);
            JsonArray uids = new JsonArray();
            for (User user : atUsers) {
                uids.add(user.getId());
            }
            at.add("uids", uids);
            message = MessageInfoUtil.buildMessage(16, at.toString(), chatInfo.getChatId());
        } else {
            message = MessageInfoUtil.buildMessage(1, text, chatInfo.getChatId());
        }
        FIMManager.getInstance().sendMessage(message);
        // After sending, the list that getAtUsers returned is cleared, atAll is reset, and the
        // quote and text are dropped, so the next message starts plain.
        atUsers.clear();
        ChatManagerKit.getInstance().setAtAll(false);
        setReply(null);
        inputText.setText("");
    }

    /**
     * Switches between typing and the button held to record.
     */
    private void toggleVoice() {
        // The new mode is the opposite of the current one: a hidden record button means switching
        // into voice.
        boolean voice = voiceInput.getVisibility() != VISIBLE;
        voiceInput.setVisibility(voice ? VISIBLE : GONE);
        inputText.setVisibility(voice ? GONE : VISIBLE);
        findViewById(R.id.send_btn).setVisibility(voice ? GONE : VISIBLE);
        ((Button) findViewById(R.id.voice_btn)).setText(voice ? R.string.chat_keyboard : R.string.chat_voice);
    }

    private void startRecord() {
        // Without the permission the press only asks for it and returns; recording starts on a
        // later press once it is granted.
        if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).request();
            return;
        }
        // A false return means nothing records and recorded will not be called, so no tip is
        // shown.
        if (AudioPlayer.getInstance().startRecord(this::recorded)) {
            removeCallbacks(hideRecordTip);
            showRecordTip(R.string.release_send);
        }
    }

    /**
     * path is null when AudioPlayer could not stop the recorder. A clip under a second shows the
     * short tip for one second and its file is deleted; otherwise the length is rounded to whole
     * seconds, e.g. 2499 ms gives 2 and 2500 ms gives 3.
     */
    private void recorded(String path, long duration) {
        if (duration < 1000) {
            showRecordTip(R.string.say_time_short);
            postDelayed(hideRecordTip, 1000);
            if (path != null) {
                new File(path).delete();
            }
            return;
        }
        showRecordTip(0);
        if (path != null) {
            FIMUtils.sendAudio(Uri.fromFile(new File(path)), Math.round(duration / 1000.0));
        }
    }

    private void showRecordTip(int tip) {
        if (recordTipListener != null) {
            recordTipListener.onRecordTip(tip);
        }
    }

    /**
     * A new fragment each call. An emoji inserts its filter text at the cursor; delete removes the
     * one character before the cursor and does nothing at position 0.
     */
    private Fragment faceFragment() {
        FaceFragment fragment = new FaceFragment();
        fragment.setOnItemClickListener(new FaceFragment.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(Emoji faceData) {
                inputText.getText().insert(inputText.getSelectionStart(), faceData.getFilter());
            }

            @Override
            public void onDelete() {
                int end = inputText.getSelectionStart();
                if (end > 0) {
                    inputText.getText().delete(end - 1, end);
                }
            }
        });
        return fragment;
    }

    /**
     * The actions are rebuilt on each opening in this order: photo, video, file (unless disabled),
     * then red packet, card and, only in a chat that is not a group, call; the last three need a
     * known chat. The pickers capture this fragment so the picked item comes back through it.
     */
    private Fragment moreFragment() {
        final ChatMoreFragment fragment = new ChatMoreFragment();
        List<ChatMoreAction> actions = new ArrayList<>();
        actions.add(new ChatMoreAction(R.drawable.chat_more_photo, getContext().getString(R.string.photo),
                v -> pick(fragment, "image/*", ChatMoreFragment.REQUEST_CODE_PHOTO)));
        actions.add(new ChatMoreAction(R.drawable.chat_more_video, getContext().getString(R.string.video),
                v -> pick(fragment, "video/*", ChatMoreFragment.REQUEST_CODE_FILE)));
        if (!sendFileDisabled) {
            actions.add(new ChatMoreAction(R.drawable.chat_more_file, getContext().getString(R.string.chat_more_file),
                    v -> pick(fragment, "*/*", ChatMoreFragment.REQUEST_CODE_FILE)));
        }
        ChatInfo chatInfo = chatInfo();
        if (chatInfo != null) {
            actions.add(new ChatMoreAction(R.mipmap.hongbao_icon, getContext().getString(R.string.redPacket),
                    v -> HongBaoActivity.Companion.start(getContext(), chatInfo.getChatId())));
            actions.add(new ChatMoreAction(R.drawable.chat_more_card, getContext().getString(R.string.memberCard),
                    v -> MembersCardActivity.Companion.start(getContext(), chatInfo.getChatId())));
            // a call is made to the other user of a 1:1 chat
            if (!FIMUtils.isGroup(chatInfo.getChatId())) {
                actions.add(new ChatMoreAction(R.drawable.chat_more_call, getContext().getString(R.string.chatSound),
                        v -> MessageVoiceHolder.startVoiceRecord()));
            }
        }
        fragment.setActions(actions);
        return fragment;
    }

    /**
     * Sets the fragment's callback, replacing any earlier one, then starts the picker from the
     * fragment so the result returns to it. Video and file share a request code, so the MIME type
     * tells them apart; after any send the panel is hidden, and errors are ignored.
     */
    private void pick(final ChatMoreFragment fragment, final String type, final int requestCode) {
        fragment.setCallback(new FUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (requestCode == ChatMoreFragment.REQUEST_CODE_PHOTO) {
                    FIMUtils.sendImage((Uri) data);
                } else if (type.startsWith("video")) {
                    sendVideo((Uri) data);
                } else {
                    FIMUtils.sendFile((Uri) data);
                }
                hidePanel();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends a video with its length (ms), size in pixels and bytes, as the player reads them.
     */
    private void sendVideo(Uri uri) {
        // The retriever is released in finally even when setDataSource throws; that exception
        // still reaches the caller, while one from release is swallowed.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            // Missing metadata reads as 0; duration is in milliseconds and width and height in
            // pixels.
            FIMUtils.sendVideo(uri, metadata(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION),
                    (int) metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    (int) metadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), size(uri));
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A file URI is measured on disk; any other is asked for OpenableColumns.SIZE. The result is 0
     * when the size is unknown or the cursor is null or empty, and try-with-resources closes the
     * cursor.
     */
    private long size(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = getContext().getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        }
        return 0;
    }

    private static long metadata(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        // A missing value gives 0; a non-numeric one throws NumberFormatException.
        return value == null ? 0 : Long.parseLong(value);
    }

    /**
     * Shows a panel under the input, or hides it when the same kind is shown.
     */
    private void togglePanel(Fragment panel) {
        // same is taken before hidePanel clears shownPanel. Classes are compared because every tap
        // builds a new instance: emoji then emoji hides it, emoji then more swaps in the more
        // panel.
        boolean same = shownPanel != null && shownPanel.getClass() == panel.getClass();
        hidePanel();
        if (same || !(getContext() instanceof FragmentActivity)) {
            return;
        }
        shownPanel = panel;
        moreGroups.setVisibility(VISIBLE);
        ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.more_groups, panel).commitNowAllowingStateLoss();
    }

    /**
     * shownPanel is cleared and the container hidden even when the context is not a
     * FragmentActivity.
     */
    private void hidePanel() {
        if (shownPanel != null && getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .remove(shownPanel).commitNowAllowingStateLoss();
        }
        shownPanel = null;
        moreGroups.setVisibility(GONE);
    }

    /**
     * What the input starts outside itself.
     */
    public interface onStartActivityListener {
        /**
         * Called when "@" is typed.
         */
        void onStartGroupMemberSelectActivity();

        boolean handleStartGroupLiveActivity();
    }

    /**
     * Shows the recording's tip (a string), or hides it (0).
     */
    public interface OnRecordTipListener {
        void onRecordTip(int tip);
    }
}
