/*
 * Shows one ball-circle post with its like count and a paged comment list, and lets the user like
 * the post, like single comments, open a comment's thread and post a new comment. The post id
 * comes in as an intent extra from start and is used by the detail, like and comment requests. The
 * detail arrives through the view model's ballCircleDetail observable, while comments are fetched
 * page by page into discussList, which is handed back to the inner adapter after each successful
 * load.
 */
package com.velvera.live.main.home.ballcircle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.Observer

import com.solrenor.lib.utils.ToastUtil
import com.google.gson.internal.LinkedTreeMap
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.net.RequestListener
import com.velvera.base.util.SoftKeyBoardUtil
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.BallCircleDiscuss
import com.velvera.live.entity.BallCircleDiscussInfo
import com.velvera.live.main.home.BallCircleViewModel

import kotlinx.android.synthetic.main.activity_ballcircle_detail.*

class BallCircleDetail : BaseTitleBarActivity<BallCircleViewModel>() {

    companion object {
        fun start(context: Context, id: Int) {
            val intent = Intent(context, BallCircleDetail::class.java)
            // The "id" key must match the one read by the id property below.
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    internal val adapter by lazy {
        BallCircleDetailAdapter()
    }

    private val id by lazy {
        // Falls back to 0 when the activity was started without the extra.
        intent.getIntExtra("id", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ballcircle_detail)

        recyclerView.adapter = adapter


        // Each emission replaces the adapter's post and resets the like count and icon, and null
        // emissions are ignored; ballNewsZan relies on adapter.ballCircle being set here.
        viewModel.ballCircleDetail.observe(this, Observer { detail ->
            detail?.let {
                adapter.ballCircle = it
                tvZan.text = "${it.likes}"
                refresh(it.is_zan)
            }
        })


        adapter.adapter.setOnItemClickListener { itemView, position ->
            val discuss = (adapter.adapter as BallCircleDetailAdapter.Adapter).data?.get(position)
            discuss?.let {
                BallCircleDiscussList.start(itemView.context, id, it)
            }
        }

        // Only taps on a comment's imgZan are handled, and any other child view falls through the
        // when.
        adapter.adapter.setOnItemChildClickListener { itemView, position ->
            when (itemView.id) {
                R.id.imgZan -> {
                    val discuss = (adapter.adapter as BallCircleDetailAdapter.Adapter).data?.get(position)
                    discuss?.let {
                        ballNewsZan(discuss, position)
                    }
                }
            }
        }

        // Returns true for every editor action, so the action is always consumed, but only Send
        // with non-empty text posts a comment.
        etDiscussion.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (etDiscussion.length() > 0) {
                    ballNewsComment(etDiscussion.text.toString())
                }
            }
            true
        }


        // pageNum is advanced before fetching, and getCommentList steps it back if that request
        // fails.
        adapter.setLoadMoreListener {
            pageNum++
            getCommentList()
        }


        // The result is delivered to the ballCircleDetail observer registered above, not returned
        // here.
        viewModel.ballNewsDetail(id)
        imgZan.setOnClickListener {
            if (!GlobalViewModel.checkLogin()) return@setOnClickListener
            ballNewsZan()
        }

        // Reads the config once at creation, so if it is not loaded yet, commentLayout and
        // showDiscuss keep their defaults.
        val serverConfig = GlobalViewModel.serverConfig.value
        serverConfig?.let {
            if (it.ball_news_comment == 1) {
                commentLayout.visible()
                adapter.showDiscuss = true
            } else {
                commentLayout.gone()
                adapter.showDiscuss = false
            }
        }
    }

    internal fun refresh(zan: Int) {
        // is_zan of 1 means liked, and any other value shows the unliked icon.
        if (zan == 1) {
            imgZan.setImageResource(R.mipmap.dianzan2)
        } else {
            imgZan.setImageResource(R.mipmap.dianzan1)
        }
    }

