/*
 * Hosts one filter page per competition group in a tabbed ViewPager, built only once a
 * FilterRequest arrives. Registering with EventBus in onCreate delivers a pending sticky request
 * at once on the main thread. That call stores the request, creates the pager adapter and jumps to
 * the previously chosen page, then removes the sticky event so it is not delivered again. Pages
 * read the stored request back from this activity.
 */
package com.velvera.live.main.schedule.filter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.event.FilterRequest
import com.velvera.live.main.schedule.Filterable
import kotlinx.android.synthetic.main.activity_match_filter.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 讲解 赛事筛选页面
 */
class MatchFilterActivity : BaseTitleBarActivity<DefaultViewModel>(), ViewPager.OnPageChangeListener {

    companion object {

        fun start(context: Context?) {
            context?.startActivity(Intent(context, MatchFilterActivity::class.java))
        }

    }

    /**
     * Stays null until filter runs, and the fragments built by the adapter read it lazily from
     * here.
     */
    var request: FilterRequest? = null

    var adapter: MatchFragmentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_filter)
        // 初始化tab标签
        typeTab.setupWithViewPager(vpMatch)
        // 初始化viewpager
        vpMatch.addOnPageChangeListener(this)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun filter(request: FilterRequest) {
        this.request = request
        // 初始化Adapter
        adapter = MatchFragmentAdapter(supportFragmentManager, request)
        vpMatch.adapter = adapter
        // Keeps every page alive, so each page keeps its selections while the user swipes.
        vpMatch.offscreenPageLimit = adapter?.count ?: 0
        // 第几个选中
        vpMatch.setCurrentItem(request.result.index, false)
        EventBus.getDefault().removeStickyEvent(FilterRequest::class.java)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // 刷新选中的赛事
    override fun onPageSelected(position: Int) {
        // Any page that implements Filterable redraws its list when it becomes current, and
        // getOrNull copes with a missing adapter or position.
        adapter?.fragments?.getOrNull(position)?.let {
            if (it is Filterable) {
                it.refresh()
            }
        }
    }

}
