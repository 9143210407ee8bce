/*
 * Holds one page of news results: paging counters plus a list of ListBean items, each of which can
 * nest a UserBean describing its author. Every field is a mutable property with a default of zero,
 * false, null or an empty list, so an instance is usable before any value is filled in. Several
 * fields are typed Any?, which lets them hold any value shape, so readers must check the runtime
 * type before using them.
 */
package com.velvera.live.entity

import java.util.ArrayList

class News2 {
    var totalCount = 0
    var pageNum = 0
    var pageSize = 0
    var totalPage = 0
    /**
     * Starts as an empty list rather than null, so iterating a fresh instance yields nothing
     * instead of failing.
     */
    var list = ArrayList<ListBean>()

    class ListBean {
        var title: String? = null
        var imgUrl: String? = null
        var listImgUrl: String? = null
        var coverPicture: String? = null
        var coverPictureHd: String? = null
        var preview: String? = null
        var keywords: String? = null
        var id: String? = null
        var userId: String? = null
        var categoryId: String? = null
        // Declared Any? rather than String?, so code that shows it as text has to cast or convert
        // it first.
        var nickName: Any? = null
        var content: String? = null
        var pageViews: Int = 0
        var createdDate: String? = null
        var mediaType: Int = 0
        var playUrl: String? = null
        var showType: Int = 0
        var commentStatus: Int = 0
        var likeCount: Int = 0
        var commentCount: Int = 0
        var status: Int = 0
        var reviewStatus: Int = 0
        var newsImgs: Any? = null
        var isIsLike: Boolean = false
        var user: UserBean? = null
        var isEditor: Int = 0
        var appShowType: Any? = null
        var webShareUrl: String? = null
        var labelArticleVOS: Any? = null
        var labelArticleDTOS: Any? = null
        var labels: Any? = null
        var labelList: Any? = null

        // Most of the author counters here are Any?, unlike the Int counters on ListBean, so they
        // carry no numeric default.
        class UserBean {
            var id: String? = null
            var nickname: String? = null
            var headImgUrl: String? = null
            var personalDesc: String? = null
            var followerCount: Any? = null
            var articleCount: Any? = null
            var videoCount: Any? = null
            var attentionStatus: Any? = null
            var commentCount: Any? = null
            var focusCount: Any? = null
            var dynamicCount: Any? = null
            var isEditor: Any? = null
            var createTime: String? = null
            var isAnchor: Any? = null
            var footprintCount: Any? = null
            var favoriteCount: Any? = null
            var sex: Int = 0
            var mobile: String? = null
            var area: String? = null
        }
    }
}
