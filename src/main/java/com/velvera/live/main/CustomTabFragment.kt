/*
 * Shows a new MessageFragment in the container layout and replaces it whenever the customTab value
 * from the global server config changes while the view exists.
 */
package com.velvera.live.main

import android.view.View
import com.solrenor.im.conversion.MessageFragment
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel

class CustomTabFragment : BaseFragment<DefaultViewModel>() {
    var created = false

    /**
     * Defaults to 1 until a config arrives. The setter calls update only on a real change, so
     * repeated equal values leave the current child in place.
     */
    var customTab: Int = GlobalViewModel.serverConfig.value?.customTab ?: 1
        set(value) {
            if (field != value) {
                field = value
                update()
            }
        }

    override fun getContentLayout(): Int {
        return R.layout.fragment_container
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        GlobalViewModel.serverConfig.observe(this) {
            customTab = it?.customTab ?: 1
        }
        created = true
        update()
    }

    override fun onDestroyView() {
        // The observer is bound to the fragment rather than its view, so clearing this flag stops
        // later config changes from touching a destroyed container.
        created = false
        super.onDestroyView()
    }

    private fun update() {
        if (created) {
            val fragment = MessageFragment()
            childFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commitNowAllowingStateLoss()
        }
    }
}
