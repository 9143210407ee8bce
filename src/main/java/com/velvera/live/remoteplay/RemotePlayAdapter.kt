/*
 * Lists devices found for remote play from a mixed list of LelinkServiceInfo and DeviceInfo
 * entries, labeling each row by its type.
 */
package com.velvera.live.remoteplay

import android.view.ViewGroup
import com.chat.cling.bean.DeviceInfo
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getString
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class RemotePlayAdapter : BaseAdapter<BaseViewHolder>() {

    var data: List<Any>? = null
        set(value) {
            // Any assignment, even the same instance after it was changed, redraws every row.
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_remote_play, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data?.getOrNull(position)?.apply {
            holder.setOnClickListener()
            // LelinkServiceInfo rows show the bare name, DeviceInfo rows get the R.string.tuijiang
            // text in front, and other types leave the label as it was.
            if (this is LelinkServiceInfo) {//乐播
                holder.getTextView(R.id.tvName).text = name
            } else if (this is DeviceInfo) {//推屏
                holder.getTextView(R.id.tvName).text = getString(R.string.tuijiang) + name
            }
        }
    }


}
