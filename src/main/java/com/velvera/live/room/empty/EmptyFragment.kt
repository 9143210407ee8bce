/*
 * A placeholder fragment: it inflates the shared recycler-view layout and hides the list as soon
 * as the content view exists, so the page shows nothing.
 */
package com.velvera.live.room.empty

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R

class EmptyFragment : BaseFragment<DefaultViewModel>() {

    /**
     * Looked up on first access, which happens in onContentViewCreated once the layout is
     * inflated.
     */
    private val recyclerView by lazy { findViewById(R.id.recycler_view) as RecyclerView }

    override fun getContentLayout(): Int {
        return R.layout.layout_recycler_view
    }

    companion object {

        fun newInstance(): EmptyFragment {
            return EmptyFragment()
        }

    }

    override fun onContentViewCreated(contentView: View) {
        super.onContentViewCreated(contentView)
        recyclerView.gone()
    }

}
