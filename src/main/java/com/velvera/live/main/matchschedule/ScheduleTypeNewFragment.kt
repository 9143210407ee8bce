/*
 * Shows a list of matches for one type that pages in both directions, starting from a time three
 * hours before now. Scrolling down requests later matches (dataType 1, 20 per page), which are
 * appended to the view model's allData; scrolling up requests earlier ones (dataType 2, 5 per
 * page), which are inserted at the front. isLoading, a page counter per direction and a finish
 * flag per direction keep these requests in step. firstMatchId marks the first match loaded, and
 * the back-to-today button appears while it is off screen and reloads through refresh.
 */
package com.velvera.live.main.matchschedule

import android.os.Bundle
import android.view.View
import com.solrenor.lib.utils.TimeUtil
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.net.RequestListener
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.base.vm.DefaultViewModel
import com.velvera.live.R
import com.velvera.live.calendar.CalendarActivity
import com.velvera.live.entity.Match
import kotlinx.android.synthetic.main.fragment_schedule_type_new.view.*

class ScheduleTypeNewFragment : RefreshFragment<DefaultViewModel>() {

    // Read from the arguments set by newInstance; 1 when no arguments are attached.
    val type by lazy { arguments?.getInt("type") ?: 1 }

    private val adapter by lazy { ScheduleTypeNewAdapter() }

    override fun getContentLayout() = R.layout.fragment_schedule_type_new

    // A direction's flag is set once it returns fewer rows than requested; further scrolls that
    // way are ignored until refresh clears it.
    private var isDownFinish = false
    private var isUpFinish = false
    // True while a request is in flight, so scroll-triggered loads in either direction do not
    // overlap.
    private var isLoading = false

    // Both counters start at 1 and advance on their own, one for later (down) pages and one for
    // earlier (up) pages.
    private var upPage = 1
    private var downPage = 1
    // Page size for later matches only; earlier pages always ask for 5.
    private var limit = 20

    /** 默认显示当日赛程 */
    private var time: Long = (TimeUtil.getCurrentTime() / 1000) - 3 * 60 * 60

    /** 刷新按钮显示 第一个赛事 */
    private var firstMatchId = ""

    // Built directly with type and held by this fragment, so its allData lives as long as this
    // fragment instance.
    private val scheduleViewModel by lazy { ScheduleNewViewModel(type) }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().imgNoData.gone()
        requireView().recyclerView.adapter = adapter
        //添加上下拉加载
        requireView().recyclerView.addOnScrollListener(onMoreLoadListener)
        // The first load passes first = true, so its first match becomes the anchor for the
        // back-to-today button.
        getSchedule(time, 1, true)
        //隐藏头部
        showHeader(false)
        //隐藏底部
        showFoot(false)
        //隐藏返回今天赛制的按钮
        showBackDay(false)

        //返回今天赛制的按钮
        requireView().backDayBtn.setOnClickListener {
            // backDay reloads from the same fixed starting time, then hides the button.
            this.backDay()
            showBackDay(false)
        }

