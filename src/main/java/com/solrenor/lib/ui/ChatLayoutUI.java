/*
 * Builds a chat screen from one inflated layout and hands its title bar, message list and input
 * area to callers. Whichever constructor runs, initViews looks up each child once and connects the
 * input area to this layout and to the voice recording overlay. setChatInfo fills the title and
 * uses the group's settings and the current user's role to decide whether the input area gives way
 * to a mute banner. setNotice shows a group notice whose close button reports it as read.
 */
package com.solrenor.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.ui.view.NoticeLayout;
import com.solrenor.lib.websocket.MessageUtils;

public class ChatLayoutUI extends LinearLayout implements IChatLayout{

    private TitleBarLayout mTitleBar;
    private MessageLayout mMessageLayout;
    private InputLayout mInputLayout;
    private NoticeLayout mNoticeLayout;
    private ChatInfo mChatInfo;

    protected View mRecordingGroup;
    protected ImageView mRecordingIcon;
    protected TextView mRecordingTips;
    private LinearLayout mForbidLayout;
    private TextView mTvForbid;

    protected View lvUnReadTips;
    protected TextView tvUnReadTextView;
    protected View lvUnReadBottom;
    protected TextView tvUnReadTextBottom;

    protected TextView mChatAtInfoLayout;

    public ChatLayoutUI(Context context) {
        super(context);
        initViews();
    }

    public ChatLayoutUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatLayoutUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates chat_layout into this view, so each findViewById below resolves against that
     * layout; both unread tip views start hidden.
     */
    private void initViews(){
        inflate(getContext(), R.layout.chat_layout, this);
        mTitleBar = findViewById(R.id.chat_title_bar);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
        mInputLayout.setChatLayout(this);
        mRecordingGroup = findViewById(R.id.voice_recording_view);
        mRecordingIcon = findViewById(R.id.recording_icon);
        mRecordingTips = findViewById(R.id.recording_tips);
        // A tip of 0 hides the recording overlay; any other value goes to TextView.setText(int),
        // so it must be a string resource id.
        mInputLayout.setOnRecordTipListener(tip -> {
            mRecordingGroup.setVisibility(tip == 0 ? GONE : VISIBLE);
            if (tip != 0) {
                mRecordingTips.setText(tip);
            }
        });
        mNoticeLayout = findViewById(R.id.chat_notice_layout);
        mChatAtInfoLayout = findViewById(R.id.chat_at_text_view);
        mTvForbid = findViewById(R.id.tvForbid);
        mForbidLayout = findViewById(R.id.forbidView);
        lvUnReadTips = findViewById(R.id.lvUnReadTips);
        lvUnReadTips.setVisibility(GONE);
        tvUnReadTextView = findViewById(R.id.tvUnreadText);
        lvUnReadBottom = findViewById(R.id.lvUnReadBottom);
        lvUnReadBottom.setVisibility(GONE);
        tvUnReadTextBottom = findViewById(R.id.tvUnreadTextBottom);
    }

    public TitleBarLayout getTitleBar(){
        return mTitleBar;
    }

    public MessageLayout getMessageLayout(){
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        // The chat info is stored even when it is null, but a null value leaves the title and
        // input state from the previous call as they were.
        mChatInfo = chatInfo;
        if(chatInfo == null){
            return;
        }

        String chatName = chatInfo.getChatName();
        getTitleBar().setTitle(chatName, ITitleBarLayout.POSITION.MIDDLE);

        // Resetting to the unmuted state first means a call for another chat clears a banner left
        // by an earlier one.
        mForbidLayout.setVisibility(View.GONE);
        mInputLayout.setVisibility(View.VISIBLE);
        // Only group chats that are not chat rooms can be muted here, and admins and the host are
        // exempt from the check.
        if(!chatInfo.isChatRoom() && FIMUtils.isGroup(chatInfo.getChatId())){
            Group groups = FIMManager.getInstance().getGroupsInfo(chatInfo.getChatId());
            boolean imAdmin = UserData.INSTANCE.isAdmin(groups);
            boolean isHost = UserData.INSTANCE.isHost(groups);

            if(!imAdmin && !isHost && groups != null && groups.getIsforbid()==1 ) {
                int forbidbegintm = groups.getForbidbegintm();
                int forbidendtm = groups.getForbidendtm();
                int cur_hm = FIMUtils.getHm();
                // Both bounds are exclusive: when the current value equals the start or the end,
                // the input area stays visible.
                if(cur_hm > forbidbegintm && cur_hm < forbidendtm) {
                    mForbidLayout.setVisibility(View.VISIBLE);
                    mInputLayout.setVisibility(View.INVISIBLE);
                    mTvForbid.setText(FUIKit.getString(R.string.forbiding)+intToTime(forbidbegintm)+"-"+intToTime(forbidendtm) );
                }
            }
        }
    }

    /**
     * Treats t as a count of seconds and splits it by integer division. For example, 3725 gives
     * h=1, m=2 and s=5 and returns 01:02:05, while 125 gives h=0 and returns 02:05 with no hour
     * field.
     */
    public static String intToTime(int t) {
        int h = (int) Math.floor(t / 3600);
        int m = (int) Math.floor((t - h * 3600) / 60);
        int s = (int) (t % 60);
        if (h > 0)
            return timeCheck(h) + ":" + timeCheck(m) + ":" + timeCheck(s);
        return timeCheck(m)  + ":" + timeCheck(s);
    }

    /**
     * Pads a single digit with a leading zero, so 7 becomes 07 and 12 stays 12.
     */
    public static String timeCheck(int i) {
        if (i < 10)
            return "0" + i;
        else
            return String.valueOf(i);
    }
    @Override
    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    /**
     * Shows the group's notice text. Pressing close sends the read report with the group id and
     * notice version, then hides the layout.
     */
    public void setNotice(Group notice){
        mNoticeLayout.getContent().setText(notice.getGroupnotify());
        mNoticeLayout.setVisibility(VISIBLE);
        mNoticeLayout.getClose().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice != null) {
                    MessageUtils.msg_read_group_notify((int) notice.getId(), notice.getNotifyversion());
                    mNoticeLayout.setVisibility(GONE);
                }
            }
        });
    }

    public NoticeLayout getNoticeText(){
        return mNoticeLayout;
    }

    /**
     * 子类可重写该方法
     */
    protected void initDefault() {

    }

}
