/*
 * Keeps the list of incoming gift notices shown in the room, each removed five seconds after its
 * last arrival. onGiftNotice either appends a new notice or bumps the count of an equal one, then
 * posts a delayed message whose what is the notice's hash code. RemoveRewardHandler later passes
 * that code to removeReward, which drops the matching rows.
 */
package com.velvera.live.room.reward

import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.animation.SlideInLeftAnimation
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velvera.base.util.getString
import com.velvera.base.util.load
import com.solrenor.im.entity.GroupNotice
import com.velvera.live.R
import java.lang.ref.WeakReference

class RewardAdapter : BaseQuickAdapter<GroupNotice.GiftNotice, BaseViewHolder>(R.layout.item_reward) {

    /**
     * The slide-in animation runs on every newly shown row; onGiftNotice and removeReward switch
     * isAnimationFirstOnly to true when they only refresh rows, so existing rows don't slide in
     * again.
     */
    init {
        isAnimationFirstOnly = false
        adapterAnimation = SlideInLeftAnimation()
    }

    private val handler by lazy {
        RemoveRewardHandler(this)
    }

    override fun convert(holder: BaseViewHolder, item: GroupNotice.GiftNotice) {
        holder.getView<TextView>(R.id.tvName).text = item.nickname
        holder.getView<ImageView>(R.id.ivPortrait).load(item.portrait)
        holder.getView<ImageView>(R.id.ivGift).load(item.giftImage)
        holder.getView<TextView>(R.id.tvGift).text = getString(R.string.sendOut) + item.giftName
        holder.getView<TextView>(R.id.tvCount).text = "×" + item.count
    }

    fun onGiftNotice(notice: GroupNotice.GiftNotice?) {
        notice ?: return
        // Removal messages are keyed by the notice's hash code; a repeated notice restarts its timer
        handler.removeMessages(notice.hashCode())
        val find = data.find {
            it == notice
        }
        // A repeat of a notice already shown raises its count by one, e.g. from 1 to 2, and
        // refreshes that row in place, which then reads "×2".
        if (find == null) {
            isAnimationFirstOnly = false
            addData(notice)
        } else {
            find.count += 1
            isAnimationFirstOnly = true
            notifyItemChanged(data.indexOf(find))
        }
        handler.sendEmptyMessageDelayed(notice.hashCode(), TIME_TO_DISMISS)
    }

    fun removeReward(hashCode: Int) {
        data.removeAll { it.hashCode() == hashCode }
        isAnimationFirstOnly = true
        notifyDataSetChanged()
    }

    companion object {
        const val TIME_TO_DISMISS = 5_000L
    }

    class RemoveRewardHandler(holder: RewardAdapter) : Handler() {
        /**
         * The weak reference lets the adapter be collected while delayed removal messages are
         * still queued; a message that arrives after the adapter is gone does nothing.
         */
        private val weakReference by lazy { WeakReference(holder) }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg ?: return
            val hashCode = msg.what
            weakReference.get()?.removeReward(hashCode)
        }
    }
}
