/*
 * Shows a copyable text message for type 10013: the parsed content is rendered with emoji handling
 * and a colour chosen by sender. A double tap on the bubble opens the full text in TextActivity,
 * and tapping the animated icon copies the message's id to the clipboard with a toast.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.solrenor.R;
import com.solrenor.lib.activity.TextActivity;
import com.solrenor.lib.data.MessageCopy;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.FaceManager;
import com.solrenor.lib.ui.DoubleClickListener;
import com.solrenor.lib.utils.ToastUtil;
import com.velvera.base.adapter.BaseAdapter;
import com.velvera.base.util.ClipboardUtils;

public class MessageCopyHolder extends MessageContentHolder {
    TextView msgBodyText;
    ImageView imgCopy;

    public MessageCopyHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void layoutViews(Message msg, int position) {
        super.layoutViews(msg, position);
    }

    @Override
    public void layoutVariableViews(Message msg, int position) {
        // Other types return before any view changes, leaving whatever the recycled views last
        // showed.
        if (msg.getMsgtype() != 10013) {
            return;
        }
        msgBodyText.setVisibility(View.VISIBLE);

        if (msg.getIsSelf()) {
            msgBodyText.setTextColor(ColorUtils.getColor(R.color.white));
        } else {
            msgBodyText.setTextColor(ColorUtils.getColor(R.color.fontColor));
        }

        MessageCopy messageCopy = EntityUtil.getCopyMessage(msg.getContent());
        // If parsing fails, only the visibility and colour set above take effect; the text,
        // listeners and icon keep their previous state.
        if (messageCopy == null) {
            return;
        }
        final String content = messageCopy.getContent();
        int color = ColorUtils.getColor(msg.getIsSelf() ? R.color.white : R.color.font_blue);
        FaceManager.handlerEmojiText(msgBodyText, content,false,color);
        // Single taps do nothing; only a double tap opens the text screen.
        msgContentFrame.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                TextActivity.start(content);
            }

            @Override
            public void onSingleClick(View v){

            }
        });

        // The animated copy icon is loaded from the app's assets folder on every bind.
        Glide.with(imgCopy).asGif().load("file:///android_asset/copyid.gif").into(imgCopy);

        imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clipboard receives the card's id field, not the displayed content.
                ClipboardUtils.copyText(messageCopy.id);
                ToastUtil.toastShortMessage(R.string.copy_success);
            }
        });
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_item_copy;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = getTextView(R.id.msg_body_tv);
        imgCopy = getImageView(R.id.imgCopy);

    }
}
