/*
 * Binds red packet messages (type 5). The title comes from the packet, the tip text is chosen by
 * packet type, and the background, icon, divider and subtitle are chosen by the packet's status.
 * The content string is parsed into a MessageRedBag on each bind. After styling, the enclosing
 * frame is switched to wrap its content and the background view's id is passed to
 * addOnChildClickListener.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageRedBag;
import com.velvera.base.adapter.BaseAdapter;

public class MessageHongBaoHolder extends MessageContentHolder {

    private TextView tvHBTitle;
    private ImageView imgHBIcon;
    private TextView tvSubTitle;
    private TextView tvHBTips;
    private LinearLayout tvBackground;
    private View line;

    public MessageHongBaoHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void layoutViews(Message msg, int position) {
        super.layoutViews(msg, position);

    }

    @Override
    public void layoutVariableViews(final Message msg, final int position) {
        // 5: red packet message
        if (msg.getMsgtype() != 5) return;

        msgContentFrame.setBackground(null);

        MessageRedBag messageRedBag = MessageRedBag.loadFromContent(msg.getContent());
        tvHBTitle.setText(messageRedBag.getRedbagname());

        // The read marker and subtitle are hidden first, so only the status branches below can
        // show the subtitle.
        isReadText.setVisibility(View.GONE);
        tvSubTitle.setVisibility(View.GONE);
        // Packet type 2 gets the normal tip; every other type gets the other tip text.
        if (messageRedBag.getRedbagtype() == 2) {
            tvHBTips.setText(FUIKit.getString(R.string.normalScoreRedPacket));
        } else {
            tvHBTips.setText(FUIKit.getString(R.string.psqScoreRedPacket));
        }

        // status 0: unopened, 1: received, 4: all taken, 8: expired
        int status = messageRedBag.getStatus();
        // A status outside 0, 1, 4 and 8 changes none of the background, icon or divider, so they
        // keep whatever the previous bind of this holder set.
        if (status == 1) {
            tvBackground.setBackgroundResource(R.drawable.shape_fr_hongbao2);
            tvSubTitle.setVisibility(View.VISIBLE);
            // For a received packet the subtitle depends only on whether the sender is the current
            // user; both packet-type branches pick the same strings.
            if (messageRedBag.getRedbagtype() == 2) {
                if (msg.getUid() == UserData.INSTANCE.getUid()) {
                    tvSubTitle.setText(FUIKit.getString(R.string.areadyAwardGet));
                } else {
                    tvSubTitle.setText(FUIKit.getString(R.string.areadyAward));
                }
            } else {
                if (msg.getUid() == UserData.INSTANCE.getUid()) {
                    tvSubTitle.setText(FUIKit.getString(R.string.areadyAwardGet));
                } else {
                    tvSubTitle.setText(FUIKit.getString(R.string.areadyAward));
                }
            }
            line.setVisibility(View.INVISIBLE);
            imgHBIcon.setImageResource(R.mipmap.hongbao2);
        } else if (status == 8) {
            tvBackground.setBackgroundResource(R.drawable.shape_fr_hongbao3);
            imgHBIcon.setImageResource(R.mipmap.hongbao3);
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(FUIKit.getString(R.string.areadyExpaire));
            line.setVisibility(View.INVISIBLE);
        } else if (status == 4) {
            tvBackground.setBackgroundResource(R.drawable.shape_fr_hongbao2);
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(FUIKit.getString(R.string.areadyGetAll));
            line.setVisibility(View.INVISIBLE);
            imgHBIcon.setImageResource(R.mipmap.hongbao2);
        } else if (status == 0) {
            tvBackground.setBackgroundResource(R.drawable.shape_fr_hongbao1);
            line.setVisibility(View.VISIBLE);
            tvSubTitle.setVisibility(View.GONE);
            imgHBIcon.setImageResource(R.mipmap.hongbao_icon);
        }

        resetParentLayout();

        addOnChildClickListener(R.id.tvBackground);
    }

    private void resetParentLayout() {
        // Assumes tvBackground sits directly inside a FrameLayout whose layout params are
        // LinearLayout params. Any other structure would make these casts fail.
        FrameLayout frameLayout = (FrameLayout) tvBackground.getParent();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        // Wrapping the width lets the frame shrink to the packet card instead of spanning the row.
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        frameLayout.setLayoutParams(layoutParams);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_hongbao;
    }

    @Override
    public void initVariableViews() {
        tvBackground = (LinearLayout) getView(R.id.tvBackground);
        imgHBIcon = getImageView(R.id.imgHBIcon);
        tvHBTitle = getTextView(R.id.tvHBTitle);
        tvSubTitle = getTextView(R.id.tvSubTitle);
        tvHBTips = getTextView(R.id.tvHBTips);
        line = getView(R.id.line);
    }
}
