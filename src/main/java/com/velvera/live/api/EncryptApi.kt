/*
 * Declares the app's HTTP endpoints as a Retrofit interface, covering login and heartbeat,
 * favourites, match schedules and statistics, live rooms, gifts, tasks, ball-circle posts and
 * account records. Each method maps to one GET or POST path, and Retrofit builds the request from
 * the annotated arguments. Every method returns an rx Observable that emits the decoded body. All
 * but getBasketballRealtimeData and analysis wrap the payload in the app's Response type; those
 * two deliver the raw body as a String for the caller to parse. Several defaults read User, Config
 * or FUIKit, so identity and version values are computed at each call rather than fixed.
 */
package com.velvera.live.api

import com.solrenor.lib.FUIKit
import com.velvera.base.net.Response
import com.velvera.base.util.Config
import com.velvera.live.entity.AnalysisData
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.AnchorVerifyInfo
import com.velvera.live.entity.Area
import com.velvera.live.entity.BallCircle
import com.velvera.live.entity.BallCircleDiscussInfo
import com.velvera.live.entity.BallCircleInfo
import com.velvera.live.entity.Banner
import com.velvera.live.entity.BasketballScoreRanking
import com.velvera.live.entity.BasketballStat
import com.velvera.live.entity.Bill
import com.velvera.live.entity.Charge
import com.velvera.live.entity.CheckUpdate
import com.velvera.live.entity.Competition
import com.velvera.live.entity.Country
import com.velvera.live.entity.DayMatchCount
import com.velvera.live.entity.ExchangeDetail
import com.velvera.live.entity.FootballPlayerWrapper
import com.velvera.live.entity.FootballStat
import com.velvera.live.entity.Gift
import com.velvera.live.entity.HomeCircleNews
import com.velvera.live.entity.HomeOption
import com.velvera.live.entity.HomeSearch
import com.velvera.live.entity.HomeSearchResult
import com.velvera.live.entity.HostZan
import com.velvera.live.entity.HostZanInfo
import com.velvera.live.entity.HotSearch
import com.velvera.live.entity.IMAnchor
import com.velvera.live.entity.Index
import com.velvera.live.entity.IndexData
import com.velvera.live.entity.IndexDetail
import com.velvera.live.entity.IntegralDetail
import com.velvera.live.entity.Intelligence
import com.velvera.live.entity.League
import com.velvera.live.entity.Live
import com.velvera.live.entity.LoginInfo
import com.velvera.live.entity.LookOrSend
import com.velvera.live.entity.Match
import com.velvera.live.entity.MatchDetail
import com.velvera.live.entity.MatchFormation
import com.velvera.live.entity.MatchList
import com.velvera.live.entity.MatchType
import com.velvera.live.entity.Msg
import com.velvera.live.entity.News
import com.velvera.live.entity.News2
import com.velvera.live.entity.NewsDetail
import com.velvera.live.entity.NoticeConfig
import com.velvera.live.entity.PlayerInfo
import com.velvera.live.entity.RecommHost
import com.velvera.live.entity.Recommend
import com.velvera.live.entity.RoomInfo
import com.velvera.live.entity.ScoreRanking
import com.velvera.live.entity.SearchResult
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.ShareConfig
import com.velvera.live.entity.ShareInfo
import com.velvera.live.entity.ShopMall
import com.velvera.live.entity.Stage
import com.velvera.live.entity.SystemMessage
import com.velvera.live.entity.Task
import com.velvera.live.entity.Team
import com.velvera.live.entity.TeamInfo
import com.velvera.live.entity.TeamMember
import com.velvera.live.entity.User
import com.velvera.live.entity.UserInfo
import com.velvera.live.entity.UserSignStatus

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface EncryptApi {
    /**
     * 获取服务器配置
     */
    @GET("/app/encryptionServerConfig")
    fun getServerConfig(@Query("check_id") uid: String? = "",
                        @Query("check_type") check_type: Int = 2): Observable<Response<ServerConfig>>

    /**
     * 设置极光推送ID
     */
    @GET("/app/setUserJGPushId")
    fun setUserJGPushId(@Query("check_id") uid: String? = "",
                        @Query("check_type") check_type: Int = 2,
                        @Query("jg_push_id") jg_push_id: String?): Observable<Response<Boolean>>

    /**
     * 免密登陆
     */
    @GET("/app/encryptionCustomerLoginFree")
    fun encryptionCustomerLoginFree(@Query("phone") phone: String?,
                                    @Query("uid") uid: Long?,
                                    @Query("fastkey") token: String?,
                                    @Query("client") client: String? = "android",
                                    @Query("now_version") now_version: String? = FUIKit.getVersion()): Observable<Response<LoginInfo>>

    /**
     * 游客登录
     */
    @GET("/app/encryptionTouristsFree")
    fun encryptionTouristsFree(@Query("phone_code") phone: String?,
                               @Query("url") url: String?,
                               @Query("uid") uid: Long?,
                               @Query("client") client: String? = "android",
                               @Query("now_version") now_version: String? = FUIKit.getVersion()): Observable<Response<LoginInfo>>

    /**
     * 检查主播可以获得的奖励
     */
    @GET("/app/checkHostZanInfo")
    fun checkHostZanInfo(@Query("free_fid") phone: String?,
                         @Query("groupId") uid: String?): Observable<Response<HostZanInfo>>

    /**
     * 获取主播免费点赞或送礼物
     */
    @GET("/app/hostZan")
    fun hostZan(@Query("free_fid") phone: String?,
                @Query("groupId") uid: String?,
                @Query("type") type: Int?): Observable<Response<HostZan>>

    /**
     * 检查IM群规则
     */
    @GET("/app/checkGroupRule")
    fun checkGroupRule(@Query("customer_id") id: String? = "${User.getId()}",
                       @Query("token") token: String? = User.getToken(),
                       @Query("type") type: Int?): Observable<Response<Map<String, Int>>>
    /**
     * 获取免费公爵试看次数
     */
    @GET("/app/userLookOrSend")
    fun userLookOrSend(@Query("type") type: Int? = 3,
                       @Query("customer_id") phone: Long? = User.getId(),
                       @Query("token") uid: String? = User.getToken()): Observable<Response<LookOrSend>>

    /**
     * 获取签到状态
     */
    @GET("/app/userSignStatus")
    fun userSignStatus(@Query("customer_id") customer_id: Long? = User.getId(),
                       @Query("token") token: String? = User.getToken()): Observable<Response<UserSignStatus>>
    /**
     * 心跳
     */
    @GET("/app/encryptionHeartLog")
    fun heartBeat(@Query("user_type") userType: Int,
                  @Query("user_id") userId: String?,
                  @Query("phone") phone: String?
                  = Config.getString("phone", ""),
                  @Query("phone_code") phoneCode: String?
                  = Config.getDeviceId() ?: "",
                  @Query("client") client: String? = "android"): Observable<Response<Boolean>>

    /**
     * 心跳
     */
    @GET("/app/encryptionHeartLogCustomer")
    fun encryptionHeartLogCustomer(@Query("customer_id") customer_id: Long? = User.getId(),
                  @Query("token") token: String? = User.getToken()): Observable<Response<Boolean>>
    /**
     * 加入群成功
     */
    @GET("/app/encryptionLiveLog")
    fun enterRoom(@Query("user_id") userId: String?,
                  @Query("type") type: Int,
                  @Query("room_id") roomId: String?,
                  @Query("client") client: String?): Observable<Response<Any>>

    /**
     * 注销
     */
    @GET("/app/logOffCustomer")
    fun logOffCustomer(@Query("customer_id") customer_id: Long? = User.getId(),
                       @Query("token") token: String? = User.getToken()): Observable<Response<Any>>
    /**
     * 获取所有未读系统消息
     */
    @GET("/app/encryptionSystemMessage")
    fun getSystemMessage(): Observable<Response<List<SystemMessage>>>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/app/encryptionCustomerLogin")
    fun login(@Query("phone") phone: String?,
              @Query("code") code: String?,
              @Field("password") password: String?,
              @Query("client") client: String? = "android",
              @Query("now_version") now_version: String? = FUIKit.getVersion()): Observable<Response<LoginInfo>>

    /**
     * 发送短信验证码
     */
    @GET("/app/encryptionSendCode")
    fun getSmsCode(@Query("phone") phone: String?): Observable<Response<Any>>

    /**
     * 校验短信验证码
     */
    @GET("/app/encryptionPhoneCode")
    fun verifySmsCode(@Query("phone") phone: String?,
                      @Query("code") code: String?): Observable<Response<LoginInfo>>

    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("/app/encryptionUpdateUserPwd")
    fun setPassword(@Query("customer_id") userId: String?,
                    @Query("token") token: String?,
                    @Field("password") password: String?,
                    @Field("other_password") password2: String?): Observable<Response<Any>>

    /**
     * 获取用户签名
     */
    @GET("/app/encryptionSign")
    fun getUserSig(@Query("id") id: String?): Observable<Response<String>>

    /**
     * 获取赛程
     */
    @GET("/app/encryptionMatch")
    fun getSchedule(@Query("type_id") type: Int?,
                    @Query("time") time: Long?): Observable<Response<List<Match>>>

    /**
     * This overload of getSchedule hits the same path but never sends time, so the request carries
     * type_id alone. That is the same request as the two-argument form with time = null, because
     * Retrofit drops null queries. If the path or the type_id name changes on the server, both
     * overloads must be edited together, since nothing links them.
     */
    @GET("/app/encryptionMatch")
    fun getSchedule(@Query("type_id") type: Int?): Observable<Response<List<Match>>>

    /**
     * 获取推荐的类型
     */
    @GET("/app/encryptionRecommType")
    fun getHomeTabs(): Observable<Response<List<League>>>

    /**
     * 获取推荐主播
     */
    @GET("/app/encryptionRecommLive")
    fun getHomeRecommendLive(@Query("com_id") id: String?,
                             @Query("type_id") type: Int?): Observable<Response<List<Live>>>

    /**
     * 获取热门赛事
     */
    @GET("/app/encryptionRecommMatch")
    fun getHotMatch(): Observable<Response<List<Match>>>

    /**
     * 获取所有正在进行的赛程
     */
    @GET("/app/encryptionNowGetHotMatch")
    fun getTodayHotMatch(): Observable<Response<List<Match>>>

    /**
     * 获取个人信息
     */
    @GET("/app/encryptionShowCustomer")
    fun getUserInfo(@Query("customer_id") id: String?,
                    @Query("token") token: String?): Observable<Response<UserInfo>>

    /**
     * 获取推荐主播
     */
    @GET("/app/encryptionTypeHostRecomm")
    fun getTypeRecommend(@Query("is_has_video") customVideo: String? = "0"): Observable<Response<List<Recommend>>>

    /**
     * 获取收藏的主播
     */
    @GET("/app/encryptionShowFocusHost")
    fun starAnchor(@Query("customer_id") id: String?,
                   @Query("token") token: String?): Observable<Response<List<Live>>>

    /**
     * 收藏主播
     */
    @GET("/app/encryptionFocusHost")
    fun starAnchor(@Query("customer_id") id: String?,
                   @Query("token") token: String?,
                   @Query("host_id") ids: String?): Observable<Response<Boolean>>

    /**
     * 获取主播内容
     */
    @GET("/app/encryptionHostRecomm")
    fun getRecommendAnchor(): Observable<Response<List<Anchor>>>

    /**
     * 删除收藏主播
     */
    @GET("/app/encryptionFocusHost")
    fun unStarAnchor(@Query("customer_id") id: String?,
                     @Query("token") token: String?,
                     @Query("host_id") hostId: String?,
                     @Query("del") del: Int?): Observable<Response<Boolean>>

    /**
     * 获取收藏的赛事
     */
    @GET("/app/encryptionShowFocusEvent")
    fun starMatch(@Query("customer_id") id: String?,
                  @Query("token") token: String?,
                  @Query("type_id") type: Int?): Observable<Response<List<Match>>>

    /**
     * 收藏赛事成功
     */
    @GET("/app/encryptionFocusEvent")
    fun starMatch(@Query("customer_id") id: String?,
                  @Query("token") token: String?,
                  @Query("event_id") ids: String?): Observable<Response<Boolean>>

    /**
     * 获取收藏的联赛
     */
    @GET("/app/encryptionShowFocusLeague")
    fun starLeague(@Query("customer_id") id: String?,
                   @Query("token") token: String?): Observable<Response<List<League>>>

    /**
     * 收藏联赛成功
     */
    @GET("/app/encryptionFocusLeague")
    fun starLeague(@Query("customer_id") id: String?,
                   @Query("token") token: String?,
                   @Query("league_id") ids: String?): Observable<Response<Boolean>>

    /**
     * 取消收藏赛事
     */
    @GET("/app/encryptionFocusEvent")
    fun unStarMatch(@Query("customer_id") id: String?,
                    @Query("token") token: String?,
                    @Query("event_id") eventId: String?,
                    @Query("del") del: Int?): Observable<Response<Boolean>>

    /**
     * 搜索热门（赛事|主播）
     */
    @GET("/app/encryptionSearchShow")
    fun getSearchShow(): Observable<Response<List<HomeSearch>>>

    /**
     * 搜索（赛事|主播）数据
     */
    @GET("/app/encryptionHomeSearchData")
    fun getSearchData(@Query("content") content: String?): Observable<Response<HomeSearchResult>>

    /**
     * 获取主播主题分类
     */
    @GET("/app/encryptionAddress")
    fun getAreaList(@Query("type_id") type: Int?): Observable<Response<List<Area>>>

    /**
     * 获取主播主题分类国家匹配
     */
    @GET("/app/encryptionAddressCountry")
    fun getAreaCountry(@Query("type_id") type: Int?, @Query("category_id") id: String?): Observable<Response<List<Country>>>

    /**
     * 获取主播主题分类对应的联赛
     */
    @GET("/app/encryptionAddressComList")
    fun getAreaCompetition(@Query("type_id") type: Int?,
                           @Query("category_id") areaId: String?,
                           @Query("country_id") countryId: String?): Observable<Response<List<League>>>

    /**
     * 搜索主播
     */
    @GET("/app/encryptionHostSearch")
    fun search(@Query("search_title") title: String?): Observable<Response<SearchResult>>

    /**
     * 搜索热门
     */
    @GET("/app/encryptionHotSearch")
    fun getHotSearch(): Observable<Response<List<HotSearch>>>

    /**
     * 获取所有联赛信息
     */
    @GET("/app/encryptionCompetition")
    fun getAllLeague(): Observable<Response<List<League>>>

    /**
     * 获取所有频道信息
     */
    @GET("/app/encryptionAllChannle")
    fun getAllChannel(): Observable<Response<List<League>>>

    /**
     * 获取网站配置（下载地址等信息）
     */
    @GET("/app/encryptionConfig")
    fun getShareConfig(): Observable<Response<ShareConfig>>

    /**
     * 获取分享信息
     */
    @GET("/app/encryptionShare")
    fun getShareInfo(): Observable<Response<ShareInfo>>

    /**
     * 获取赛事所有配置列表
     */
    @GET("app/encryptionHomeOptionType")
    fun encryptionHomeOptionType(): Observable<Response<List<HomeOption>>>

    /**
     * 获取赛事配置轮播图
     */
    @GET("app/encryptionLiveActivity")
    fun encryptionLiveActivity(): Observable<Response<List<Banner>>>

    /**
     * 获取推荐主播
     */
    @GET("/app/encryptionTypeHostRecomm")
    fun getRecommend(@Query("type") type: Int?,
                     @Query("is_has_video") customVideo: String? = "0"): Observable<Response<List<Live>>>

    /**
     * 获取赛事简要信息
     */
    @GET("/app/encryptionMatchInfo")
    fun getMatchInfo(@Query("type_id") type_id: Int?,
                     @Query("id") id: String?): Observable<Response<Match>>

    /**
     * 获取赛事直播简要信息
     */
    @GET("/app/encryptionMatchDetail")
    fun getMatch(@Query("type_id") type: Int?,
                 @Query("jump_event_id") id: String?): Observable<Response<Match>>

    /**
     * 获取赛事直播源
     */
    @GET("/app/encryptionHostMatch")
    fun getLiveSource(@Query("type_id") type: Int?,
                      @Query("id") id: String?): Observable<Response<List<Live>>>

    /**
     * 获取历史记录
     */
    @GET("/app/encryptionHostRoom")
    fun getWatchHistory(@Query("room_id") roomIds: String?): Observable<Response<List<Live>>>

    /**
     * 获取历史记录（首页）
     */
    @GET("/app/encryptionLiveRecordList")
    fun encryptionLiveRecordList(@Query("is_home_page") is_home_page: Int = 0): Observable<Response<List<Live>>>

    /**
     * 加入群
     */
    @GET("/app/encryptionInGroup")
    fun enterRoom(@Query("nickname") nickname: String?,
                  @Query("groupId") groupId: String?): Observable<Response<Boolean>>

    /**
     * 上传图片
     */
    @POST("/app/uploadImage")
    fun uploadImage(@Body body: RequestBody): Observable<Response<String>>

    /**
     * 更新用户头像
     */
    @POST("/app/encryptionUpdatePortrait")
    fun uploadPortrait(@Query("customer_id") id: String?,
                       @Query("token") token: String?,
                       @Body body: RequestBody): Observable<Response<Boolean>>

    /**
     * 获取主播信息
     */
    @GET("/app/encryptionHostInfo")
    fun getRoomInfo(@Query("room_id") roomId: String?): Observable<Response<RoomInfo>>

    /**
     * 获取排行榜
     */
    @GET("/app/encryptionHostPaiHang")
    fun getAnchorRanking(): Observable<Response<List<Anchor>>>

    /**
     * 获取主播群排行榜
     */
    @GET("/app/hostRankingList")
    fun hostRankingList(@Query("type") type: Int?,
                        @Query("check_type") check_type: Int,
                        @Query("check_id") check_id: String?): Observable<Response<List<IMAnchor>>>

    /**
     * 反馈
     */
    @GET("/app/encryptionCustomerBack")
    fun feedback(@Query("customer_id") id: String?,
                 @Query("token") token: String?,
                 @Query("content") content: String?,
                 @Query("contact") contact: String?,
                 @Query("class") clazz: String?,
                 @Query("img_list") img_list: List<String>?): Observable<Response<Boolean>>

    /**
     * 设置个人信息
     */
    @GET("/app/encryptionEditName")
    fun editNickname(@Query("customer_id") id: String?,
                     @Query("token") token: String?,
                     @Query("username") username: String?): Observable<Response<Boolean>>

    /**
     * 检查更新
     */
    @GET("/app/encryptionVersionApp")
    fun getVersionApp(@Query("version") id: String? = "",
                      @Query("check_id") uid: String? = "",
                      @Query("check_type") check_type: Int = 2,
                      @Query("type") token: String? = "android"): Observable<Response<CheckUpdate>>

    /**
     * 获取礼物列表
     */
    @GET("/app/encryptionGiftList")
    fun getGift(): Observable<Response<List<Gift>>>

    /**
     * 赠送礼物
     */
    @GET("/app/encryptionGivingGift")
    fun sendGift(@Query("customer_id") id: String?,
                 @Query("token") token: String?,
                 @Query("gift_id") giftId: String?,
                 @Query("room_id") roomId: String?): Observable<Response<Boolean>>


    /**
     * 获取钻石流水
     */
    @GET("/app/encryptionCustomerBill")
    fun getBill(@Query("customer_id") id: String? = "${User.getId()}",
                @Query("token") token: String? = User.getToken()): Observable<Response<List<Bill>>>


    /**
     * 获取任务列表
     */
    @GET("/app/encryptionTask")
    fun getTask(@Query("customer_id") id: String? = "${User.getId()}",
                @Query("token") token: String? = User.getToken()): Observable<Response<List<Task>>>
    /**
     * 领取任务奖励
     */
    @GET("/app/encryptionReceiveTask")
    fun rewardTask(@Query("customer_id") id: String? = "${User.getId()}",
                   @Query("token") token: String? = User.getToken(),
                   @Query("task_id") taskId: String?): Observable<Response<Boolean>>
    /**
     * 完成任务
     */
    @GET("/app/encryptionTaskEnd")
    fun completeTask(@Query("customer_id") id: String? = "${User.getId()}",
                     @Query("token") token: String? = User.getToken(),
                     @Query("task_id") taskId: String?): Observable<Response<Boolean>>
    /**
     * 获取充值套餐
     */
    @GET("/app/encryptionTopUpList")
    fun getChargeList(): Observable<Response<List<Charge>>>
    /**
     * 获取基本盘球列表
     */
    @GET("/app/ballNewsList")
    fun getBallList(@Query("page") page: Int = 1,
                    @Query("limit") limit: Int = 20,
                    @Query("customer_id") id: String? = "",
                    @Query("token") token: String? = ""): Observable<Response<BallCircleInfo>>
    /**
     * 获取评论列表
     */
    @GET("/app/ballNewsCommentList")
    fun ballNewsCommentList(@Query("id") id: Int = 0,
                            @Query("comment_id") comment_id: Int = 20,
                            @Query("page") page: Int = 1,
                            @Query("limit") limit: Int = 20,
                            @Query("customer_id") customer_id: String? = "${User.getId()}",
                            @Query("token") token: String? = "${User.getToken()}"): Observable<Response<BallCircleDiscussInfo>>
    /**
     * 发表评论
     */
    @GET("/app/ballNewsComment")
    fun ballNewsComment(@Query("id") id: Int,
                        @Query("comment_id") comment_id: Int,
                        @Query("content") content: String?,
                        @Query("customer_id") customer_id: String? = "${User.getId()}",
                        @Query("token") token: String? = "${User.getToken()}"): Observable<Response<Any>>

    /**
     * 点赞
     */
    @GET("/app/ballNewsZan")
    fun ballNewsZan(@Query("id") id: Int = 0,
                    @Query("type") type: Int = 0,
                    @Query("zan_type") zan_type: Int = 0,
                    @Query("customer_id") customer_id: String? = "${User.getId()}",
                    @Query("token") token: String? = User.getToken()): Observable<Response<Any>>

    /**
     * 获取详情列表
     */
    @GET("/app/ballNewsDetail")
    fun ballNewsDetail(@Query("id") id: Int = 0,
                       @Query("customer_id") customer_id: String? = "${User.getId()}",
                       @Query("token") token: String? = "${User.getToken()}"): Observable<Response<BallCircle>>
    //首页盘球文章列表
    @GET("/app/ballNewsListHome")
    fun ballNewsListHome(): Observable<Response<HomeCircleNews>>
    /**
     * 跳转直播间
     */
    @GET("/app/encryptionMatchCheckHost")
    fun encryptionJumpToRoom(@Query("match_type") match_type: Int,
                             @Query("match_id") token: String?): Observable<Response<Int>>
    //  首页文章列表
    @GET("/app/encryptionNewsData")
    fun getNewsList(@Query("pageNum") pageNum: Int,
                    @Query("pageSize") pageSize: Int = 20,
                    @Query("client_channel") client_channel: String? = "bro-news"): Observable<Response<News2>>
    // 文章详情
    @GET("/app/encryptionNewsContent")
    fun getNewsDetail(@Query("id") id: String?): Observable<Response<NewsDetail>>

    /**
     * 获取新闻
     */
    @GET("/app/encryptionTxtShuff")
    fun getNews(): Observable<Response<List<News>>>

    //数据上报
    @GET("/api/logAction")
    fun logAction(@Query("check_id") check_id: String?,
                  @Query("check_type") check_type: Int,
                  @Query("anchor_id") anchor_id: Int,
                  @Query("room_key") room_key: Long,
                  @Query("action_id") action_id: Int): Observable<Response<Boolean>>
    /**
     * 关注主播
     */
    @GET("app/encryptionFollowHost")
    fun encryptionFollowHost(@Query("check_type") check_type: Int?,
                             @Query("check_id") check_id: String?,
                             @Query("host_id") host_id: String?,
                             @Query("status") status: Int? ): Observable<Response<Msg>>

    /**
     * This call uses the same check_type/check_id pair as encryptionFollowHost above, but
     * addresses a match through match_id plus match_type instead of host_id. Every argument is
     * nullable, so any null one is simply left off the query, and status is passed through
     * unchanged. The reply decodes into Msg. The path has no leading slash, so Retrofit resolves
     * it relative to the base URL's path. Paths starting with / instead replace that path with the
     * host root, so adding or removing the slash changes the final URL.
     */
    @GET("app/encryptionFollowMatch")
    fun encryptionFollowMatch(@Query("check_type") check_type: Int?,
                              @Query("check_id") check_id: String?,
                              @Query("match_id") match_id: String?,
                              @Query("match_type") match_type: Int?,
                              @Query("status") status: Int?): Observable<Response<Msg>>

    /**
     * 获取赛事列表
     */
    @GET("/app/encryptionMatchNew7")
    fun encryptionMatchNew7(@Query("check_type") check_type: Int?,
                            @Query("check_id") check_id: String?,
                            @Query("nav_type") nav_type: Int?,
                            @Query("other_type") other_type: Int?,
                            @Query("day_type") day_type: Int?,
                            @Query("date") date: String?,
                            @Query("page") page: Int?,
                            @Query("limit") limit: Int?,
                            @Query("check_class") check_class: Int?): Observable<Response<MatchList>>

    /**
     * This fetches NoticeConfig with no arguments and no user identity, so the same request is
     * sent whoever is logged in. Like encryptionFollowMatch, its path has no leading slash, so it
     * is appended to the base URL's path rather than to the host root.
     */
    @GET("app/noticeConfig")
    fun getNoticeConfig(): Observable<Response<NoticeConfig>>

    /**
     * This is a paged request. page is nullable and dropped when null, while limit is a non-null
     * Int that defaults to 20 and is therefore always sent; for example, page = 2 gives
     * page=2&limit=20, and page = null gives limit=20 only. The body decodes into a single
     * Recommend object, unlike getTypeRecommend, which decodes a List<Recommend> from
     * encryptionTypeHostRecomm.
     */
    @GET("app/encryptionTypeHostRecommHotPlay")
    fun encryptionTypeHostRecommHotPlay(@Query("page") page: Int?, @Query("limit") limit: Int = 20): Observable<Response<Recommend>>

    /**
     * Unlike encryptionMatchNew7, most arguments here are non-null Int, so the caller must supply
     * every one. nav_type, competition_id, match_type, page, day_type and limit are always written
     * to the query. Only check_type, check_id, date and check_time are dropped when null; passing
     * date = null and check_time = null leaves the query to the numeric fields alone. check_time
     * is a String here, while getNewSchedule sends its check_time as a Long, so callers cannot
     * share one value between the two without converting it.
     */
    @GET("/app/encryptionMatchNew6")
    fun encryptionMatchNew6(@Query("check_type") check_type: Int?,
                            @Query("check_id") check_id: String?,
                            @Query("nav_type") nav_type: Int,
                            @Query("competition_id") competition_id: Int,
                            @Query("match_type") match_type: Int,
                            @Query("page") page: Int,
                            @Query("date") date: String?,
                            @Query("day_type") day_type: Int,
                            @Query("limit") limit: Int,
                            @Query("check_time") check_time: String?): Observable<Response<MatchList>>

    /**
     * 直播间页面
     */
    @GET("/app/encryptionLiveInfo")
    fun encryptionLiveInfo(@Query("type_id") type_id: Int?,
                           @Query("live_id") id: String?,
                           @Query("check_type") check_type: Int,
                           @Query("check_id") check_id: String?): Observable<Response<Match>>

    /**
     * type defaults to 1 and, being non-null, is always sent, so calling with no argument still
     * produces type=1. The response decodes into RecommHost rather than the List<Live> or
     * List<Recommend> returned by the encryptionTypeHostRecomm methods. Changing the default
     * therefore changes what every argument-less caller requests.
     */
    @GET("/app/encryptionTypeHostRecommNew")
    fun encryptionTypeHostRecommNew(@Query("type") type: Int = 1): Observable<Response<RecommHost>>

    /**
     * 获取赛程
     */
    @GET("/app/encryptionMatchNew")
    fun getNewSchedule(@Query("type_id") type: Int?,
                       @Query("day_type") day_type: Int?,
                       @Query("check_time") check_time: Long?,
                       @Query("page") page: Int?,
                       @Query("limit") limit: Int?): Observable<Response<List<Match>>>

    /**
     * 获取赛事数量
     */
    @GET("/app/encryptionCountMatchEnd")
    fun getMountMatchCount(@Query("type_id") type: Int?,
                           @Query("date") date: String?,
                           @Query("is_all") all: String?): Observable<Response<List<DayMatchCount>>>

    /**
     * 足球分析
     */
    @GET("/app/encryptionMatchData")
    fun getIndexData(
        @Query("type_id") type: Int?,
        @Query("id") id: String?,
        @Query("data_type") data_type: Int?
    ): Observable<Response<IndexData>>

    /**
     * 足球指数变化
     */
    @GET("/app/encryptionMatchExponentChange")
    fun getIndexDataDetail(
        @Query("type_id") type: Int?,
        @Query("id") id: String?,
        @Query("companyid") companyid: Int?,
        @Query("etype") etype: Int?
    ): Observable<Response<IndexDetail>>

    /**
     * 足球指数百家指数
     */
    @GET("/app/encryptionGetHistory")
    fun getIndex(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<Response<List<Index>>>

    /**
     * 足球数据分析
     */
    @GET("/app/encryptionMatchData")
    fun getAnalysisData(
        @Query("type_id") type: Int?,
        @Query("id") id: String?,
        @Query("data_type") data_type: Int?
    ): Observable<Response<AnalysisData>>

    /**
     * 足球情报
     */
    @GET("/app/encryptionGetIntelligence")
    fun getIntelligence(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<Response<Intelligence>>

    /**
     * 足球直播间
     */
    @GET("/app/encryptionDetailLive")
    fun getMatchDetail(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<Response<MatchDetail>>

    /**
     * 比分直播
     */
    @GET("/app/encryptionDetailLive")
    fun getBasketballRealtimeData(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<String>

    /**
     * 篮球积分榜
     */
    @GET("/app/encryptionGetSeaonTableDetail")
    fun getBasketballScoreRanking(
        @Query("competition_id") leagueId: String?,
        @Query("type_id") type: Int? = 2
    ): Observable<Response<BasketballScoreRanking>>

    /**
     * 足球积分榜
     */
    @GET("/app/encryptionGetSeaonTableDetail")
    fun getFootballScoreRanking(
        @Query("competition_id") leagueId: String?,
        @Query("type_id") type: Int? = 1
    ): Observable<Response<ScoreRanking>>

    /**
     * 篮球统计
     */
    @GET("/app/encryptionSeasonStatDetail")
    fun getBasketballStat(
        @Query("type_id") type: Int?,
        @Query("competition_id") leagueId: String?
    ): Observable<Response<BasketballStat>>

    /**
     * 足球统计
     */
    @GET("/app/encryptionSeasonStatDetail")
    fun getFootballStat(
        @Query("type_id") type: Int?,
        @Query("competition_id") leagueId: String?
    ): Observable<Response<FootballStat>>

    /**
     * 足球阵容
     */
    @GET("/app/encryptionMatchLineUp")
    fun getMatchFormation(
        @Query("type_id") type: Int?,
        @Query("id") id: String?
    ): Observable<Response<MatchFormation>>

    /**
     * 足球球员统计
     */
    @GET("/app/encryptionPlayerStats")
    fun getFootballPlayers(
        @Query("type_id") type: Int?,
        @Query("match_id") id: String?
    ): Observable<Response<FootballPlayerWrapper>>

    /**
     * 足球阵容球员信息
     */
    @GET("/app/encryptionBatchTeamPlayer")
    fun getPlayerById(
        @Query("type_id") type: Int?,
        @Query("player_id") playerIds: String?
    ): Observable<Response<List<Team>>>

    /**
     * 球员详情
     */
    @GET("/app/encryptionPlayerDetail")
    fun getPlayerInfo(
        @Query("type_id") type: Int?,
        @Query("play_id") playerId: String?
    ): Observable<Response<PlayerInfo>>

    /**
     * 球队信息
     */
    @GET("/app/encryptionTeam")
    fun getTeamById(
        @Query("type_id") type: Int?,
        @Query("team_id") teamIds: String?
    ): Observable<Response<List<Team>>>

    /**
     * 球队详情信息
     */
    @GET("/app/encryptionTeamDetail")
    fun getTeamInfo(
        @Query("type_id") type: Int?,
        @Query("team_id") teamId: String?
    ): Observable<Response<TeamInfo>>

    /**
     * 球队球员信息
     */
    @GET("/app/encryptionTeamPlayer")
    fun getTeamPlayers(
        @Query("type_id") type: Int?,
        @Query("team_id") teamId: String?
    ): Observable<Response<TeamMember>>

    /**
     * 球队赛事信息
     */
    @GET("/app/encryptionTeamMatch")
    fun getTeamMatch(
        @Query("type_id") type: Int?,
        @Query("team_id") teamId: String?,
        @Query("type") league: Int
    ): Observable<Response<List<Match>>>

    /**
     * 搜索赛事
     */
    @GET("/app/encryptionSearchMatch")
    fun searchMatch(@Query("title") title: String?): Observable<Response<List<Match>>>

    /**
     * 获取赛程详情
     */
    @GET("/app/encryptionStage")
    fun getLeagueStage(
        @Query("type_id") type: Int?,
        @Query("com_id") leagueId: String?
    ): Observable<Response<List<Stage>>>

    /**
     * 获取联赛列表
     */
    @GET("/app/encryptionLeagueList")
    fun getLeagueList(@Query("type_id") type: Int?): Observable<Response<List<League>>>

    /**
     * 获取联赛赛程
     */
    @GET("/app/encryptionSeasonMatch")
    fun getLeagueMatch(
        @Query("type_id") type: Int?,
        @Query("com_id") leagueId: String?,
        @Query("stage_id") stageId: String?,
        @Query("round") round: String?
    ): Observable<Response<List<Match>>>

    /**
     * 获取一级联赛
     */
    @GET("/app/encryptionOneCom")
    fun getCompetition1(@Query("type_id") type: Int?): Observable<Response<List<Competition>>>

    /**
     * 足球主播排名分类
     */
    @GET("/app/encryptionShowOneType")
    fun getMatchType(): Observable<Response<List<MatchType>>>

    /**
     * 获取赛事banner
     */
    @GET("/app/encryptionBanner")
    fun getBanner(): Observable<Response<List<Banner>>>

    /**
     * 举报直播间
     */
    @GET("/app/encryptionRoomReport")
    fun report(@Query("customer_id") id: String?,
               @Query("token") token: String?,
               @Query("room_id") roomId: String?,
               @Query("content") content: String?,
               @Query("image") images: String?): Observable<Response<Boolean>>

    /**
     * This sends only room_id and decodes the body into a Map<String, String>. Which keys appear
     * is decided by the server, so a lookup for an absent key returns null and callers must allow
     * for that. A null roomId leaves room_id off the query entirely rather than sending an empty
     * value.
     */
    @GET("/app/encryptionQrcode")
    fun getQRCode(@Query("room_id") roomId: String?): Observable<Response<Map<String, String>>>

    /**
     * 添加观看视频记录
     */
    @GET("/app/encryptionCustomerInLive")
    fun watchLive(@Query("customer_id") id: String?,
                  @Query("token") token: String?,
                  @Query("user_id") userId: String?,
                  @Query("type") type: String?): Observable<Response<Boolean>>

    /**
     * 获取禁止发言的词语组
     */
    @GET("/app/encryptionMsgShield")
    fun getBannedWords(): Observable<Response<List<String>>>

    /**
     * 获取积分流水
     */
    @GET("/app/getIntegralList")
    fun getIntegralList(@Query("customer_id") id: String? = "${User.getId()}",
                        @Query("token") token: String? = User.getToken()): Observable<Response<List<IntegralDetail>>>

    /**
     * 获取兑换记录
     */
    @GET("/app/getExchangeList")
    fun getExchangeList(@Query("customer_id") id: String? = "${User.getId()}",
                        @Query("token") token: String? = User.getToken()): Observable<Response<List<ExchangeDetail>>>

    /**
     * 实名认证
     */
    @GET("/app/encryptionRealName")
    fun verify(@Query("customer_id") id: String?,
               @Query("token") token: String?,
               @Query("id_card") idCard: String?,
               @Query("name") name: String?,
               @Query("phone") phone: String?,
               @Query("code") code: String?): Observable<Response<Boolean>>

    /**
     * 获取商店产品
     */
    @GET("/app/getGoodsList")
    fun getGoodsList(@Query("customer_id") id: String? = "${User.getId()}",
                     @Query("token") token: String? = User.getToken()): Observable<Response<List<ShopMall>>>


    /**
     * 提现
     */
    @GET("/app/encryptionCustomerWithdrawal")
    fun withdraw(@Query("id_card") card: String?,
                 @Query("card_address") bank: String?,
                 @Query("account_name") name: String?,
                 @Query("customer_id") id: String? = "${User.getId()}",
                 @Query("token") token: String? = User.getToken()): Observable<Response<Boolean>>

    /**
     * 主播认证
     */
    @GET("/app/encryptionHostReal")
    fun anchorVerify(@Query("customer_id") id: String?,
                     @Query("token") token: String?,
                     @Query("name") name: String?,
                     @Query("contact") contact: String?,
                     @Query("hobby") hobby: String?,
                     @Query("union") union: String?,
                     @Query("content") content: String?): Observable<Response<Boolean>>

    /**
     * 获取认证信息
     */
    @GET("/app/encryptionHostRealDetail")
    fun anchorVerify(@Query("customer_id") id: String?,
                     @Query("token") token: String?): Observable<Response<AnchorVerifyInfo>>

    /**
     * 获取直播源
     */
    @GET("/app/encryptionHostLive")
    fun getLiving(): Observable<Response<List<Live>>>


    /**
     * 获取赛事分析
     */
    @GET("/app/encryptionAnalysis")
    fun analysis(
        @Query("type_id") type: Int?,
        @Query("id") id: String?
    ): Observable<String>
}
