/*
 * Lays out everything around a message bubble before the subclass fills its content: sender avatar
 * and group name, send progress, failure icon and read-receipt icon, and left/right placement of
 * the bubble. layoutViews runs the parent binding, resolves the avatar URL from the cached chat
 * user or the message, then reads the current chat info and stops if there is none. Status codes
 * drive the indicators: 1 shows progress, 2 shows the read icon, 3 shows the failure icon. Clicks
 * on the avatars, the failure icon and long presses are wired last, then layoutVariableViews is
 * called so subclasses bind their own views.
 */
package com.solrenor.lib.ui.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.detail.MemberDetailActivity;
import com.solrenor.im.groupdetail.ChatMemberDetailActivity;
import com.solrenor.lib.FIMLog;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.ui.action.MessageAction;
import com.solrenor.lib.ui.action.UserLongClickAction;
import com.solrenor.lib.ui.gatherimage.UserIconView;
import com.solrenor.lib.utils.ToastUtil;
import com.velvera.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息内容区域的 ViewHolder 基类
 * <p>
 * 1. 处理消息发送状态的展示；
 * 2. 处理消息发送者的展示。
 */
public abstract class MessageContentHolder extends MessageEmptyHolder{

    public UserIconView leftUserIcon;// 用户头像
    public UserIconView rightUserIcon;// 用户头像
    public TextView usernameText;// 发送者群名片
    public LinearLayout msgContentLinear; // 消息布局，图片或者文字内容
    public ImageView statusImage; // 发送失败
    public ProgressBar sendingProgress; // 发送中
    public ImageView isReadText; // 是否已读标识
    public TextView unreadAudioText;

