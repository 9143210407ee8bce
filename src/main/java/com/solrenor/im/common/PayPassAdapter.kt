/*
 * Draws a fixed row of max slots and shows the filled marker only in positions below num. Changing
 * num or color refreshes the row, so PayDialog just sets num after each key press.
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
 * Desc 输入密码
 */
class PayPassAdapter : BaseAdapter<BaseViewHolder>() {

    /**
     * Number of digits entered; for example, num = 2 shows markers at positions 0 and 1 and hides
     * them at positions 2 to 5.
     */
    var num = 0
        set(value) {
            field = value
            onDataChanged()
        }

    val max = 6
    var color: Int = ColorUtils.getColor(R.color.white)
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_password_dot, this)
    }

    /**
     * The slot count is fixed at max, whatever num is.
     */
    override fun getItemCount(): Int = max

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        //positon小于num 已输入
        if (position < num) {
            holder.getView(R.id.btnKeys).visible()
            // Filled and empty slots use the same background color and differ only in the marker's
            // visibility.
            holder.getView(R.id.lvPointBack).setBackgroundColor(color)
        } else {
            holder.getView(R.id.btnKeys).gone()
            holder.getView(R.id.lvPointBack).setBackgroundColor(color)
        }
    }

}
