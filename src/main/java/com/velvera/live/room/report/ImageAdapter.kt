/*
 * Backs a grid of picked report images followed by one trailing "add" cell, capped at MAX_COUNT.
 * Paths arrive through addImage. Tapping a picture removes it, tapping the add cell asks the
 * callback for a new image, and every change reports the new count to the callback. The add cell
 * is the position equal to data.size, and getItemCount only includes it while fewer than MAX_COUNT
 * images are held.
 */
package com.velvera.live.room.report

import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class ImageAdapter(val callback: Callback) : BaseAdapter<BaseViewHolder>() {
    companion object {
        const val MAX_COUNT = 9
    }

    /**
     * Holds the paths in display order. The owning screen reads this list directly when
     * submitting.
     */
    val data by lazy {
        ArrayList<String>()
    }

    fun addImage(path: String?) {
        // A null path, for example from a pick that could not be resolved, is dropped without
        // notifying anyone.
        path ?: return
        data.add(path)
        notifyDataSetChanged()
        callback.onImageChanged(data.size)
    }

    init {
        // The trailing "add" cell requests a new image; tapping an image removes it
        setOnItemClickListener { _, position ->
            if (position == data.size) {
                callback.addImage()
            } else {
                data.removeAt(position)
                notifyDataSetChanged()
                callback.onImageChanged(data.size)
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == data.size) {
            R.layout.item_report_image_add
        } else {
            R.layout.item_report_image
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        parent.newBaseViewHolder(viewType, this)

    /**
     * For example, 3 images give 4 cells, with the last being the add cell. 9 images give 9 cells
     * and no add cell, so no further image can be requested.
     */
    override fun getItemCount(): Int =
        if (data.size < MAX_COUNT) {
            data.size + 1
        } else {
            MAX_COUNT
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setOnClickListener()
        // The add cell has no entry in data, so getOrNull yields null and that cell only gets its
        // click listener.
        data.getOrNull(position)?.let {
            when (holder.itemViewType) {
                R.layout.item_report_image -> {
                    val image = holder.getImageView(R.id.ivImage)
                    load(image, it)
                }
            }
        }
    }

    interface Callback {
        fun addImage()
        fun onImageChanged(count: Int)
    }
}
