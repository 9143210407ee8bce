/*
 * Renders PayDialog's keypad from a list of key values: 10 draws a blank grey key, 11 draws the
 * delete icon, and any other value draws its digit on white. Setting data refreshes the list. Each
 * bound row registers both the digit text and the icon as child-click targets, which are the two
 * ids the dialog's listener checks.
 */
package com.solrenor.im.common

import android.view.ViewGroup
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible

/**
 * Desc 数字列表
 */
class PayNumAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Key values in keypad order; null gives zero items.
     */
    var data: List<Int>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_password_letter, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        // A position with no value leaves the holder unchanged.
        val value = data?.getOrNull(position) ?: return
        // 先隐藏删除图标
        holder.getImageView(R.id.imgQc).gone()
        when (value) {
            //空白键
            10 -> {
                // The blank key shares the delete key's background, so only digit keys appear
                // white.
                holder.getTextView(R.id.btnKeys).text = ""
                holder.getView(R.id.tvLetter).setBackgroundColor(ColorUtils.getColor(R.color.backgroundColor))
            }
            //删除
            11 -> {
                holder.getTextView(R.id.btnKeys).gone()
                holder.getImageView(R.id.imgQc).visible()
                holder.getView(R.id.tvLetter).setBackgroundColor(ColorUtils.getColor(R.color.backgroundColor))
            }
            else -> {
                //数字
                holder.getTextView(R.id.btnKeys).text = value.toString()
                holder.getView(R.id.tvLetter).setBackgroundColor(ColorUtils.getColor(R.color.white))
            }
        }
        // btnKeys and imgQc are the ids PayDialog matches when a key is tapped.
        holder.addOnChildClickListener(R.id.btnKeys)
        holder.addOnChildClickListener(R.id.imgQc)
    }

}
