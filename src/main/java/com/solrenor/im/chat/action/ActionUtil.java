/*
 * Builds and runs the long-press menu for chat messages. initAction stores the activity and routes
 * message clicks from ActionManager to handleMessageClick. That method picks labels from message
 * type, deletability, group role and age, then shows a dropdown whose choice comes back to
 * handleMsgAction. Forwarding takes two steps that share the static tempMessage: handleMsgAction
 * stores the message and opens RecommCardActivity, and handleActionActionResult later sends it on
 * and clears it.
 */
package com.solrenor.im.chat.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrenor.R;
import com.solrenor.im.detail.RecommCardActivity;
import com.solrenor.im.util.ClipboardUtil;
import com.solrenor.lib.FIMKitConfigs;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.MessageReply;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.ui.action.ActionDropDown;
import com.solrenor.lib.ui.action.ActionListener;
import com.solrenor.lib.ui.action.ActionManager;
import com.solrenor.lib.ui.action.MessageClickListener;
import com.solrenor.lib.utils.MessageInfoUtil;
import com.solrenor.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActionUtil {
    /**
     * Labels are read from string resources when the class loads. handleMsgAction tells actions
     * apart only by comparing the label text the dropdown returns.
     */
    public static final String ACTION_COPY = FUIKit.getString(R.string.copy);
    public static final String ACTION_ZF = FUIKit.getString(R.string.transmitTo);
    public static final String ACTION_DEL = FUIKit.getString(R.string.delete);
    public static final String ACTION_CLEAR = FUIKit.getString(R.string.clear);
    public static final String ACTION_RECALL = FUIKit.getString(R.string.recall);
    public static final String ACTION_REPLY = FUIKit.getString(R.string.quote);

    //要转发的消息
    public static Message tempMessage;
    public static Activity activity;
    public static final int requestCode = 999;

    public static void initAction(Activity activity1) {
        activity = activity1;
        ActionManager.getInstance().setMessageClickListener(new MessageClickListener() {
            @Override
            public void onClickMessage(View view, Message message) {
                handleMessageClick(view, message);
            }
        });
    }


    public static void handleMessageClick(View view, Message message) {
        ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
        List<String> actions = new ArrayList<>();
        boolean copy = message.getMsgtype() == 1 ||
                message.getMsgtype() == 16 ||
                message.getMsgtype() == 21 ||
                message.getMsgtype() == 6;


        // Despite the name, this value comes from canDelMessage, which looks at type, status and
        // age, not at the sender.
        boolean isMySelf = canDelMessage(message);
        boolean isCanRecall = canRecall(message);
        // Stays true in chat rooms. In groups it comes from the host and admin checks, and in other
        // chats it is false.
        boolean isAdmin = true;
        if (!chatInfo.isChatRoom()) {
            if (FIMUtils.isGroup(message.getChatkey())) {
                Group groupsInfo = FIMManager.getInstance().getGroupsInfo(message.getChatkey());
                isAdmin = UserData.INSTANCE.isHost(groupsInfo) || UserData.INSTANCE.isAdmin(groupsInfo);
            } else {
                isAdmin = false;
            }
        }
        //普通消息
        boolean isNormal = message.getMsgtype() < 100 && message.getMsgtype() != 17 &&
                message.getMsgtype() != 16 && message.getMsgtype() != 14 &&
                message.getMsgtype() != 13 && message.getMsgtype() != 12 &&
                message.getMsgtype() != 8 && message.getMsgtype() != 5 &&
                message.getMsgtype() != 2 && message.getMsgtype() != 10;

        // Labels are added in a fixed order: Copy, Forward, Delete, Clear, Recall, Quote. For
        // example, a type 1 message in a non-group chat gets Copy, Forward and Quote, plus Delete
        // when canDelMessage returns true.
        if (copy) {
            actions.add(ACTION_COPY);
        }
        if (isNormal) {
            actions.add(ACTION_ZF);
        }

        // Clear and Recall are offered only when FIMUtils.isGroup accepts the chat key.
        if (FIMUtils.isGroup(message.getChatkey())) {
            if (isMySelf) {
                actions.add(ACTION_DEL);
            }
            if (isAdmin) {
                actions.add(ACTION_CLEAR);
            }
            if (isCanRecall) {
                actions.add(ACTION_RECALL);
            }
        } else {
            if (isMySelf) {
                actions.add(ACTION_DEL);
            }
        }
        boolean canReply = message.getMsgtype() == 1 || message.getMsgtype() == 2 || message.getMsgtype() == 3
                || message.getMsgtype() == 4 || message.getMsgtype() == 6 || message.getMsgtype() == 15
                || message.getMsgtype() == 21 || message.getMsgtype() == 16;
        if (canReply) {
            actions.add(ACTION_REPLY);
        }
        ActionDropDown.showDropDown(view.getContext(), actions, message, chatInfo.getChatId(), view, new ActionListener() {
            @Override
            public void handleAction(String action, Message message, long chatInfo) {
                ActionUtil.handleMsgAction(action, message, chatInfo);
            }
        });

    }


    /**
     * The parameter shadows the static tempMessage, and only the forward branch writes the static
     * field. Recall, and Clear outside chat rooms, change the passed message in place into type 12
     * with a recall body, then send that same object.
     */
    public static void handleMsgAction(String action, Message tempMessage, long chatId) {
        if (ACTION_COPY.equals(action)) {
            if (tempMessage.getMsgtype() == 1) {
                ClipboardUtil.copyText(tempMessage.getContent());
                ToastUtil.toastLongMessage(R.string.copy_success);
            } else if (tempMessage.getMsgtype() == 21) {
                // Only the inner content of the parsed reply is copied. If parsing yields null,
                // nothing is copied and no toast appears.
                MessageReply messageReply = EntityUtil.getMessageReply(tempMessage.getContent());
                if (messageReply != null) {
                    ClipboardUtil.copyText(messageReply.getContent());
                    ToastUtil.toastLongMessage(R.string.copy_success);
                }
            } else if (tempMessage.getMsgtype() == 6) {
                ClipboardUtil.copyText(tempMessage.getContent());
                ToastUtil.toastLongMessage(R.string.copy_success);
            }
        } else if (ACTION_DEL.equals(action)) {
            // A message with a positive id is deleted by id; any other message, such as one with
            // id 0, is deleted by its chat message number.
            if (tempMessage.getId() > 0)
                FIMManager.getInstance().delMessageById(chatId, tempMessage.getId());
            else
                FIMManager.getInstance().delMessage(chatId, tempMessage.getChatmsgno());
        } else if (ACTION_CLEAR.equals(action)) {
            // In a chat room, the message is removed through delChatRoomMsg with the chat key
            // narrowed to int. Elsewhere a recall built with flag 1 is sent, while the sender's
            // own recall below uses flag 0.
            if (ChatManagerKit.getInstance().getCurrentChatInfo().isChatRoom()) {
                FIMManager.getInstance().delChatRoomMsg((int) tempMessage.getChatkey(), tempMessage.getChatmsgno());
            } else {
                tempMessage.setMsgtype(12);//管理员撤回
                tempMessage.setContent(MessageInfoUtil.buildRecallMessage(1, tempMessage.getChatmsgno()));
                FIMManager.getInstance().sendMessage(tempMessage);
            }
        } else if (ACTION_RECALL.equals(action)) {
            tempMessage.setMsgtype(12);
            tempMessage.setContent(MessageInfoUtil.buildRecallMessage(0, tempMessage.getChatmsgno()));
            FIMManager.getInstance().sendMessage(tempMessage);
        } else if (ACTION_ZF.equals(action)) {
            ActionUtil.tempMessage = tempMessage;
            // Uses the activity stored by initAction, so initAction must have run before a
            // forward.
            RecommCardActivity.Companion.start(activity, ActionUtil.tempMessage);
        } else if (ACTION_REPLY.equals(action)) {
            ActionManager.getInstance().onReplyClick(tempMessage);
        }
    }


    public static void handleActionActionResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == ActionUtil.requestCode) {
            if (ActionUtil.tempMessage != null && intent != null) {
                List<String> stringArrayListExtra = intent.getStringArrayListExtra("chatId");
                for (String chatId : stringArrayListExtra) {
                    // Each entry must be a decimal number, or Long.parseLong throws
                    // NumberFormatException and later chats are not sent.
                    long chatIdLong = Long.parseLong(chatId);
                    Message message = MessageInfoUtil.buildMessage(ActionUtil.tempMessage.getMsgtype(), ActionUtil.tempMessage.getContent(), chatIdLong);
                    FIMManager.getInstance().sendMessage(message);
                }
                // Cleared after the loop so that a later result with the same request code sends
                // nothing.
                ActionUtil.tempMessage = null;
            }
        }
    }

    /**
     * Returns true for types 5, 100 and 102 and for any status up to 3. Otherwise it returns true
     * only when server time exceeds message time by more than 120. For example, 1000 minus 850 is
     * 150, so the result is true.
     */
    public static boolean canDelMessage(Message message) {
        if (message.getMsgtype() == 5) {
            return true;
        }
        if (message.getMsgtype() == 100 || message.getMsgtype() == 102) {
            return true;
        }
        if (message.getStatus() <= 3) {
            return true;
        }
        return FIMKitConfigs.getConfigs().getGeneralConfig().getServer_time() - message.getMsgtime() > 2 * 60;
    }

    public static boolean canRecall(Message message) {
        // All three conditions must hold: the sender uid equals the current user, the status is
        // exactly 2, and the age is under 200 * 60 = 12000. An age of exactly 12000 fails.
        return message.getUid() == UserData.INSTANCE.getUid() && message.getStatus() == 2 && (FIMKitConfigs.getConfigs().getGeneralConfig().getServer_time() - message.getMsgtime()) < 200 * 60;
    }

}
