/*
 * Lists the user's point records. onCreate attaches IntegralAdapter to the RecyclerView and starts
 * observing IntegralViewModel.integralList, then triggers the fetch. Every emitted list replaces
 * the adapter's data and redraws all rows.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.entity.IntegralDetail

class IntegralActivity : BaseStatefulActivity<IntegralViewModel>() {
    private val integralAdapter by lazy { IntegralAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral)
        // The RecyclerView in activity_integral has the id tvIntegral.
        findViewById<RecyclerView>(R.id.tvIntegral).adapter = integralAdapter

        viewModel.integralList.observeForever {
            // The cast requires each emitted value to be a non-null ArrayList; null or another
            // List type fails here.
            integralAdapter.data = it as ArrayList<IntegralDetail>
        }
        viewModel.getIntegralList_2()
    }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, IntegralActivity::class.java))
        }
    }
}
