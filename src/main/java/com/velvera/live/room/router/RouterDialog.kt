/*
 * Bottom-anchored dialog that lists router indexes from 0 up to a given size and reports the
 * tapped index to a callback. show() is the entry point: it stores the callback and puts size into
 * the arguments, then hands the dialog to the activity's fragment manager. onViewCreated reads
 * size back, builds the index list for RouterAdapter and wires each item click to
 * Callback.onRouter, followed by dismiss.
 */
package com.velvera.live.room.router

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.live.R

class RouterDialog : BaseDialog() {
    /**
     * This is read once, on first access, and is null only when there are no arguments;
     * onViewCreated unwraps it with !!, so show() must have set the arguments.
     */
    private val size: Int? by lazy { arguments?.getInt("size") }
    /**
     * The callback is kept only in this field, not in the arguments; while it is null, item taps
     * neither call back nor dismiss.
     */
    private var callback: Callback? = null
    private val adapter: RouterAdapter by lazy { RouterAdapter() }

    override fun getLayout(): Int {
        return R.layout.dialog_router
    }

    override fun getMargin(): Int {
        return getDimen(R.dimen.dp48)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvNegative).apply {
            setOnClickListener {
                dismiss()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@RouterDialog.adapter
        }
        val data = arrayListOf<Int>()
        val size = size!!
        // The range is inclusive, so size 3 yields [0, 1, 2, 3], which is four rows; a negative
        // size leaves the list empty.
        if (size >= 0) {
            for (i in 0..size) {
                data.add(i)
            }
        }
        adapter.data = data
        // The position doubles as the router index because data[i] == i.
        adapter.setOnItemClickListener { _, position ->
            callback?.let {
                it.onRouter(position)
                dismiss()
            }
        }
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    companion object {
        fun show(context: Context, size: Int, callback: Callback) {
            (context as? FragmentActivity)?.let { activity ->
                RouterDialog().apply {
                    this.callback = callback
                    arguments = Bundle().apply {
                        putInt("size", size)
                    }
                    show(
                        activity.supportFragmentManager,
                        hashCode().toString(),
                    )
                }
            }
        }
    }

    interface Callback {
        fun onRouter(index: Int)
    }
}
