/*
 * Lists the replies under one discussion entry, lets the user like the replies or the entry
 * itself, and posts new replies. The entry and its post id arrive through start as intent extras,
 * with the entry serialized to JSON, and both are decoded lazily. Replies load one page at a time
 * into discussList, which is deduplicated by comment_id and handed to the adapter after each page.
 * Likes are flipped locally before the request and flipped back if it fails. A posted reply clears
 * the list and reloads from page 1.
 */
package com.velvera.live.main.home.ballcircle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.lib.utils.Config
import com.solrenor.lib.utils.ToastUtil
import com.google.gson.internal.LinkedTreeMap
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.net.RequestListener
import com.velvera.base.util.SoftKeyBoardUtil
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.BallCircleDiscuss
import com.velvera.live.entity.BallCircleDiscussInfo
import com.velvera.live.main.home.BallCircleViewModel

class BallCircleDiscussList : BaseTitleBarActivity<BallCircleViewModel>() {

    companion object {
        /**
         * The entry travels as a JSON string and is decoded back into ballCircleDiscuss, so its
         * fields must survive that round trip.
         */
        fun start(context: Context, id: Int, ball: BallCircleDiscuss) {
            val intent = Intent(context, BallCircleDiscussList::class.java)
            intent.putExtra("id", id)
            intent.putExtra("ballDiscuss", Config.getJsonString(ball))
            context.startActivity(intent)
        }
    }

    internal val adapter by lazy { BallCircleDiscussListAdapter() }
    /**
     * Falls back to 0 when the intent carries no id extra.
     */
    private val id by lazy { intent.getIntExtra("id", 0) }
    private val ballCircleDiscuss by lazy { Config.getJsonObject(intent.getStringExtra("ballDiscuss"), BallCircleDiscuss::class.java) }
    /**
     * pageNum is 1-based and advances with load-more; pageLimit is both the request size and the
     * full-page test in getCommentList.
     */
    var pageNum = 1
    var pageLimit = 20
    /**
     * Accumulates every page loaded so far; it is emptied only after a reply is posted
     * successfully.
     */
    val discussList: MutableList<BallCircleDiscuss> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ballcircle_discuss)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.ballDiscuss = ballCircleDiscuss
        adapter.adapter.setOnItemChildClickListener { view, position ->
            if (view.id == R.id.imgZan) {
                val b = adapter.adapter.data?.get(position)
                b?.let {
                    if (GlobalViewModel.checkLogin()) {
                        // The like flips before the request so the icon changes at once;
                        // ballNewsZan then sends the new is_zan and undoes the flip if the call
                        // fails.
                        it.flipZan()
                        adapter.adapter.updateDiscuss(it, position)
                        ballNewsZan(it)
                    }
                }
            }
        }
        adapter.zanClickListener = BaseAdapter.OnItemClickListener { _, _ ->
            // The header has already flipped the like; without a log-in it is flipped back.
            if (GlobalViewModel.checkLogin()) ballNewsZan(ballCircleDiscuss)
            else ballCircleDiscuss.flipZan()
        }
        findViewById<EditText>(R.id.etDiscussion).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Empty input sends nothing; the listener returns true for every action, so each
                // editor action is consumed.
                if (findViewById<EditText>(R.id.etDiscussion).length() > 0) ballNewsComment(findViewById<EditText>(R.id.etDiscussion).text.toString())
            }
            true
        }
        adapter.setLoadMoreListener {
            pageNum++
            getCommentList()
        }
        getCommentList()
    }

    private fun ballNewsComment(comment: String) {
        // Without a log-in no request is made and the typed text stays in the field.
        if (!GlobalViewModel.checkLogin()) return
        viewModel.ballNewsComment(id, ballCircleDiscuss.comment_id, comment).subscribe(object : RequestListener<Any>(viewModel) {
            override fun onSuccess(result: Any?) {
                ToastUtil.toastShortMessage(R.string.discussSuccess)
                SoftKeyBoardUtil.hideKeyBoard(findViewById<EditText>(R.id.etDiscussion))
                findViewById<EditText>(R.id.etDiscussion).setText("")
                // Resetting to page 1 and clearing the list makes the reload start over with fresh
                // data, including the new reply, instead of appending to old pages.
                pageNum = 1
                discussList.clear()
                getCommentList()
            }

            override fun onFail(e: Throwable?) {

            }
        })
    }

    private fun ballNewsZan(ballCircle: BallCircleDiscuss) {
        // Sends the is_zan value the caller has already flipped, so the request carries the state
        // being asked for.
        viewModel.ballNewsZan(ballCircle.comment_id, 2, ballCircle.is_zan).subscribe(object : RequestListener<Any>(viewModel) {
            override fun onSuccess(result: Any?) {
                // The result is read as a Gson map, and its msg field is shown only when present
                // and non-empty.
                val msg = (result as LinkedTreeMap<*, *>)["msg"] as String?
                if (msg != null && msg.isNotEmpty()) {
                    ToastUtil.toastShortMessage(msg)
                }
            }

            override fun onFail(e: Throwable?) {
                // Undoes the optimistic flip and hands the list to the adapter again so the rows
                // are redrawn with the restored state.
                ballCircle.flipZan()
                adapter.adapter.data = discussList
            }
        })
    }

    fun getCommentList() {
        viewModel.ballNewsCommentList(id, ballCircleDiscuss.comment_id, pageNum, pageLimit).subscribe(object : RequestListener<BallCircleDiscussInfo>(viewModel) {
            override fun onSuccess(result: BallCircleDiscussInfo?) {
                result?.list!!.forEach { ball ->
                    var isOk = false
                    // Each incoming reply is compared with all stored ones by comment_id, so a
                    // page that overlaps earlier pages adds no duplicates.
                    discussList.forEach {
                        if (ball.comment_id == it.comment_id) {
                            isOk = true
                        }
                    }
                    if (!isOk) discussList.add(ball)
                }
                // A full page means more may follow: with pageLimit 20, a result of 20 keeps
                // load-more on, while 7 ends it.
                adapter.finishLoadMore(pageLimit == result?.list?.size)
                adapter.adapter.data = discussList
            }

            override fun onFail(e: Throwable?) {
                // Rolling the page back makes the next load-more retry the same page; page 1 is
                // never decremented.
                if (pageNum > 1) pageNum--
                adapter.finishLoadMore(false)
            }
        })
    }
}
