/*
 * Splits a ranked anchor list into a three-slot header and a scrolling list for everything from
 * rank four on. The outer data setter keeps the full list for bindHeader and hands the rest to the
 * nested Adapter. In both parts, portrait or row taps open RoomActivity with the anchor's roomId.
 * Subscribe taps check GlobalViewModel.isStar and go to the Callback's unStartAnchor when the
 * anchor is already followed, otherwise to startAnchor.
 */
package com.velvera.live.main.anchor.star

import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.getString
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.room.RoomActivity
import kotlin.collections.getOrNull

class AnchorStarAdapter(callback: AnchorStarAdapter.Callback?) :
    BaseHeaderAdapter<AnchorStarAdapter.Adapter>(Adapter(callback)) {

    /**
     * Receives the tapped anchor; the adapter itself sends no requests.
     */
    interface Callback {

        fun startAnchor(anchor: Anchor?)
        fun unStartAnchor(anchor: Anchor?)

    }

    /**
     * Row adapter for ranks four and up; its data is filled by the outer data setter.
     */
    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder> {

        var callback: AnchorStarAdapter.Callback?

        constructor(callback: AnchorStarAdapter.Callback?) {
            this.callback = callback
            // Row taps open the anchor's room, and getOrNull ignores positions that are no longer
            // in data.
            setOnItemClickListener { v, position ->
                data?.getOrNull(position)?.let {
                    RoomActivity.start(v.context, it.roomId)
                }
            }
            // Child clicks other than the subscribe button are ignored. The follow or unfollow
            // choice is made at tap time from the current followed set, not from what was shown at
            // bind time.
            setOnItemChildClickListener { v, position ->
                if (v.id == R.id.subscribeButton) {
                    data?.getOrNull(position)?.let { anchor ->
                        if (GlobalViewModel.isStar(anchor.userId)) {
                            this.callback?.unStartAnchor(anchor)
                        } else {
                            this.callback?.startAnchor(anchor)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_anchor_star, this)
        }

        var data: List<Anchor>? = null

        /**
         * No data gives zero rows, which happens whenever the ranking has three or fewer anchors.
         */
        override fun getItemCount() = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.let {
                holder.setOnClickListener()
                holder.addOnChildClickListener(R.id.subscribeButton)
                // items in this list start after the three header entries
                holder.getTextView(R.id.tvRanking).text = "${position + 4}"
                holder.getImageView(R.id.ivPortrait).load(it.portrait)
                holder.getTextView(R.id.tvName).text = it.nickname
                holder.getTextView(R.id.tvHeat).text = "${getString(R.string.hotPerson)}: ${it.heat}"
                holder.getTextView(R.id.tvName).text = it.nickname
                // isAnchorStar is an extension reachable only inside with(Anchor), and it is given
                // this anchor's userId for the button.
                with(Anchor) { holder.getView(R.id.subscribeButton).isAnchorStar(it.userId) }
            }
        }

    }

    var callback: AnchorStarAdapter.Callback?

    init {
        this.callback = callback
    }

    override fun getHeaderLayout() = R.layout.layout_anchor_star_header

    /**
     * The full list is kept for the header, and the nested adapter gets a subList view of
     * everything after index 2. With 5 anchors, the header shows indexes 0 to 2 and the rows show
     * indexes 3 and 4, labelled 4 and 5. With 3 or fewer, the rows get null and show nothing.
     */
    var data: List<Anchor>? = null
        set(value) {
            field = value
            if (value != null && value.size > 3) {
                adapter.data = value.subList(3, value.size)
            } else {
                adapter.data = null
            }
            notifyDataSetChanged()
        }

    /**
     * Makes the same follow or unfollow decision as the nested adapter's child click, for the
     * three header buttons.
     */
    private fun subscribe(anchor: Anchor) {
        if (GlobalViewModel.isStar(anchor.userId)) {
            callback?.unStartAnchor(anchor)
        } else {
            callback?.startAnchor(anchor)
        }
    }

    /**
     * Each of the three slots is filled only when its index exists, and slots for missing indexes
     * are not touched here. Listeners are set again on every bind and capture that slot's current
     * anchor.
     */
    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        data?.getOrNull(0)?.let { anchor ->
            holder?.let {
                it.getImageView(R.id.ivPortrait1).load(anchor.portrait)
                it.getImageView(R.id.ivPortrait1).setOnClickListener {
                    RoomActivity.start(it.context, anchor.roomId)
                }
                it.getTextView(R.id.tvName1).text = anchor.nickname
                it.getTextView(R.id.tvHeat1).text =
                    getString(R.string.hotPerson) + ": " + anchor.heat
                val v = it.getView(R.id.subscribeButton1)
                with(Anchor) { v.isAnchorStar(anchor.userId) }
                v.setOnClickListener {
                    subscribe(anchor)
                }
            }
        }
        data?.getOrNull(1)?.let { anchor ->
            holder?.let {
                it.getImageView(R.id.ivPortrait2).load(anchor.portrait)
                it.getImageView(R.id.ivPortrait2).setOnClickListener {
                    RoomActivity.start(it.context, anchor.roomId)
                }
                it.getTextView(R.id.tvName2).text = anchor.nickname
                it.getTextView(R.id.tvHeat2).text =
                    getString(R.string.hotPerson) + ": " + anchor.heat
                val v = it.getView(R.id.subscribeButton2)
                with(Anchor) { v.isAnchorStar(anchor.userId) }
                v.setOnClickListener {
                    subscribe(anchor)
                }
            }
        }
        data?.getOrNull(2)?.let { anchor ->
            holder?.let {
                it.getImageView(R.id.ivPortrait3).load(anchor.portrait)
                it.getImageView(R.id.ivPortrait3).setOnClickListener {
                    RoomActivity.start(it.context, anchor.roomId)
                }
                it.getTextView(R.id.tvName3).text = anchor.nickname
                it.getTextView(R.id.tvHeat3).text =
                    getString(R.string.hotPerson) + ": " + anchor.heat
                val v = it.getView(R.id.subscribeButton3)
                with(Anchor) { v.isAnchorStar(anchor.userId) }
                v.setOnClickListener {
                    subscribe(anchor)
                }
            }
        }
    }

}
