/*
 * Renders a chat message that quotes an earlier message. Each bind colors the body text by sender,
 * parses a MessageReply from the message content, and shows the reply text through FaceManager's
 * emoji handling. For @-mention messages, that text is swapped for the mention payload.
 * Double-tapping the content frame opens the full text in TextActivity. The quoted message goes
 * into msgReplyFrame under a display name resolved for the current chat. msgBodyText is only
 * assigned in initVariableViews, so that must run before layoutVariableViews.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.solrenor.R;
import com.solrenor.lib.FIMLog;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.activity.TextActivity;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.MessageReply;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageAT;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FaceManager;
import com.solrenor.lib.ui.DoubleClickListener;
import com.velvera.base.adapter.BaseAdapter;

public class MessageReplyHolder extends MessageContentHolder {

            /**
             * Bound to R.id.msg_body_tv in initVariableViews and null before that.
             */
            TextView msgBodyText;
    public MessageReplyHolder(View v, BaseAdapter adapter) {
        super(v, adapter);
    }


    @Override
    public void layoutViews(final Message msg, final int position) {
        super.layoutViews(msg, position);

    }

    @Override
    public void layoutVariableViews( Message msg, int position) {
        msgBodyText.setVisibility(View.VISIBLE);

        if(msg.getIsSelf()){
            msgBodyText.setTextColor(ColorUtils.getColor(R.color.white));
        }else{
            msgBodyText.setTextColor(ColorUtils.getColor(R.color.fontColor));
        }

        // If the content does not parse as a MessageReply, only the visibility and color above are
        // changed.
        final  MessageReply reply=EntityUtil.getMessageReply(msg.getContent());
        if(reply==null){
            return;
        }
        if(reply.getContent()!=null){


            String content=reply.getContent();
            // 16: message with @ mentions
            if (msg.getMsgtype() == 16) {
                MessageAT at=EntityUtil.getATMessage(msg);
                if(at!=null)
                    content=at.getContent();
            }

            int textColor= ColorUtils.getColor(R.color.darkColor2);
            // The color passed here is darkColor2 for both senders, unlike the color set on the
            // view above.
            FaceManager.handlerEmojiText(msgBodyText,content,false,textColor );



            // Effectively final copy so the anonymous listener can capture the text chosen above.
            String cpContent=content;
            // The listener goes on msgContentFrame, not on the text view. Single clicks do
            // nothing; only a double click opens the text.
            msgContentFrame.setOnClickListener(new  DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {

                }

                @Override
                public void onDoubleClick(View v) {
                    TextActivity.start(cpContent);
                }
            });
        }

        // The quoted message is shown whether or not the reply had text of its own.
        if(reply.getMessage()!=null){
            addReply(reply.getMessage());
        }
    }

    /**
     * Without a current chat, nothing is shown and msgReplyFrame is left untouched. The name from
     * FIMManager for the quoted sender in this chat wins, and refer's own nickname is the fallback
     * when that name is empty.
     */
    private void addReply(Message refer){
        ChatInfo info= ChatManagerKit.getInstance().getCurrentChatInfo();
        if(info==null){
            return;
        }

        String showName= FIMManager.getInstance().getShowName(refer.getUid(), info.getChatId());

        if(showName.isEmpty()){
            showName = refer.getNickname();

        }

        FIMLog.e("Holder",showName);

        // Writes the resolved name into the quoted Message object itself, so setMessage below
        // receives it.
        refer.setNickname(showName);


        msgReplyFrame.setVisibility(View.VISIBLE);
        msgReplyFrame.setBackgroundResource(R.drawable.shape_fr_chat_reply);

        msgReplyFrame.setMessage(refer);
        msgReplyFrame.showClose(false);
    }

    @Override
    public int getVariableLayout() {
        // Uses the same layout as MessageTextHolder.
        return R.layout.message_adapter_content_text;
    }

    @Override
    public void initVariableViews() {

        msgBodyText=getTextView(R.id.msg_body_tv);
    }


}