    public LinearLayout msgReplyLayout;
    /**
     * The common views are looked up once here; subclasses such as the audio holder use
     * unreadAudioText directly.
     */
    public MessageContentHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
        leftUserIcon = (UserIconView) getView(R.id.left_user_icon_view);
        rightUserIcon = (UserIconView) getView(R.id.right_user_icon_view);
        usernameText = getTextView(R.id.user_name_tv);
        msgContentLinear = (LinearLayout) getView(R.id.msg_content_ll);
        statusImage = getImageView(R.id.message_status_iv);
        sendingProgress = (ProgressBar) getView(R.id.message_sending_pb);
        isReadText = getImageView(R.id.is_read_tv);
        unreadAudioText = getTextView(R.id.audio_unread);
        msgReplyLayout =(LinearLayout)getView(R.id.lvReplyLayout);

    }


    public abstract void layoutVariableViews(final Message msg, final int position);

    @Override
    public void layoutViews(final Message msg, final int position) {
        super.layoutViews(msg, position);
        // These locals shadow the same-named fields and are what the avatar and name code below
        // uses.
        UserIconView leftUserIcon = (UserIconView) getView(R.id.left_user_icon_view);
        UserIconView rightUserIcon = (UserIconView) getView(R.id.right_user_icon_view);
        TextView usernameText = getTextView(R.id.user_name_tv);
        final List<Object> iconUrls = new ArrayList<>();
        User user = UserManager.getInstance().getChatUser(msg.getUid());
        if(user!=null){
            iconUrls.add(user.getHeadUrl());

        }else{
            iconUrls.add(msg.getHeadurl());

        }
        // Without current chat info the method returns before layoutVariableViews, so the subclass
        // content is left unbound for that row.
        final ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
        if(chatInfo ==null){
            FIMLog.i("TAG","chatInfo=====is ll");
            return;
        }

        // Outgoing rows hide the right avatar and keep the left one INVISIBLE, so it still takes
        // space; incoming rows show the sender name and avatar only in group chats.
        if (msg.getIsSelf()) {

            rightUserIcon.setIconUrls(iconUrls);
            rightUserIcon.setVisibility(View.GONE);
            leftUserIcon.setVisibility(View.INVISIBLE);
            usernameText.setGravity(Gravity.RIGHT);
            msgContentFrame.setBackgroundResource(R.drawable.shape_fr_chat_right);
            usernameText.setVisibility(View.GONE);
        } else {
            leftUserIcon.setIconUrls(iconUrls);
            rightUserIcon.setVisibility(View.INVISIBLE);
            usernameText.setGravity(Gravity.LEFT);
            msgContentFrame.setBackgroundResource(R.drawable.shape_fr_chat_left);
            if (chatInfo.isGroup()) {
                usernameText.setText(FIMManager.getInstance().getShowName(msg.getUid(),chatInfo.getChatId()));
                usernameText.setVisibility(View.VISIBLE);
                leftUserIcon.setVisibility(View.VISIBLE);
            } else {
                usernameText.setVisibility(View.GONE);
                leftUserIcon.setVisibility(View.GONE);
            }
        }
        // 重置发送中、发送失败和已读未读的标识
        sendingProgress.setVisibility(View.GONE);
        // These indicators are reset first because holders are recycled and may carry the previous
        // message's state.
        getTextView(R.id.audio_unread).setVisibility(View.GONE);
        getImageView(R.id.message_status_iv).setVisibility(View.GONE);

        // Progress shows only for the sender's own messages whose status is 1.
        if (msg.getIsSelf()) {


            if (msg.getStatus() == 1) {
                sendingProgress.setVisibility(View.VISIBLE);
            } else {
                sendingProgress.setVisibility(View.GONE);
            }
        } else {
            sendingProgress.setVisibility(View.GONE);
        }

        // 消息已读回执
        if (msg.getIsSelf()&&msg.getStatus()==2){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) isReadText.getLayoutParams();

            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            isReadText.setLayoutParams(layoutParams);
            isReadText.setVisibility(View.VISIBLE);

            if (msg.getIsRead() == 1) {
                isReadText.setImageResource(R.mipmap.ic_read);
            } else {

                isReadText.setImageResource(R.mipmap.ic_unread);
            }


        } else {
            isReadText.setVisibility(View.GONE);
        }

        if (msg.getIsSelf()) {
            // Status 3 shows the failure icon and hides progress and receipt; the failure icon's
            // click below resends the message.
            if (msg.getStatus() == 3) {


                statusImage.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.GONE);
                isReadText.setVisibility(View.GONE);

            } else if (msg.getStatus() == 1) {
                //消息发送中

                //消息超过1分钟，显示发送失败
                if (System.currentTimeMillis() / 1000 - msg.getMsgtime() > 60) {
                    statusImage.setVisibility(View.VISIBLE);
                    sendingProgress.setVisibility(View.GONE);
                    isReadText.setVisibility(View.GONE);
                }
            } else if (msg.getStatus() == 2) {
                //消息超过10分钟，显示已读
                if (System.currentTimeMillis() / 1000 - msg.getMsgtime() > 600) {

                    isReadText.setImageResource(R.mipmap.ic_read);
                }

            }


        }

        // Re-adding the bubble frame last or at index 0 places it after or before the other
        // children of the content row.
        if (msg.getIsSelf()) {

            //自己发送的消息，气泡位于最右边
            msgContentLinear.removeView(msgContentFrame);
            msgContentLinear.addView(msgContentFrame);
            msgContentLinear.setGravity(Gravity.RIGHT);
            msgReplyLayout.setGravity(Gravity.RIGHT);
        } else {

            msgContentLinear.removeView(msgContentFrame);
            msgContentLinear.addView(msgContentFrame, 0);
            msgContentLinear.setGravity(Gravity.LEFT);
            msgReplyLayout.setGravity(Gravity.LEFT);
        }
        msgContentLinear.setVisibility(View.VISIBLE);


        // Chat rooms always open the room member screen; groups check the group's look_limits
        // before opening the member detail screen.
        leftUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatInfo.isChatRoom()) {
                    ChatMemberDetailActivity.Companion.start(v.getContext(), (long) msg.getUid(), (int) chatInfo.getChatId());
                    return;
                }
                //如果是群聊
               if(FIMUtils.isGroup(msg.getChatkey())){

                   Group group = FIMManager.getInstance().getGroupsInfo(msg.getChatkey());

                   // Limit 1 lets only the host open member details; limit 2 lets the host or
                   // admins. Anyone else gets a toast and no screen.
                   if(group.getLook_limits()==1&&!UserData.INSTANCE.isHost(group)){
                       ToastUtil.toastShortMessage(R.string.adminClosePermission);
                       return;
                   }
                   if(group.getLook_limits()==2&&(!UserData.INSTANCE.isAdmin(group)&&!UserData.INSTANCE.isHost(group))){
                       ToastUtil.toastShortMessage(R.string.adminClosePermission);
                       return;
                   }


               }
                MemberDetailActivity.Companion.start(v.getContext(), new Long(msg.getUid()), 0L, "");
            }
        });


        rightUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberDetailActivity.Companion.start(v.getContext(), new Long(msg.getUid()), 0L, "");
            }
        });

        leftUserIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UserLongClickAction.getInstance().onUserLongClick(v, msg.getUid());
                return true;
            }
        });



        // Tapping the failure icon resends the same message object through the MessageAction
        // singleton.
        statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageAction messageAction = MessageAction.getInstance();
                messageAction.sendMessageAgain(msg);
            }
        });


        // Called last, so subclass changes such as a custom bubble background override the
        // defaults set above.
        layoutVariableViews(msg, position);
    }
}
