/*
 * Lists the groups held in IMApp.groups and opens ChatActivity for the one tapped. onCreate
 * observes that LiveData before asking FIMManager for the group list. Any list already held shows
 * first, and each later value replaces the adapter's data.
 */
package com.solrenor.im.friends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.entity.Group
import com.solrenor.lib.ui.gatherimage.UserIconView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.vm.DefaultViewModel

/**
 * The groups I am in; a tap opens the group's chat.
 */
class GroupActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GroupActivity::class.java))
        }
    }

    private val adapter by lazy { Adapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_chat)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The observer is tied to this activity's lifecycle. A value already held arrives once the
        // activity starts, and updates stop when it is destroyed.
        IMApp.groups.observe(this) {
            adapter.data = it
        }
        adapter.setOnItemClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let {
                // getOrNull skips a position that is gone after the list changed. isChatRoom stays
                // false, so ChatActivity decides group or not by FIMUtils.isGroup on the id.
                ChatActivity.chat(view.context, it.id, it.groupname)
            }
        }
        FIMManager.getInstance().getGroupList()
    }

    class Adapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
        /**
         * Each assignment calls onDataChanged, and a null list gives zero rows through
         * getItemCount.
         */
        var data: List<Group>? = null
            set(value) {
                field = value
                onDataChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            parent.newBaseViewHolder(R.layout.item_fr_group, this)

        override fun getItemCount(): Int = data?.size ?: 0

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            data?.getOrNull(position)?.let {
                holder.setOnClickListener()
                (holder.getView(R.id.ivPortrait) as UserIconView).setIconUrls(it.headUrls)
                holder.getTextView(R.id.tvName).text = it.groupname
            }
        }
    }
}
