/*
 * Searches the chat history of the group whose ID arrives in the launching intent. Each text
 * change runs afterTextChanged, which calls getSearchResult; that queries FIMManager and switches
 * between the result list, a no-result tip and the category picker that is shown for an empty
 * query. The picker's buttons open the image/video screen, run a file search, or copy text into
 * the field, and copying triggers the search again. Tapping a result opens the group chat.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_fr_search_chat_log.*

class SearchChatLogActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    // Defaults to 0 when the extra is missing; start always sets it.
    private val groupID: Long by lazy { intent.getLongExtra("groupID", 0L) }
    private val adapter: SearchChatLogAdapter by lazy { SearchChatLogAdapter() }
    // This keyword is also a mode marker: getSearchResult forces search type 2 for it, and the
    // adapter then shows file names instead of highlighted text.
    private val FILE = "文件"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_search_chat_log)

        recyclerView.adapter = adapter

        // The starting state matches an empty query, with only the category picker visible.
        gone(tipView)
        gone(recyclerView)
        visible(selectView)
        gone(clearButton)

        seatchChatLogView.addTextChangedListener(this)

        imgAndVideo.setOnClickListener {
            //图片和视频
            val mlist = FIMManager.getInstance().getSearchChatLogList(groupID, "", 1)
            if (null != mlist && mlist.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.noPhotoVideo)
            } else {
                ImageVideoActivity.start(it.context, mlist)
            }
        }

        searchFile.setOnClickListener {
            //文件
            seatchChatLogView.setText(FILE)
            getSearchResult(FILE, 2)
        }

        searchExchange.setOnClickListener {
            // Only the text is copied; the search comes from afterTextChanged.
            seatchChatLogView.setText(searchExchange.text)
        }

        clearButton.setOnClickListener {
            // Clearing goes through afterTextChanged, which hides this button and restores the
            // picker.
            seatchChatLogView.setText("")
        }

        // The message only guards the index; the chat opened is always the group's own chat,
        // whichever row was tapped.
        adapter.setOnItemClickListener { it, position ->
            adapter.data?.getOrNull(position) ?: return@setOnItemClickListener

            ChatActivity.chat(
                it.context,
                groupID,
                getString(R.string.groupChat))
        }
    }

    // The type is forced to 2 when the keyword equals FILE; otherwise the argument is used. For
    // example, getSearchResult(FILE) from afterTextChanged passes type 0 but searches type 2.
    private fun getSearchResult(keyword: String, type: Int = 0) {
        val searchType = if (FILE == keyword) 2 else type
        // An empty plain query skips the lookup and resets to the picker with an empty list.
        if (keyword.isEmpty() && searchType == 0) {
            adapter.data = arrayListOf()
            gone(recyclerView)
            visible(selectView)
            gone(tipView)
        } else {
            val mlist =
                FIMManager.getInstance().getSearchChatLogList(groupID, keyword, searchType)
            if (mlist.isNotEmpty()) {
                visible(recyclerView)
                gone(tipView)
                gone(selectView)
                // keyword is set before data because assigning data triggers the rebind that reads
                // keyword.
                adapter.keyword = keyword
                adapter.data = mlist
            } else {
                // Only an explicit type of 1 shows a toast; every other empty result shows the tip
                // view.
                if (type == 1) {
                    ToastUtil.toastShortMessage(R.string.noPhotoVideo)
                } else {
                    gone(recyclerView)
                    visible(tipView)
                    gone(selectView)
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // Every edit runs a new query at once, on this callback's thread.
        if (s.isNotEmpty()) {
            visible(clearButton)
            gone(selectView)
            getSearchResult(s.toString())
        } else {
            gone(clearButton)
            visible(selectView)
            getSearchResult("")
        }
    }

    companion object {

        /**
         * Entry point; groupID picks the group whose history is searched.
         */
        fun start(context: Context, groupID: Long) {
            context.startActivity(Intent(context, SearchChatLogActivity::class.java).apply {
                putExtra("groupID", groupID)
            })
        }
    }
}
