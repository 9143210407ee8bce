/*
 * Shows an advertisement entry in the chat list: when the bound message has type 19, its content
 * is parsed into an ad, and the ad's image, title and text are filled in. Tapping the entry opens
 * the ad's URL. Unlike the other content holders, it builds on the empty holder directly, so it
 * sets up no sender avatar or send-status views.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.data.MessageAd;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.utils.ImageLoadUtil;
import com.velvera.base.adapter.BaseAdapter;

public class MessageAdHolder extends MessageEmptyHolder {

    public MessageAdHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void layoutViews(final Message msg, final int position) {
        super.layoutViews(msg, position);

        // Any other message type keeps only what the parent holder bound, and no ad parsing takes
        // place.
        if(msg.getMsgtype()!=19){

            return;
        }
        final MessageAd ad =  EntityUtil.getAdMessage(msg.getContent());
        ImageView imgAd = getImageView(R.id.imgAd);
        TextView tvName =getTextView(R.id.tvName);
        TextView tvContent =getTextView(R.id.tvContent);
        View lvParent =getTextView(R.id.lvParent);
        ImageLoadUtil.load(imgAd,ad.getImg());
        tvName.setText(ad.getTitle());
        tvContent.setText(ad.getContent());
        // The listener captures the parsed ad, so a tap opens the URL of the message that was
        // bound most recently.
        lvParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FIMUtils.openUrl(v.getContext(),ad.getUrl());
            }
        });
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_ad;
    }

    @Override
    public void initVariableViews() {

    }
}
