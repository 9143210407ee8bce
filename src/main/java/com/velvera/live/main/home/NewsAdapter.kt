/*
 * A ListView-style adapter that shows news titles and opens a news item when its row is tapped. It
 * recycles rows by keeping a ViewHolder in each view's tag. Assigning data calls
 * notifyDataSetChanged, so the list refreshes on each assignment.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.velvera.base.util.inflate
import com.velvera.live.R
import com.velvera.live.entity.News

class NewsAdapter : BaseAdapter() {

    var data: List<News>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int {
        return data?.size ?: 0
    }

    override fun getItem(position: Int): News? {
        return data?.getOrNull(position)
    }

    /**
     * The position itself serves as the item id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // Only a missing convertView is inflated; a recycled view reuses the holder stored in its
        // tag.
        if (convertView == null) {
            view = parent.inflate(R.layout.item_home_news)
            holder = ViewHolder()
            holder.tvName = view.findViewById(R.id.tvName)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        // The listener is set again on every bind, so a recycled row opens the news item at its
        // current position.
        view.setOnClickListener {
            getItem(position)?.jump(it.context)
        }

        holder.tvName?.text = getItem(position)?.title
        return view
    }

    private class ViewHolder {
        var tvName: TextView? = null
    }
}
