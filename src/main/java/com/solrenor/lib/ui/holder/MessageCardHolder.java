/*
 * Renders a contact-card message: for type 7, the card content is parsed and its rounded avatar
 * and nickname shown. A tap opens the member detail screen for the card's fid, and a long press
 * hands the message to the shared ActionManager. The bubble background is set here after the
 * parent's binding, so it overrides the background the parent chose.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.detail.MemberDetailActivity;
import com.solrenor.lib.data.MessageCard;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.action.ActionManager;
import com.solrenor.lib.utils.ImageLoadUtil;
import com.velvera.base.adapter.BaseAdapter;

public class MessageCardHolder extends MessageContentHolder {

    private ImageView mHeaderView;
    private TextView mNameTextView;
    private View mCardLayout;

    public MessageCardHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }


    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_card;
    }

    @Override
    public void initVariableViews() {
        mHeaderView = getImageView(R.id.imgHead);
        mNameTextView = getTextView(R.id.tvName);
        mCardLayout =getView(R.id.cardLayout);
    }

    @Override
    public void layoutVariableViews(final Message msg, final int position) {
        // Non-card types and content that fails to parse return early, leaving the views and
        // listeners from the previous bind.
        if(msg.getMsgtype()!=7){
            return;
        }
        final MessageCard messageCard = EntityUtil.getMessageCard(msg.getContent());
        if (messageCard == null) {
            return;
        }
        ImageLoadUtil.loadRoundImage(mHeaderView, messageCard.getHeadurl(), 8, R.mipmap.default_head);
        mNameTextView.setText(messageCard.getNickname());

        mCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberDetailActivity.Companion.start(v.getContext(), 0L, messageCard.getFid(), "");
            }
        });
        // Outgoing cards get a white right-hand bubble instead of the parent's default right
        // background.
        if (msg.getIsSelf()) {
            msgContentFrame.setBackgroundResource(R.drawable.shape_fr_chat_white_right);
        } else {
            msgContentFrame.setBackgroundResource(R.drawable.shape_fr_chat_left);

        }
        // Returning true consumes the long press, so no click follows it.
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionManager.getInstance().onMessageClick(v,msg);
                return true;
            }
        });
    }
}
