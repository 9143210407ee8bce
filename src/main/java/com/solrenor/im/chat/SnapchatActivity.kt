/*
 * Lets the user choose the snapchat timer of a group from six fixed values, one per ListItem row.
 * onCreate reads the current value from FIMManager and marks the matching row. The title-bar icon
 * sends the chosen value with setSnapChat. The screen stays open until a SnapChatChangeEvent
 * arrives, then shows an open or closed toast and finishes.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.event.SnapChatChangeEvent
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SnapchatActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context, groupID: Long) {
            val intent = Intent(context, SnapchatActivity::class.java)
            intent.putExtra("groupID", groupID)
            context.startActivity(intent)
        }
    }

    private val groupID by lazy {
        intent.getLongExtra("groupID", 0)
    }

    private var selectIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_snapchat)
        val ad = FIMManager.getInstance().getSnapChatTimeConversation(groupID)
        // Order must match the views list below: entry i is the value for row i, so itemClose maps
        // to 0 and item1d maps to 60 * 60 * 24.
        val list = ArrayList<Int>()
        list.add(0)
        list.add(1)
        list.add(10)
        list.add(5 * 60)
        list.add(60 * 60)
        list.add(60 * 60 * 24)

        // If the current value matches none of the entries, selectIndex stays 0 and the first row
        // is marked.
        var index = 0
        for (i in list) {
            if (i == ad) {
                selectIndex = index
                break
            }
            index++
        }

        titleBar.addIconMenu(R.mipmap.dy_mo2) {
            // Sends only list[selectIndex]; closing the screen waits for the event handled in
            // onEventSnapChatChange.
            FIMManager.getInstance().setSnapChat(groupID, list[selectIndex])
        }

        val views = ArrayList<ListItem>()
        val itemClose = findViewById<ListItem>(R.id.itemClose)
        views.add(itemClose)
        val itemNow = findViewById<ListItem>(R.id.itemNow)
        views.add(itemNow)
        val item10s = findViewById<ListItem>(R.id.item10s)
        views.add(item10s)
        val item5m = findViewById<ListItem>(R.id.item5m)
        views.add(item5m)
        val item1h = findViewById<ListItem>(R.id.item1h)
        views.add(item1h)
        val item1d = findViewById<ListItem>(R.id.item1d)
        views.add(item1d)

        selectItem(views, selectIndex)

        index = 0
        for (view in views) {
            // Forces every row icon to dp16 by dp16, whatever size the layout gave it.
            val params = view.iconView.layoutParams
            params.width = getDimen(R.dimen.dp16)
            params.height = getDimen(R.dimen.dp16)
            view.iconView.layoutParams = params
            // Copied on each iteration because the lambda would otherwise capture the shared var
            // index, which ends at 6, past the end of both lists.
            val i = index
            view.setOnClickListener {
                selectItem(views, i)
            }
            index++
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Keeps selectIndex and the row images in step: the chosen row gets dy_mo2 and every other row
     * gets dy_mo1.
     */
    private fun selectItem(views: List<ListItem>, idx: Int) {
        selectIndex = idx
        var index1 = 0
        for (view in views) {
            if (index1 == idx) {
                view.setStartImageResource(R.mipmap.dy_mo2)
            } else {
                view.setStartImageResource(R.mipmap.dy_mo1)
            }
            index1++
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventSnapChatChange(event: SnapChatChangeEvent) {
        if (event.snapTime == 0) {
            ToastUtil.toastShortMessage(R.string.closeSnap)
        } else {
            ToastUtil.toastShortMessage(R.string.openSnap)
        }
        finish()
    }


}
