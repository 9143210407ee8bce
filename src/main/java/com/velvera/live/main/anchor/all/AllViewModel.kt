/*
 * Holds the LiveData behind the all-anchors screen and fills it from Model requests. Each request
 * subscribes with a RequestListener. Success posts the result list, while a failed banner, ranking
 * or live request posts null. A successful live-room request also derives streaming from the same
 * list, so living is set before streaming.
 */
package com.velvera.live.main.anchor.all

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Banner
import com.velvera.live.entity.IMAnchor
import com.velvera.live.entity.Live

class AllViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {

    /**
     * banner
     */
    val banners by lazy { MutableLiveData<List<Banner>?>() }

    /**
     * 主播排行榜
     */
    val ranking by lazy { MutableLiveData<List<Anchor>?>() }

    /**
     * 直播中
     */
    val living by lazy { MutableLiveData<List<Live>?>() }

    /**
     * 直播中-用于设置直播中的banner
     */
    val streaming by lazy { MutableLiveData<List<Live>?>() }

    /**
     * 推荐的主播
     */
    val recommendAnchors by lazy { MutableLiveData<List<IMAnchor>>() }

    override fun createModel(): Model = Model

    /**
     * Banner
     */
    fun getBanner() {
        model.getBanner().subscribe(object : RequestListener<List<Banner>>() {
            override fun onSuccess(result: List<Banner>) {
                banners.value = result
            }

            override fun onFail(e: Throwable?) {
                this@AllViewModel.banners.value = null
            }
        })
    }

    /**
     * 主播排行榜
     */
    fun getAnchorRanking() {
        model.getAnchorRanking().subscribe(object : RequestListener<List<Anchor>>() {
            override fun onSuccess(result: List<Anchor>) {
                ranking.value = result
            }

            override fun onFail(e: Throwable?) {
                // The fragment hands this null straight to the ranking adapter.
                ranking.value = null
            }
        })
    }

    /**
     * 正在直播
     */
    fun getLiving_2() {
        model.getLiving().subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>) {
                // living is set first, so its observer runs before streaming's. A failure leaves
                // streaming at its last value.
                living.value = result
                getStreaming(result)
            }

            override fun onFail(e: Throwable?) {
                living.value = null
            }
        })
    }

    /**
     * 获取正在直播的banner
     */
    fun getStreaming(list: List<Live>?) {
        // Keeps only entries whose living() is true, and a null entry is dropped. A null list
        // yields null. Example: three rooms with living() true, false and true give two streaming
        // banners.
        streaming.value = list?.filter { it?.living() == true }
    }

    /**
     * 根据热度排序
     */
    fun getHotRankAnchor() {
        // Requested only when the live list is null or empty. A failure posts nothing, so no panel
        // update follows.
        model.hostRankingList().subscribe(object : RequestListener<List<IMAnchor>>() {
            override fun onSuccess(result: List<IMAnchor>) {
                recommendAnchors.value = result
            }

            override fun onFail(e: Throwable?) {

            }
        })
    }

    /**
     * 推荐主播
     */
    fun getRecommendAnchor() {
        model.getRecommendAnchor().subscribe(object : RequestListener<List<Anchor>>() {
            override fun onSuccess(result: List<Anchor>) {

            }

            override fun onFail(e: Throwable?) {

            }
        })
    }

    override fun getViewModel(): AllViewModel = this
}
