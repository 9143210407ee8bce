/*
 * Builds the wallet list: a header bound from User.userInfo with balance, money and the recharge
 * and withdraw buttons, followed by TaskAdapter rows for the tasks. The activity replaces
 * TaskAdapter.data and calls notifyDataSetChanged. Each row registers its button as a child-click
 * target, so taps reach the listener set in the activity. The button's text and style follow the
 * task status: 0 to do, 1 claim, 2 all done.
 */
package com.velvera.live.main.mine.wallet

import android.graphics.Color
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.getString
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Task
import com.velvera.live.entity.User
import com.velvera.live.main.mine.wallet.recharge.RechargeActivity
import com.velvera.live.main.mine.wallet.withdraw.WithdrawActivity

class WalletAdapter : BaseHeaderAdapter<WalletAdapter.TaskAdapter>(TaskAdapter()) {

    override fun getHeaderLayout() = R.layout.activity_my_wallet

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        if (holder != null) {
            // A missing user shows a balance of 0, and a missing moneyString leaves that text
            // empty.
            holder.getTextView(R.id.tvMyBallCoin).text = (User.userInfo?.balance ?: 0).toString()
            holder.getTextView(R.id.tvMyMoney).text = User.userInfo?.moneyString
            holder.getView(R.id.buttonRecharge).setOnClickListener {
                RechargeActivity.start(it.context)
            }
            holder.getView(R.id.buttonWithdraw).setOnClickListener {
                WithdrawActivity.start(it.context)
            }
        }
    }

    class TaskAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

        /**
         * Null means no rows: getItemCount returns 0 and onBindViewHolder binds nothing.
         */
        var data: List<Task>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_my_wallet_task, this)
        }

        override fun getItemCount() = data?.size ?: 0

        /**
         * getOrNull skips the bind for a position past the end of data. The reward text formats
         * coin into the rewardMoney string, so a coin of 50 is passed as the argument "50".
         */
        override fun onBindViewHolder(holder: BaseAdapter.BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.run {
                holder.getImageView(R.id.ivIcon).load(icon)
                holder.getTextView(R.id.tvName).text = name
                holder.getTextView(R.id.tvReward).text = holder.context.getString(R.string.rewardMoney, "$coin")
                holder.addOnChildClickListener(R.id.button)
                holder.getTextView(R.id.button).apply {
                    when (status) {
                        0 -> {
                            text = getString(R.string.makeTask)
                            setTextColor(getColor(R.color._FF4949))
                            setBackgroundResource(R.drawable.shape_my_wallet_task_todo)
                        }
                        1 -> {
                            text = getString(R.string.reward)
                            setTextColor(Color.WHITE)
                            setBackgroundResource(R.drawable.shape_my_wallet_task_get)
                        }
                        2 -> {
                            text = getString(R.string.finishAll)
                            setTextColor(getColor(R.color._878787))
                            setBackgroundColor(Color.TRANSPARENT)
                        }
                    }
                }
            }
        }
    }

}
