package com.velvera.base.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import com.velvera.base.R
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.BaseViewModel

/** Holds a screen's content with the loading view and the empty / error tip over it. */
class StateLayout(context: Context, content: View) : FrameLayout(context) {

    private val loadingView: View
    private val tipView: View

    init {
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        tipView = inflate(context, R.layout.base_state_tip, null).apply { gone() }
        loadingView = inflate(context, R.layout.base_state_loading, null).apply { gone() }
        addView(tipView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showLoading() = loadingView.visible()

    fun hideLoading() = loadingView.gone()

    /** Shows [tip] over the content, with an [action] button when [onAction] is given. */
    fun showTip(@StringRes tip: Int, @StringRes action: Int, onAction: OnClickListener?) {
        tipView.findViewById<TextView>(R.id.tvStateTip).setText(tip)
        tipView.findViewById<TextView>(R.id.tvStateAction).apply {
            if (onAction == null) {
                gone()
            } else {
                setText(action)
                setOnClickListener(onAction)
                visible()
            }
        }
        tipView.visible()
    }

    fun hideTip() = tipView.gone()

    /** Shows the loader while [viewModel] is loading, through [show] and [hide]. */
    fun observeLoading(owner: LifecycleOwner, viewModel: BaseViewModel<*>?, show: Runnable, hide: Runnable) {
        viewModel?.isLoading?.observe(owner) { if (it == true) show.run() else hide.run() }
    }
}
