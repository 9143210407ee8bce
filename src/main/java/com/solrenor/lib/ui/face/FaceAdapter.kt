/*
 * Shows one page of emoji icons and sends item clicks to a listener: the entry whose desc is
 * "delete" calls delete, and any other entry calls clickFace with that emoji.
 */
package com.solrenor.lib.ui.face

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.data.Emoji
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.newBaseViewHolder

class FaceAdapter(
    val data: List<Emoji>,
    private val onFaceClickListener: OnFaceClickListener
) : BaseAdapter<BaseViewHolder>() {

    interface OnFaceClickListener {
        fun clickFace(face: Emoji)
        fun delete()
    }

    init {
        setOnItemClickListener { _, position ->
            data.getOrNull(position)?.let {
                if (it.desc == "delete") {
                    onFaceClickListener.delete()
                } else {
                    onFaceClickListener.clickFace(it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return newBaseViewHolder(parent, R.layout.item_im_face, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setOnClickListener()

        // Indexes data directly, so position must be below getItemCount.
        holder.getImageView(R.id.ivFace).setImageBitmap(data[position].icon)
    }
}