    private fun ballNewsZan() {
        // Requires the detail to be loaded first; until then ballCircle is null and the tap is ignored.
        // The new state is the opposite of the current is_zan.
        val ballCircle = adapter.ballCircle ?: return
        val zan = if (ballCircle.is_zan == 1) {
            0
        } else {
            1
        }
        // The second argument is 1 for the post here and 2 for a comment in the other ballNewsZan.
        viewModel.ballNewsZan(id, 1, zan).subscribe(object : RequestListener<Any>(viewModel) {
            override fun onSuccess(response: Any?) {
                // The response is read as a string map, and a non-empty "msg" is shown as a toast.
                val hashMap = response as LinkedTreeMap<String, String>
                val msg = hashMap["msg"]
                if (msg != null && msg.isNotEmpty()) {
                    ToastUtil.toastShortMessage(msg)
                }

                // Local state changes only after success, for example likes 5 with zan 1 becomes
                // 6, and with zan 0 becomes 4.
                adapter.ballCircle?.let {
                    it.is_zan = zan
                    refresh(zan)
                    if (zan == 1) {
                        it.likes += 1
                    } else {
                        it.likes -= 1
                    }
                    tvZan.text = "${it.likes}"
                }
            }

            override fun onFail(e: Throwable?) {
            }
        })
    }

    private fun ballNewsComment(msg: String) {
        if (!GlobalViewModel.checkLogin()) {
            return
        }
        viewModel.ballNewsComment(id, 0, msg).subscribe(object : RequestListener<Any>(viewModel) {
            override fun onSuccess(response: Any?) {
                ToastUtil.toastShortMessage(R.string.discussSuccess)
                etDiscussion.setText("")
                // Restarts from the first page with an empty list so the new comment appears
                // through a fresh load.
                pageNum = 1
                discussList.clear()
                getCommentList()
                SoftKeyBoardUtil.hideKeyBoard(etDiscussion)
            }

            override fun onFail(e: Throwable?) {
            }
        })
    }

    private fun ballNewsZan(discuss: BallCircleDiscuss, position: Int) {
        if (!GlobalViewModel.checkLogin()) {
            return
        }
        // Flips the like state before the request so the row updates at once, and the request
        // sends the flipped is_zan.
        discuss.flipZan()
        adapter.adapter.updateDiscuss(discuss, position)

        viewModel.ballNewsZan(discuss.comment_id, 2, discuss.is_zan).subscribe(object : RequestListener<Any>(viewModel) {
            override fun onSuccess(response: Any?) {
                val hashMap = response as LinkedTreeMap<String, String>
                val msg = hashMap["msg"]
                if (msg != null && msg.isNotEmpty()) {
                    ToastUtil.toastShortMessage(msg)
                }
            }

            override fun onFail(e: Throwable?) {
                // Flips back and redraws the row so it again matches the server.
                discuss.flipZan()
                adapter.adapter.updateDiscuss(discuss, position)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the current pageNum on every resume, for example after returning from a comment
        // thread, and the results are merged by comment_id.
        getCommentList()
    }

    // Pages are counted from 1.
    private var pageNum = 1

    private var pageLimit = 20

    private val discussList = mutableListOf<BallCircleDiscuss>()

    internal fun getCommentList() {
        viewModel.ballNewsCommentList(id, 0, pageNum, pageLimit).subscribe(object : RequestListener<BallCircleDiscussInfo>(viewModel) {
            override fun onSuccess(data: BallCircleDiscussInfo?) {
                // add only comments that are not in the list yet
                data?.list!!.forEach { new ->
                    var have = false
                    // A comment whose comment_id is already listed is skipped, so the stored
                    // object is kept and its fields are not refreshed from the new page.
                    discussList.forEach { old ->
                        if (new.comment_id == old.comment_id) {
                            have = true
                        }
                    }
                    if (!have) {
                        discussList.add(new)
                    }
                }
                // A full page means more may follow: with pageLimit 20, 20 items keep load-more
                // on, while 13 items end it.
                val hasMore = (data != null && data.list != null && pageLimit == data.list!!.size)
                if (hasMore) {
                    adapter.finishLoadMore(true)
                } else {
                    adapter.finishLoadMore(false)
                }

                (adapter.adapter as BallCircleDetailAdapter.Adapter).data = discussList
            }

            override fun onFail(e: Throwable?) {
                // Undoes the load-more increment so a retry asks for the same page, and page 1 is
                // never lowered.
                if (pageNum > 1) pageNum--
                adapter.finishLoadMore(false)
            }
        })
    }

}
