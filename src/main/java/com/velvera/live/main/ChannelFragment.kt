/*
 * Hosts a child fragment that the subclass builds in the container layout. Setting needUpdate to
 * true and then calling update swaps in a fresh child.
 */
package com.velvera.live.main

import android.view.View
import androidx.fragment.app.Fragment
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R

abstract class ChannelFragment : BaseFragment<DefaultViewModel>() {

    var created = false
    var needUpdate = true

    abstract fun createFragment(): Fragment

    override fun getContentLayout(): Int {
        return R.layout.fragment_container
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        created = true
        update()
    }

    fun update() {
        // Before the view exists, created is false, so an early call leaves needUpdate set and
        // onContentViewCreated performs the pending swap.
        if (created && needUpdate) {
            needUpdate = false
            childFragmentManager.beginTransaction()
                .replace(R.id.container, createFragment())
                .commitNowAllowingStateLoss()
        }
    }

}
