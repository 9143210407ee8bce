/*
 * Renders a plain text chat message. The display text is picked by message type: the @-mention
 * payload for type 16, the channel payload for type 22, otherwise the raw content. A few HTML
 * entities are then unescaped and the result goes through FaceManager's emoji handling.
 * Double-tapping the text opens it in TextActivity, and long-pressing passes the view and message
 * to ActionManager.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.solrenor.R;
import com.solrenor.lib.activity.TextActivity;
import com.solrenor.lib.data.MessageChannel;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageAT;
import com.solrenor.lib.fim.FaceManager;
import com.solrenor.lib.ui.DoubleClickListener;
import com.solrenor.lib.ui.action.ActionManager;
import com.velvera.base.adapter.BaseAdapter;

public class MessageTextHolder extends MessageContentHolder {

    /**
     * Bound in initVariableViews; layoutVariableViews dereferences it.
     */
    TextView msgBodyText;

    public MessageTextHolder(View v, BaseAdapter adapter) {
        super(v, adapter);
    }


    @Override
    public void layoutViews(final Message msg, final int position) {
        super.layoutViews(msg, position);

    }

    @Override
    public void layoutVariableViews(final Message msg, final int position) {
        msgBodyText.setVisibility(View.VISIBLE);

        if(msg.getIsSelf()){
            msgBodyText.setTextColor(ColorUtils.getColor(R.color.white));
        }else{
            msgBodyText.setTextColor(ColorUtils.getColor(R.color.fontColor));
        }

        // With no content, only the color is applied and no text or listeners are set.
        if(msg.getContent()==null){
            return;
        }

        String content=msg.getContent();
        // 16: message with @ mentions, 22: channel message
        if (msg.getMsgtype() == 16) {
            MessageAT at= EntityUtil.getATMessage(msg);
            if(at!=null)
                content = at.getContent();
        }
        else if (msg.getMsgtype() == 22) {
            MessageChannel at= EntityUtil.getChannelMessage(msg.getContent());
            if(at!=null)
                content=at.getContent();
        }
        // Four escaped entities are turned back into characters before emoji handling, e.g.
        // "&lt;b&gt;" shows as "<b>".
        content=content.replace("&lt;","<");
        content=content.replace("&gt;",">");
        content=content.replace("&quot;","\"");
        content=content.replace("&#39;","'");

        final  String replacedContent=content;

        // Own messages pass white; others pass font_blue, which differs from the fontColor set on
        // the view above.
        int textColor= msg.getIsSelf()? ColorUtils.getColor(R.color.white): ColorUtils.getColor(R.color.font_blue);
        FaceManager.handlerEmojiText(msgBodyText,replacedContent,false,textColor );

        // Single clicks are ignored; a double click opens the unescaped text.
        msgBodyText.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }

            @Override
            public void onDoubleClick(View v) {
                TextActivity.start(replacedContent);
            }
        });
        msgBodyText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionManager.getInstance().onMessageClick(v,msg);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }



    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_text;

    }

    @Override
    public void initVariableViews() {

        msgBodyText=getTextView(R.id.msg_body_tv);
    }


}
