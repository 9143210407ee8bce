/*
 * Binds a payment record message. After the base holder sets the time header and the long-press,
 * the content is parsed into a MessagePayLog, and its type, title, amount, trade type and status
 * fill the five text views.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.MessagePayLog;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.velvera.base.adapter.BaseAdapter;

/*
 * 交易记录
 */
public class MessageMoneyLogHolder extends MessageEmptyHolder {

    private TextView tvPayType;
    private TextView tvPayTitle;
    private TextView tvPayMoney;
    private TextView tvTradeType;
    private TextView tvTradeStatus;

    public MessageMoneyLogHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void layoutViews(final Message msg, final int position) {
        super.layoutViews(msg, position);

        MessagePayLog messagePayLog = EntityUtil.getMessagePayLog(msg.getContent());
        // When parsing yields null, the text views keep the previous bind's values and no child
        // click is registered.
        if (messagePayLog == null) return;

        tvPayType.setText(messagePayLog.getPayTitleType(messagePayLog));
        tvPayTitle.setText(messagePayLog.getPayTitle(messagePayLog));
        // The amount is followed directly by the integral label text, with no separator.
        tvPayMoney.setText(messagePayLog.amount + FUIKit.getString(R.string.integral));
        tvTradeType.setText(messagePayLog.getPayType(messagePayLog));
        tvTradeStatus.setText(messagePayLog.getPayStatus(messagePayLog));

        addOnChildClickListener(R.id.tvMessagePay);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_money_pay;
    }

    @Override
    public void initVariableViews() {
        tvPayType = getTextView(R.id.tvPayType);
        tvPayTitle = getTextView(R.id.tvPayTitle);
        tvPayMoney = getTextView(R.id.tvPayMoney);
        tvTradeType = getTextView(R.id.tvTradeType);
        tvTradeStatus = getTextView(R.id.tvTradeStatus);
    }
}
