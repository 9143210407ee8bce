/*
 * Shows a list of live streams below a header row that splits the user's star anchors into those
 * living now and those not, each in its own nested list. update copies GlobalViewModel.starAnchor
 * into the two inner adapters, and bindHeader reads their item counts to choose which sections,
 * counts and empty message to show. update must therefore run before the header is bound for the
 * counts to be current. A logged-out user sees only the login prompt.
 */
package com.velvera.live.main.subscribe.anchor

import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.common.EmptyAdapter
import com.velvera.live.entity.User
import com.velvera.live.main.home.LiveAdapter

class AnchorAdapter : EmptyAdapter<LiveAdapter>(LiveAdapter()) {
    private val livingAdapter: LiveAdapter by lazy { LiveAdapter() }
    private val offlineAdapter: com.velvera.live.main.mine.AnchorAdapter by lazy { com.velvera.live.main.mine.AnchorAdapter() }
    fun update() {
        // A null entry matches neither filter, since null == true and null == false are both
        // false, and a null starAnchor value sets both lists to null.
        livingAdapter.data = GlobalViewModel.starAnchor.value?.filter { it?.living() == true }
        offlineAdapter.data = GlobalViewModel.starAnchor.value?.filter { it?.living() == false }
    }

    override fun getHeaderLayout(): Int {
        return R.layout.item_subscribe_anchor_header
    }

    override fun bindHeader(holder: BaseViewHolder?) {
        holder?.run {
            // The early return keeps the logged-out state from also showing the anchor sections or
            // the empty message.
            if (!User.isLogin()) {
                visible(getView(R.id.notLoginView))
                getTextView(R.id.tvNotLogin).setText(R.string.login_view_subscribed_anchor)
                getView(R.id.loginButton).setOnClickListener { User.login() }
                gone(getView(R.id.livingAnchorView))
                gone(getView(R.id.offlineAnchorView))
                gone(getView(R.id.tvNoStarAnchor))
                return
            }
            gone(getView(R.id.notLoginView))
            if (livingAdapter.itemCount == 0)
                gone(getView(R.id.livingAnchorView))
            else {
                visible(getView(R.id.livingAnchorView))
                // With 3 living anchors the label reads the livingNow text followed by （3）, using
                // full-width parentheses.
                getTextView(R.id.tvCountLiving).text =
                    getString(R.string.livingNow) + "（${livingAdapter.itemCount}）"
                (getView(R.id.rvLiving) as RecyclerView).adapter = livingAdapter
            }
            if (offlineAdapter.itemCount == 0)
                gone(getView(R.id.offlineAnchorView))
            else {
                visible(getView(R.id.offlineAnchorView))
                getTextView(R.id.tvCountOffline).text =
                    getString(R.string.notLiveNow) + "（${offlineAdapter.itemCount}）"
                (getView(R.id.rvOffline) as RecyclerView).adapter = offlineAdapter
            }
            // The empty message appears only when both sections are hidden, so it never shows
            // beside a list.
            if (livingAdapter.itemCount == 0 && offlineAdapter.itemCount == 0)
                visible(getView(R.id.tvNoStarAnchor))
            else gone(getView(R.id.tvNoStarAnchor))
        }
    }
}
