/*
 * Mixin that gives a screen the recommended-anchor strip: the implementer supplies the root view
 * and a SubscribeAnchorViewModel, and bindAnchorView installs the adapter and wires the more
 * button. Tapping a follow button flips is_follow at once and refreshes that row, then either asks
 * before unfollowing or sends the follow request. When a request fails or the user keeps the
 * follow, restoreFollow finds the anchor again by id and writes the old value back.
 */
package com.velvera.live.main.home

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.net.RequestListener
import com.velvera.live.R
import com.velvera.live.common.AskDialog
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Msg
import com.velvera.live.main.anchor.star.AnchorStarActivity

interface RecommendAnchorView {
    val recommendAnchorView: View
    val subscribeAnchorViewModel: SubscribeAnchorViewModel

    val recommendAnchorRecyclerView: RecyclerView
        get() = recommendAnchorView.findViewById<RecyclerView>(R.id.rvAnchor)

    /**
     * This is null until bindAnchorView has set a RecommendAnchorAdapter on the RecyclerView, and
     * while it is null restores are skipped.
     */
    val recommendAnchorAdapter: RecommendAnchorAdapter?
        get() {
            return recommendAnchorRecyclerView.adapter as? RecommendAnchorAdapter
        }

    fun createRecommendAnchorAdapter(): RecommendAnchorAdapter {
        val adapter = RecommendAnchorAdapter()
        adapter.setOnItemChildClickListener { view: View, position: Int ->
            when (view.id) {
                R.id.starButton -> {
                    adapter.all?.getOrNull(position)?.apply {
                        // The row is updated before any request or dialog, so the UI shows the new
                        // state while the outcome is pending.
                        when (this.is_follow == 1) {
                            true -> {
                                this.is_follow = 0
                                adapter.onItemDataChanged(position)
                                showAskDialog(this.id, view.context)
                            }
                            false -> {
                                this.is_follow = 1
                                adapter.onItemDataChanged(position)
                                starAnchor(this.id)
                            }
                        }
                    }
                }
            }
        }

        return adapter
    }

    fun showAskDialog(id: String?, context: Context) {
        AskDialog.askUnsubscribeAnchor(context, object : AskDialog.Callback {
            override fun onNegative() {
                // Only the negative choice sends the unsubscribe request; onPositive sends nothing
                // and sets is_follow back to 1.
                unStarAnchor(id)
            }

            override fun onPositive() {
                restoreFollow(id, 1)
            }
        })
    }

    /**
     * id must be non-null here; when the view model returns null, no request is sent and nothing
     * is restored.
     */
    fun unStarAnchor(id: String?) {
        subscribeAnchorViewModel
            .unStarAnchor(id!!)
            ?.subscribe(
                object : RequestListener<Msg>() {
                    // On failure is_follow is set back to 1; on success it keeps the value set before the request.
                    override fun onFail(e: Throwable) {
                        restoreFollow(id, 1)
                    }

                    override fun onSuccess(result: Msg?) {

                    }
                }
            )
    }

    /**
     * Same shape as unStarAnchor: a failed follow puts is_follow back to 0, and id must be
     * non-null.
     */
    fun starAnchor(id: String?) {
        subscribeAnchorViewModel
            .starAnchor(id!!)
            ?.subscribe(
                object : RequestListener<Msg>() {
                    override fun onFail(e: Throwable) {
                        restoreFollow(id, 0)
                    }

                    override fun onSuccess(result: Msg?) {

                    }
                }
            )
    }

    private fun restoreFollow(id: String?, isFollow: Int) {
        val adapter = recommendAnchorAdapter ?: return
        // Looks up the anchor by id rather than reusing the tapped position, since all may have
        // been replaced meanwhile; a missing id gives -1, which getOrNull turns into an early
        // return.
        val position = adapter.all?.indexOfFirst { it?.id == id } ?: return
        val anchor = adapter.all?.getOrNull(position) ?: return
        anchor.is_follow = isFollow
        adapter.onItemDataChanged(position)
    }

    fun bindAnchorView() {
        recommendAnchorRecyclerView.adapter = createRecommendAnchorAdapter()

        recommendAnchorView.findViewById<View>(R.id.moreButton).setOnClickListener {
            AnchorStarActivity.start(it.context)
        }
    }
}
