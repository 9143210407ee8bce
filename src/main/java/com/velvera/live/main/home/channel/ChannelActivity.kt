/*
 * Lets the user manage channels by moving leagues between an added list and a more list. Loaded
 * channels arrive through the view model's channel LiveData, which fills both adapters, and taps
 * then move items between the two lists in memory. Edit mode starts from the edit button or from
 * adding a channel. Only the finish button saves, by passing the added list to setChannel.
 */
package com.velvera.live.main.home.channel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView

import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.widget.RoundRectLayout
import com.velvera.live.R
import com.velvera.live.entity.League

class ChannelActivity : BaseStatefulActivity<ChannelViewModel>() {

    private val addedAdapter: AddedChannelAdapter by lazy {
        AddedChannelAdapter().apply {
            // Rows in the added list are removed only in edit mode; outside it, a tap does
            // nothing.
            setOnItemClickListener { _, _, position ->
                if (edit) {
                    this@ChannelActivity.remove(position)
                }
            }
        }
    }

    private val moreAdapter: ChannelAdapter by lazy {
        ChannelAdapter().apply {
            setOnItemClickListener { _, position ->
                add(position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel)

        findViewById<RoundRectLayout>(R.id.editButton).setOnClickListener {
            addedAdapter.edit = true
            findViewById<RoundRectLayout>(R.id.editButton).gone()
            findViewById<RoundRectLayout>(R.id.finishButton).visible()
        }

        findViewById<RoundRectLayout>(R.id.finishButton).setOnClickListener {
            addedAdapter.edit = false
            viewModel.setChannel(addedAdapter.data)
            findViewById<RoundRectLayout>(R.id.editButton).visible()
            findViewById<RoundRectLayout>(R.id.finishButton).gone()
        }

        findViewById<RecyclerView>(R.id.rvAdded).adapter = addedAdapter

        findViewById<RecyclerView>(R.id.rvMore).adapter = moreAdapter

        viewModel.channel.observe(this) {
            // A null Channel, which the view model posts when loading fails, clears both lists.
            addedAdapter.setNewInstance(it?.focus as MutableList<League>?)
            moreAdapter.data = it?.other
        }

        viewModel.getChannel()

    }

    fun remove(position: Int) {
        // Moves the removed league to the end of the more list, then fully refreshes both
        // adapters.
        addedAdapter.data.removeAt(position)?.let {
            moreAdapter.data?.add(it)
            addedAdapter.notifyDataSetChanged()
            moreAdapter.notifyDataSetChanged()
        }
    }

    fun add(position: Int) {
        moreAdapter.data?.removeAt(position)?.let {
            // Adding a channel forces edit mode through the edit button's own click handler, so
            // the buttons swap as if the user had tapped it.
            if (!addedAdapter.edit) {
                findViewById<RoundRectLayout>(R.id.editButton).performClick()
            }
            addedAdapter.addData(it)
            moreAdapter.notifyDataSetChanged()
        }
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, ChannelActivity::class.java))
        }

    }

}
