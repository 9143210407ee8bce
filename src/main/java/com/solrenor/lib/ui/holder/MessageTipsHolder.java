/*
 * Renders system tip lines in a chat, choosing the text by message type. The types covered are
 * link and QR-code group joins, recalls, red packets, type 10008, friend requests, group
 * invitations and type 10002; anything else is shown as HTML. Member names follow a repeated rule:
 * start from a nickname, replace it with FIMManager's show name if non-empty, then with the group
 * show name if the chat is a group. The last non-empty source wins. Friend requests and unhandled
 * invitations get a clickable link span at the end that opens another activity.
 */
package com.solrenor.lib.ui.holder;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.chat.AddFriendValidActivity;
import com.solrenor.im.chat.ConfimListActivity;
import com.solrenor.im.util.PermissionUtil;
import com.solrenor.lib.FIMLog;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.db.MessageResult;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageJoinGroup;
import com.solrenor.lib.entity.MessageTip;
import com.solrenor.lib.entity.MessageTipsReCall;
import com.solrenor.lib.entity.MessageTipsRedBag;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;
import com.velvera.base.adapter.BaseAdapter;

/**
 * initVariableViews is empty because layoutViews looks up chat_tips_tv itself on every bind.
 */
public class MessageTipsHolder extends MessageEmptyHolder {
    public MessageTipsHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public  void layoutViews(Message msg, int position) {
        super.layoutViews(msg, position);
        TextView textView = getTextView(R.id.chat_tips_tv);
        // Made visible on every bind; only the red packet branch hides it again.
        textView.setVisibility(View.VISIBLE);

        // joined the group by link
        if (msg.getMsgtype() ==10011) {
            // When the joiner is the current user, a fixed string is used and no name lookup is
            // done.
            if(msg.getUid()==UserData.INSTANCE.getUid()){
                textView.setText(FUIKit.getString(R.string.youJoinGroupByLink));
            }else {
                // Example: nickname "Ann", empty show name, group name "Annie" gives "Annie"; with
                // an empty group name it stays "Ann".
                String showName = msg.getNickname();
                String show = FIMManager.getInstance().getShowName(msg.getUid(), (int) msg.getChatkey());
                if (show != null && !show.isEmpty()) {
                    showName = show;
                }
                // Group names are only looked up when FIMUtils.isGroup accepts the chat key, which
                // is cast to int for both lookups.
                if (FIMUtils.isGroup(msg.getChatkey())) {
                    String show1 = GroupMananger.getInstance().getGroupShowName((int) msg.getChatkey(), msg.getUid());

                    if (show1 != null && !show1.isEmpty()) {
                        showName = show1;
                    }
                }


                // Names longer than 8 chars are cut to their first 8, e.g. "Christopher" becomes
                // "Christop".
                if (showName.length() > 8) {
                    showName = TextUtils.substring(showName, 0, 8);
                }
                textView.setText("'"+showName +"'"+ FUIKit.getString(R.string.joinGroupByLink));

            }

        }
        // joined the group by QR code
        else if (msg.getMsgtype() == 10004) {
            if(msg.getUid()==UserData.INSTANCE.getUid()){
                textView.setText(FUIKit.getString(R.string.youJoinGroupByQr));
            }
            else{
               // The parsed tip identifies who shared the QR code. It decides between the "joined
               // your group" wording and naming that person.
               MessageTip info= EntityUtil.getMessageTipInfo(msg);

                String showName = msg.getNickname();
                String show = FIMManager.getInstance().getShowName(msg.getUid(), (int) msg.getChatkey());
                if (show != null && !show.isEmpty()) {
                    showName = show;
                }

                if (FIMUtils.isGroup(msg.getChatkey())) {
                    String show1 = GroupMananger.getInstance().getGroupShowName((int) msg.getChatkey(), msg.getUid());

                    if (show1 != null && !show1.isEmpty()) {
                        showName = show1;
                    }
                }



                if(info!=null&&info.getUid()==UserData.INSTANCE.getUid()){
                    textView.setText( showName+ FUIKit.getString(R.string.joinYourGroupByQr));

                }else{
                    // When the tip or its username is missing, an empty name is placed between the
                    // two strings.
                    String name=info!=null&&info.getUsername()!=null?info.getUsername():"";
                    textView.setText(showName+ FUIKit.getString(R.string.byScan) + name + FUIKit.getString(R.string.shareQrToGroup));
                }

            }
        }
        // message recalled
        else if (msg.getMsgtype() == 12) {


            // With a parsed payload, isRecallOther == 1 picks the clear wording instead of recall.
            MessageTipsReCall call = EntityUtil.getMessageTipsReCall(msg.getContent());

            if (call != null) {
                if (msg.getUid() == UserData.INSTANCE.getUid()) {

                    textView.setText(FUIKit.getString(R.string.you) + FUIKit.getString(call.isRecallOther == 1 ? R.string.clear : R.string.recall) + FUIKit.getString(R.string.oneMessage));
                } else {


                    // Here the name starts from the cached User's nickname, not the message's.
                    // Without a cached User, no text is set in this branch.
                    User user = UserManager.getInstance().getChatUser(msg.getUid());
                    if (user != null) {
                        String showName = user.getNickName();

                        String show = FIMManager.getInstance().getShowName(msg.getUid(), (int) msg.getChatkey());
                        if (show != null && !show.isEmpty()) {
                            showName = show;
                        }

                        if (FIMUtils.isGroup(msg.getChatkey())) {
                            String show1 = GroupMananger.getInstance().getGroupShowName((int) msg.getChatkey(), msg.getUid());

                            if (show1 != null && !show1.isEmpty()) {
                                showName = show1;
                            }
                        }
                        textView.setText((showName) + FUIKit.getString(call.isRecallOther == 1 ? R.string.clear : R.string.recall) + FUIKit.getString(R.string.oneMessage));
                    }


                }
            } else {
                // When the payload does not parse, generic recall strings are used and the name
                // starts from the message nickname.
                if (msg.getUid() == UserData.INSTANCE.getUid()) {
                    textView.setText(FUIKit.getString(R.string.youRecallOneMessage));
                } else {
                    String showName = msg.getNickname();

                    String show = FIMManager.getInstance().getShowName(msg.getUid(), (int) msg.getChatkey());
                    if (show != null && !show.isEmpty()) {
                        showName = show;
                    }

                    if (FIMUtils.isGroup(msg.getChatkey())) {
                        String show1 = GroupMananger.getInstance().getGroupShowName((int) msg.getChatkey(), msg.getUid());

                        if (show1 != null && !show1.isEmpty()) {
                            showName = show1;
                        }
                    }
                    textView.setText(showName + FUIKit.getString(R.string.recallOneMessage));
                }
            }

        }
        //领红包
        else if (msg.getMsgtype() == 8) {
            FIMLog.i("TAG",msg.getContent());
            MessageTipsRedBag bag = EntityUtil.getMessageTipsRedBag(msg.getContent());


            // Stays empty unless the current user is the receiver or the sender. Receiver and
            // sender both self gives youGetYouMoney; receiver only gives youGet + sender name +
            // de; sender only gives receiver name + getYourRed.
            String redcontent = "";
            if (bag != null && bag.getRecvuid() == UserData.INSTANCE.getUid()) {
                if (bag.getSenduid() == UserData.INSTANCE.getUid()) {
                    redcontent = FUIKit.getString(R.string.youGetYouMoney);
                } else {
                    redcontent = FUIKit.getString(R.string.youGet) + bag.getSendname() + FUIKit.getString(R.string.de);
                }
            } else if (bag != null && bag.getSenduid() == UserData.INSTANCE.getUid()) {
                redcontent=bag.getRecvname()+FUIKit.getString(R.string.getYourRed);
            }

            // Red packets between two other members produce no line: the text is cleared and the
            // view is hidden.
            if (!redcontent.isEmpty()) {
                textView.setText(redcontent+ FUIKit.getString(R.string.redpacketss));
            } else {
                textView.setText("");
                textView.setVisibility(View.GONE);
            }

        }else if(msg.getMsgtype() ==10008){

            // Runs before the content is read, so the text shown is whatever getContent returns
            // after parsing.
            MessageResult.parse(msg);

            textView.setText(msg.getContent());
        }

        // friend request: append a clickable verify link
        else if (msg.getMsgtype() == 10003) {

            String match=FUIKit.getString(R.string.sendVerify);
            // The link label is appended after two spaces. The span runs from content.length() -
            // match.length() to the end, e.g. "Hi" + "  " + a 6-char label gives length 10 and
            // span 4..10.
            String content=msg.getContent()+"  "+match;

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(content);

            spannableStringBuilder.setSpan(new ClickableSpan() {




                @Override
                public void onClick( View widget) {
                    // A click does nothing when the message uid is 0.
                    if(msg.getUid()!=0)
                        AddFriendValidActivity.Companion.start(widget.getContext(),0,msg.getUid(),"");

                }
            }, content.length()-match.length(),content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置高亮文本颜色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), content.length()-match.length(),content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableStringBuilder);

            // 设置TextView movementMethod属性，否则点击文字无效
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // group invitation awaiting confirmation
        else if(msg.getMsgtype() ==10001){
            // Text is only set when the payload parses, a current chat exists, its group info is
            // found, and both hoster and users are present. Group info comes from the current chat
            // id, not the message chat key.
            MessageJoinGroup joinGroup=  EntityUtil.getMessageJoinGroup(msg.getContent());

            ChatInfo info= ChatManagerKit.getInstance().getCurrentChatInfo();

            if(joinGroup!=null&& info!=null){

                Group groupinfo=FIMManager.getInstance().getGroupsInfo(info.getChatId());

                if(groupinfo!=null){
                    if(joinGroup.getHoster()!=null&&joinGroup.getUsers()!=null) {
                        // Only users for whom PermissionUtil.canConfirmInvite is true get a line.
                        if (PermissionUtil.canConfirmInvite(groupinfo, UserData.INSTANCE.getUid())) {
                            String inviter = joinGroup.getHoster().getNickname();

                            // The count of invited users is passed as a string format argument
                            // next to the inviter's nickname.
                            int nums = joinGroup.getUsers().size();
                            // An already handled invitation shows the plain sentence. Otherwise a
                            // space and the agree label are appended as a link.
                            if (joinGroup.isHanded()) {
                                textView.setText(FUIKit.getString(R.string.friendInviteFriendToGroup,inviter,""+nums));
                            } else {
                                String add=FUIKit.getString(R.string.agreeInivte);
                                String content = FUIKit.getString(R.string.friendInviteFriendToGroup,inviter,""+nums) + " " + add;
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                                spannableStringBuilder.append(content);

                                spannableStringBuilder.setSpan(new ClickableSpan() {

                                    @Override
                                    public void onClick(View widget) {
                                        // Opens the confirmation list with the raw content, the
                                        // chat key and the chat message number.
                                        ConfimListActivity.Companion.start(widget.getContext(),msg.getContent(),msg.getChatkey(),msg.getChatmsgno());

                                    }
                                }, content.length()-add.length(),content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                //设置高亮文本颜色
                                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), content.length()-add.length(),content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                textView.setText(spannableStringBuilder);

                                // 设置TextView movementMethod属性，否则点击文字无效
                                textView.setMovementMethod(LinkMovementMethod.getInstance());


                            }
                        }
                    }
                }
            }

        }

        else if(msg.getMsgtype() ==10002){
            // Only chatTimeText is cleared; the tip text view is not set in this branch.
            chatTimeText.setText("");
        }

        else {
            // Every other type treats the content as HTML markup.
            textView.setText(Html.fromHtml(msg.getContent()));
        }


    }


    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_tips;
    }

    @Override
    public void initVariableViews() {

    }

}
