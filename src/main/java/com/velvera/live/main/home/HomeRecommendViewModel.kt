/*
 * Loads the home recommendation data (news, hot matches, recommended hot plays and the playback
 * list) through the shared Model and puts each result into its own LiveData for the screen to
 * observe. Each request method subscribes a RequestListener, and its onSuccess writes the result
 * into the matching LiveData. The requests are independent of each other and can be called in any
 * order. Failures are handled differently: news and hot-match failures are ignored, a recommend
 * failure sets requestError, and a playback failure posts null.
 */
package com.velvera.live.main.home

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.Live
import com.velvera.live.entity.Match
import com.velvera.live.entity.News
import com.velvera.live.entity.Recommend

class HomeRecommendViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {

    /**
     * Each LiveData is created lazily on first access, so a property that is never observed or set
     * allocates nothing.
     */
    val news: MutableLiveData<List<News>> by lazy { MutableLiveData() }
    val recommend: MutableLiveData<Recommend> by lazy { MutableLiveData() }
    val hotMatch: MutableLiveData<List<Match>> by lazy { MutableLiveData() }
    val ranking: MutableLiveData<List<Anchor>> by lazy { MutableLiveData() }
    /**
     * Only a failure in getRecommendHotPlay writes this flag, and it is only ever set to true,
     * never reset to false.
     */
    val requestError: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val playBackList: MutableLiveData<List<Live>> by lazy { MutableLiveData() }

    override fun createModel() = Model

    /**
     * Satisfies SubscribeAnchorViewModel by handing back this same instance.
     */
    override fun getViewModel(): HomeRecommendViewModel {
        return this
    }

    // JVM name differs from the getter of the news property
    @JvmName("requestNews")
    fun getNews() {
        model.getNews().subscribe(object : RequestListener<List<News>>() {
            override fun onSuccess(result: List<News>) {
                news.value = result
            }

            // A failed request leaves news unchanged, so observers keep whatever list they had
            // before.
            override fun onFail(e: Throwable) {}
        })
    }

    // JVM name differs from the getter of the hotMatch property
    @JvmName("requestHotMatch")
    fun getHotMatch() {
        model.getHotMatch().subscribe(object : RequestListener<List<Match>>() {
            override fun onSuccess(result: List<Match>) {
                hotMatch.value = result
            }

            override fun onFail(e: Throwable) {}
        })
    }

    /**
     * The nullable page is passed to the model unchanged.
     */
    fun getRecommendHotPlay(page: Int?, limit: Int) {
        model.encryptionTypeHostRecommHotPlay(page, limit)
            .subscribe(object : RequestListener<Recommend>() {
                override fun onSuccess(result: Recommend) {
                    recommend.value = result
                }

                override fun onFail(e: Throwable) {
                    requestError.value = true
                }
            })
    }

    //获取回放
    fun getLiveRecordList() {
        // The playback request always asks with the argument 1.
        model.getLiveRecordList(1).subscribe(object : RequestListener<List<Live>>() {
            override fun onSuccess(result: List<Live>) {
                playBackList.value = result
            }

            override fun onFail(e: Throwable) {
                // Observers receive null on failure and must tell it apart from an empty list
                // returned on success.
                playBackList.value = null
            }
        })
    }
}
