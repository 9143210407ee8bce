/*
 * Shows a grid of media messages and opens a tapped item's image in PhotoPagerActivity. start
 * wraps the messages in a MessageList and sends them as a Gson JSON string in the "data" extra,
 * and onCreate parses that string back and hands the list to ImageVideoAdapter. GridInset spaces
 * the cells evenly using integer pixel math.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.data.MessageList
import com.solrenor.lib.activity.PhotoPagerActivity
import com.solrenor.lib.entity.Message
import com.solrenor.lib.entity.MessageInfo
import com.google.gson.Gson
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.base.vm.DefaultViewModel
import kotlin.collections.getOrNull

class ImageVideoActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Spreads mSpacing across the columns so every gap between cells equals mSpacing; with
     * mIncludeEdge the outer edges get mSpacing too.
     */
    class GridInset(private val mSpanCount: Int, private val mSpacing: Int, private val mIncludeEdge: Boolean) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val column = position % mSpanCount
            if (mIncludeEdge) {
                // With 4 columns and spacing 8, columns 0 to 3 get left 8, 6, 4, 2 and right 2, 4,
                // 6, 8, so each inner gap is 2+6, 4+4 or 6+2, which is 8.
                outRect.left = mSpacing - column * mSpacing / mSpanCount // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * mSpacing / mSpanCount // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, and every row gets bottom spacing, so rows
                // end up mSpacing apart.
                if (position < mSpanCount) { // top edge
                    outRect.top = mSpacing
                }
                outRect.bottom = mSpacing // item bottom
            } else {
                // Without edges, 4 columns and spacing 8 give left 0, 2, 4, 6 and right 6, 4, 2,
                // 0: the outer edges stay flush and the inner gaps stay 8.
                outRect.left = column * mSpacing / mSpanCount // column * ((1f / spanCount) * spacing)
                outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= mSpanCount) {
                    outRect.top = mSpacing // item top
                }
            }
        }
    }


    private val adapter by lazy { ImageVideoAdapter() }

    companion object {
        fun start(context: Context, data: List<Message>) {
            val dataObj = MessageList()
            dataObj.list = data
            val intent = Intent(context, ImageVideoActivity::class.java)
            intent.putExtra("data", Gson().toJson(dataObj))
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = intent.getStringExtra("data")
        val dataObj = Gson().fromJson(data, MessageList::class.java)

        setContentView(R.layout.activity_fr_image_video)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter

        // The span count of 4 must match the grid's real column count, or the column computed from
        // position will not line up.
        recyclerView.addItemDecoration(GridInset(4, getDimen(R.dimen.dp2), true))

        // With a null list, adapter data is left unassigned.
        if (dataObj.list != null) {
            adapter.data = dataObj.list
        }
        // Only taps on ivPortrait are handled; the !! assertions require the tapped message to
        // carry a messageInfo with a url.
        adapter.setOnItemChildClickListener { view, i ->
            val data1 = adapter.data
            val item = if (data1 != null) data1.getOrNull(i) else null
            when (view.id) {
                R.id.ivPortrait -> {
                    openImage(item!!.messageInfo!!)
                }
            }
        }
    }

    private fun openImage(videoElem: MessageInfo) {
        val list = arrayListOf<String>()
        val videoUrl: String? = videoElem.url
        list.add(videoUrl!!)
        // The pager gets a one-item list starting at index 0, so only the tapped image is shown.
        PhotoPagerActivity.start(list, 0)
    }

}
