/*
 * Shows a basketball match's index data as three tab-switched lists sharing one RecyclerView. When
 * the view is created, it wires the radio group to select(), which restyles the three tabs,
 * attaches that tab's adapter to rvIndex and toggles the empty-state text. It then observes the
 * view model's indexData, pushes each list into its adapter and reselects the left tab, and only
 * after that requests the data. Match type, id and room title come lazily from the hosting
 * RoomActivity. On a row click, they are passed with the row's company_id and a tab number (0, 1
 * or 2) to IndexDetailActivity.
 */
package com.velvera.live.match.index

import android.graphics.Typeface
import android.view.View
import androidx.annotation.IdRes
import com.blankj.utilcode.util.ColorUtils
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.room.RoomActivity
import kotlinx.android.synthetic.main.fragment_match_index_basketball.*

class IndexBasketballFragment : BaseFragment<IndexViewModel>() {

    // Null when the host is not a RoomActivity; that null then flows into the data request and
    // every detail launch.
    private val matchType by lazy {
        (activity as? RoomActivity)?.matchType
    }

    private val matchId by lazy {
        (activity as? RoomActivity)?.matchId
    }
    private val roomTitle by lazy {
        (activity as? RoomActivity)?.mRoomTitle
    }

    // Each wrapper holds an inner adapter whose data the observer fills, while select attaches the
    // wrapper itself to rvIndex.
    private val rqAdapter by lazy { BasketRqAdapter() }
    private val sfAdapter by lazy { BasketSfAdapter() }
    private val zfAdapter by lazy { BasketZfAdapter() }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_index_basketball
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            select(checkedId)
        }
        // 默认选中让球
        radioGroup.check(left.id)
        // Called directly as well, so the styling and empty state are set even when check fires no
        // change event; running select twice is harmless because it only sets fixed state.
        select(left.id)
        //数据回来还是得刷新列表
        viewModel.indexData.observe(this) {
            // Mapping: daxiao feeds the right tab, yazhi the left, ouzhi the center. Any of them
            // may be null, which select treats as empty.
            zfAdapter.adapter.data = it?.daxiao
            rqAdapter.adapter.data = it?.yazhi
            sfAdapter.adapter.data = it?.ouzhi
            sfAdapter.ouzhi_avg = it?.ouzhi_avg
            sfAdapter.ouzhi_min = it?.ouzhi_min
            sfAdapter.ouzhi_max = it?.ouzhi_max
            // Every update returns the user to the left tab, even if another tab was open.
            radioGroup.check(left.id)
            select(left.id)
        }
        // Issued after the observer is registered so the response is not missed; matchType and
        // matchId may still be null here.
        viewModel.getIndexData(matchType, matchId)
        GlobalViewModel.logAction(12)

        // The integer passed to IndexDetailActivity identifies the tab: 0 here, 1 for center, 2
        // for right. getOrNull ignores positions past the current data.
        rqAdapter.adapter.setOnItemClickListener { itemView, position ->
            rqAdapter.adapter.data?.getOrNull(position)?.let { data ->
                IndexDetailActivity.start(
                    itemView.context,
                    matchType,
                    matchId,
                    data.company_id,
                    0,
                    roomTitle
                )
            }
        }
        sfAdapter.adapter.setOnItemClickListener { itemView, position ->
            sfAdapter.adapter.data?.getOrNull(position)?.let { data ->
                IndexDetailActivity.start(
                    itemView.context,
                    matchType,
                    matchId,
                    data.company_id,
                    1,
                    roomTitle
                )
            }

        }
        zfAdapter.adapter.setOnItemClickListener { itemView, position ->
            zfAdapter.adapter.data?.getOrNull(position)?.let { data ->
                IndexDetailActivity.start(
                    itemView.context,
                    matchType,
                    matchId,
                    data.company_id,
                    2,
                    roomTitle
                )
            }
        }
    }

    // Only the three tab ids are handled; any other id changes nothing. The chosen tab gets
    // fontColor and bold, the other two darkColor2 and normal.
    fun select(@IdRes resId: Int) {
        when (resId) {
            left.id -> {
                left.setTextColor(ColorUtils.getColor(R.color.fontColor))
                left.setTypeface(null, Typeface.BOLD)
                center.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                center.setTypeface(null, Typeface.NORMAL)
                right.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                right.setTypeface(null, Typeface.NORMAL)
                rvIndex.adapter = rqAdapter
                // Null and empty both show tvNoData and hide the list, for example before the
                // first response arrives.
                if (rqAdapter.adapter.data.isNullOrEmpty()) {
                    tvNoData.visible()
                    rvIndex.gone()
                } else {
                    rvIndex.visible()
                    tvNoData.gone()
                }
            }
            center.id -> {
                center.setTextColor(ColorUtils.getColor(R.color.fontColor))
                center.setTypeface(null, Typeface.BOLD)
                left.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                left.setTypeface(null, Typeface.NORMAL)
                right.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                right.setTypeface(null, Typeface.NORMAL)
                rvIndex.adapter = sfAdapter
                if (sfAdapter.adapter.data.isNullOrEmpty()) {
                    tvNoData.visible()
                    rvIndex.gone()
                } else {
                    rvIndex.visible()
                    tvNoData.gone()
                }
            }
            right.id -> {
                right.setTextColor(ColorUtils.getColor(R.color.fontColor))
                right.setTypeface(null, Typeface.BOLD)
                left.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                left.setTypeface(null, Typeface.NORMAL)
                center.setTextColor(ColorUtils.getColor(R.color.darkColor2))
                center.setTypeface(null, Typeface.NORMAL)
                rvIndex.adapter = zfAdapter
                if (zfAdapter.adapter.data.isNullOrEmpty()) {
                    tvNoData.visible()
                    rvIndex.gone()
                } else {
                    rvIndex.visible()
                    tvNoData.gone()
                }
            }
        }
    }
}
