/*
 * Builds the emoji panel's pages once, on first access to data, as one FaceAdapter per page, and
 * binds each page's adapter into that page's inner RecyclerView. All pages share the same click
 * listener.
 */
package com.solrenor.lib.ui.face

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.lib.data.Emoji
import com.solrenor.lib.fim.FaceManager
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder

class FacePagerAdapter(
    private val onFaceClickListener: FaceAdapter.OnFaceClickListener
) : BaseAdapter<BaseViewHolder>() {

    // Splits the emoji list into pages of 39, each ending with the delete emoji
    val data by lazy {

        val maxCount = 39
        val result = arrayListOf<FaceAdapter>()
        val emojiList = FaceManager.getEmojiList()
        val size = emojiList.size

        var start = 0
        while (true) {
            val end = start + maxCount
            val list = arrayListOf<Emoji>()
            // min keeps the last page from reading past the end of emojiList.
            for (j in start until kotlin.math.min(end, size)) {
                list.add(emojiList[j])
            }
            list.add(IMApp.deleteEmoji)

            result.add(FaceAdapter(list, onFaceClickListener))
            // Checked after the page is added, so an empty emoji list still yields one page
            // holding only the delete emoji. Example: 100 emoji give ranges 0-39, 39-78 and
            // 78-100, so three pages of 40, 40 and 23 items.
            if (end >= size) {
                break
            }
            start = end
        }

        result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.layout_emoji_panel_page, this)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.getRecyclerView(R.id.rvFace).adapter = data[position]
    }
}
