/*
 * Serves the ball-circle screens' network calls through Model. The feed list and a single item's
 * detail are pushed into lazily created LiveData, with null posted on failure so observers still
 * hear back. Like, comment and comment-list calls return the Observable, and the caller subscribes
 * and handles the result, as the fragment's like toggle does.
 */
package com.velvera.live.main.home

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.BallCircle
import com.velvera.live.entity.BallCircleDiscussInfo
import com.velvera.live.entity.BallCircleInfo
import rx.Observable

class BallCircleViewModel : BaseViewModel<Model>() {
    override fun createModel() = Model
    val ballCircleList by lazy { MutableLiveData<BallCircleInfo?>() }
    fun getBallList(page: Int, limit: Int) {
        // Each call posts one value; a failure and a null success look the same to observers,
        // which the fragment treats as no more pages.
        model.getBallList(page, limit, "", "")
            .subscribe(object : RequestListener<BallCircleInfo>(this) {
                override fun onFail(e: Throwable?) {
                    ballCircleList.value = null
                }

                override fun onSuccess(result: BallCircleInfo?) {
                    ballCircleList.value = result
                }

            })
    }

    /**
     * The caller subscribes and handles success and failure, which lets the fragment revert its
     * local like state.
     */
    fun ballNewsZan(id: Int, type: Int, zanType: Int): Observable<Response<Any>> =
        model.ballNewsZan(id, type, zanType)

    fun ballNewsComment(id: Int, comment_id: Int, content: String): Observable<Response<Any>> =
        model.ballNewsComment(id, comment_id, content)

    val ballCircleDetail by lazy { MutableLiveData<BallCircle?>() }
    /**
     * Detail results arrive only through ballCircleDetail, so a screen must observe it before or
     * after calling this to receive the item.
     */
    fun ballNewsDetail(id: Int) {
        model.ballNewsDetail(id)
            .subscribe(object : RequestListener<BallCircle>(this) {
                override fun onFail(e: Throwable?) {
                    ballCircleDetail.value = null
                }

                override fun onSuccess(result: BallCircle?) {
                    ballCircleDetail.value = result
                }

            })
    }

    fun ballNewsCommentList(
        id: Int,
        comment_id: Int,
        page: Int,
        limit: Int
    ): Observable<Response<BallCircleDiscussInfo>> = model.ballNewsCommentList(id, comment_id, page, limit)


}