        adapter.setOnItemChildClickListener { view, position ->
            adapter.data?.get(position)?.let { match ->
                when (view.id) {
                    // Only the calendar icon is handled: the date, month and year that TimeUtil
                    // takes from matchTime go to CalendarActivity with the match type and "all".
                    R.id.imgCalendar -> {
                        var date = TimeUtil.getDate(match.matchTime)
                        var month = TimeUtil.getMonth(match.matchTime);
                        var year = TimeUtil.getYear(match.matchTime);
                        CalendarActivity.start(
                            view.context,
                            match.hashCode(),
                            "赛程日历",
                            match.type, "all", year, month, date)
                    }
                }
            }
        }

    }

    companion object {
        /**
         * A null type falls back to 1, the same default the type property uses.
         */
        fun newInstance(integer: Int?) = ScheduleTypeNewFragment().apply {
            arguments = Bundle().apply {
                putInt("type", integer ?: 1)
            }
        }
    }

    private fun showBackDay(show: Boolean) {
        if (show) {
            requireView().backDayCardView.visible()
        } else {
            requireView().backDayCardView.gone()
        }
    }

    private fun backDay() {
        this.refresh()
    }

    // Resets both counters and finish flags and gives the view model and the adapter one shared
    // new empty list, then reloads page 1 of later matches; firstMatchId is kept.
    private fun refresh() {
        upPage = 1
        downPage = 1
        isDownFinish = false
        isUpFinish = false
        scheduleViewModel.allData = ArrayList()
        adapter.data = scheduleViewModel.allData
        getSchedule(time, 1)

        //隐藏头部
        showHeader(false)
        //隐藏底部
        showFoot(false)
    }


    /**
     * 上下拉加载监听
     */
    private val onMoreLoadListener = object : OnLoadMoreListener() {
        override fun onDownLoadMore() {
            if (!isLoading && !isDownFinish) {
                // The counter moves before the request; onFail steps it back if that page fails.
                downPage++
                getSchedule(time, 1)
            }
        }

        override fun onUpLoadMore() {
            if (!isLoading && !isUpFinish) {
                upPage++
                getSchedule(time, 2)
            }
        }

        // Finds the index of the row whose id equals firstMatchId (the last match counts; 0 if
        // none) and shows the button only when that index is outside firstItem up to lastItem - 1.
        // E.g. after 5 earlier rows are prepended the anchor is at index 5, so a view showing rows
        // 0 to 4 (lastItem 4) shows the button.
        override fun onPosition(firstItem: Int, lastItem: Int) {
            if (adapter.data != null) {
                if (firstItem <= adapter.data!!.size) {
                    if (lastItem <= adapter.data!!.size) {
                        var position = 0
                        var index = 0
                        adapter.data!!.forEach {
                            val id = it.id
                            if (id == firstMatchId) {
                                position = index
                            }
                            index++
                        }
                        if (firstItem <= position && position < lastItem) {
                            showBackDay(false)
                        } else {
                            showBackDay(true)
                        }
                    }
                }
            }
        }
    }

    private fun showHeader(isShow: Boolean) {
        if (isShow) {
            requireView().layoutHeader!!.visible()
        } else {
            requireView().layoutHeader!!.gone()
        }
    }


    private fun showFoot(isShow: Boolean) {
        if (isShow) {
            requireView().layoutFoot!!.visible()
        } else {
            requireView().layoutFoot!!.gone()
        }
    }

    // dataType 1 loads toward the footer; any other value loads toward the header.
    private fun showDataType(dataType: Int, isShow: Boolean) {
        if (dataType == 1) {
            showFoot(isShow)
        } else {
            showHeader(isShow)
        }
    }

    /**
     * dataType 1: load later matches (footer), 2: load earlier matches (header)
     */
    private fun getSchedule(time: Long, dataType: Int, first: Boolean = false) {
        isLoading = true
        // Each direction uses its own page and size: later pages ask for limit (20), earlier pages
        // for 5.
        val page = if (dataType == 1) downPage else upPage
        val pageLimit = if (dataType == 1) limit else 5

        showDataType(dataType, true)

        scheduleViewModel.getNewSchedule(time, dataType, page, pageLimit)
            .subscribe(object : RequestListener<List<Match>>() {
                override fun onSuccess(result: List<Match>?) {
                    // Only the first load sets the anchor, and only while it is empty; later loads
                    // and refresh leave it.
                    if (first && firstMatchId.isEmpty() && result != null && result.isNotEmpty()) {
                        firstMatchId = result[0]?.id.toString()
                    }

                    isLoading = false
                    // A short page ends that direction; e.g. asking for 20 and getting 12, or
                    // getting null, sets isDownFinish.
                    if (!(result != null && result.size == pageLimit)) {
                        if (dataType == 1) {
                            isDownFinish = true
                        } else {
                            isUpFinish = true
                        }
                    }

                    // Later matches go at the end and earlier matches go at index 0, so earlier
                    // pages stay above what is already shown.
                    if (dataType == 1) {
                        scheduleViewModel.allData.addAll(result.orEmpty())
                    } else {
                        scheduleViewModel.allData.addAll(0, result.orEmpty())
                    }

                    // Reassigning the same list runs the adapter's setter and so its
                    // onDataChanged.
                    adapter.data = scheduleViewModel.allData
                    onMoreLoadListener.stopLoadMore()

                    showDataType(dataType, false)

                    // The empty image follows the whole accumulated list, not just this page.
                    if (scheduleViewModel.allData.size == 0) {
                        requireView().imgNoData.visible()
                    } else {
                        requireView().imgNoData.gone()
                    }
                }

                override fun onFail(e: Throwable) {
                    isLoading = false
                    // A failed page is stepped back only while the counter still holds that page
                    // and it is above 1, so the next scroll asks for it again; e.g. downPage 3
                    // fails, goes back to 2, and the next scroll requests 3.
                    if (dataType == 1 && downPage == page && page > 1) downPage--
                    if (dataType != 1 && upPage == page && page > 1) upPage--
                    showDataType(dataType, false)
                }

            })
    }
}
