/*
 * Shows the user's groups as a checklist and returns the picked group ids to the activity that
 * started this screen for a result. Group lists from IMApp.groups go straight into the adapter.
 * Conversation updates only redraw the rows, so their unread badges refresh. The selected ids live
 * in the adapter's conversationIds. Tapping a row and tapping its checkbox both toggle that list.
 * The title-bar icon turns the ids into strings and finishes with them under "chatId".
 */
package com.solrenor.im.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.lib.utils.ToastUtil
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import androidx.recyclerview.widget.RecyclerView

class RecommCardGroupActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Falls back to 0 when the extra is missing; sendResult passes this same number to setResult,
     * so the caller gets its request code back as the result code.
     */
    private val requestCode by lazy { intent.getIntExtra("requestCode", 0) }

    private val adapter: RecommCardGroupAdapter by lazy {
        RecommCardGroupAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fr_group_chat)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The new value is ignored; rebinding is enough because the adapter reads unread counts
        // from IMApp at bind time.
        IMApp.conversation.observe(this) {
            adapter.onDataChanged()
        }
        IMApp.groups.observe(this) {
            adapter.data = it
        }
        // The CheckBox has already flipped its own checked state, so only the selected-id list is
        // toggled here.
        adapter.setOnItemChildClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let {
                when (view.id) {
                    R.id.icCheckBox -> {
                        if (adapter.conversationIds.contains(it.id)) {
                            adapter.conversationIds.remove(it.id)
                        } else {
                            adapter.conversationIds.add(it.id)
                        }
                    }
                }
            }
        }
        // A row tap does not touch the CheckBox, so the box is set by hand to stay in step with
        // conversationIds.
        adapter.setOnItemClickListener { view, position ->
            adapter.data?.getOrNull(position)?.let {
                val icCheckBox = view.findViewById<CheckBox>(R.id.icCheckBox)
                if (adapter.conversationIds.contains(it.id)) {
                    adapter.conversationIds.remove(it.id)
                    icCheckBox.isChecked = false
                } else {
                    adapter.conversationIds.add(it.id)
                    icCheckBox.isChecked = true
                }
            }
        }

        titleBar.addIconMenu(R.mipmap.dy_mo2) {
            // With nothing selected the user sees a toast and the screen stays open.
            if (adapter.conversationIds.size == 0) {
                ToastUtil.toastLongMessage(R.string.pleaseChoose)
                return@addIconMenu
            }
            // Each Long id becomes its decimal string, e.g. 42 becomes "42".
            val stringIds: ArrayList<String> = arrayListOf()
            adapter.conversationIds.forEach {
                stringIds.add("" + it)
            }
            sendResult(stringIds)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    companion object {
        fun start(act: Activity, requestCode: Int?) {
            // A null request code starts nothing, since startActivityForResult needs an Int.
            if (requestCode == null) return
            val intent = Intent(act, RecommCardGroupActivity::class.java)
            intent.putExtra("requestCode", requestCode)
            act.startActivityForResult(intent, requestCode)
        }
    }

    private fun sendResult(stringIds: ArrayList<String>) {
        val result = Intent()
        result.putStringArrayListExtra("chatId", stringIds)
        setResult(requestCode, result)
        finish()
    }
}
