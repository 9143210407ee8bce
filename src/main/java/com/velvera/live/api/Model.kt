/*
 * Model is a singleton that turns each data request the app makes into an RxJava Observable built
 * on one Retrofit service, EncryptApi. Every call first goes through getEncryptApi, which puts the
 * current User's identity values into OkGo's common parameters and reuses the cached service or
 * builds it again when RetrofitManager hands out a different Retrofit. Requests run on the io
 * scheduler and results arrive on the Android main thread. Several methods reshape the response in
 * a map step before delivery, such as flattening ranking tables into list rows or grouping players
 * by team. Channel and watch-history lists are kept as JSON strings in CacheDiskUtils, and login
 * and user-info responses are written into User as they pass through.
 */
package com.velvera.live.api

import android.util.SparseIntArray

import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.velvera.base.model.BaseModel
import com.velvera.base.net.GsonManager
import com.velvera.base.net.Response
import com.velvera.base.util.Config
import com.velvera.base.util.toArrayList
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
import com.velvera.live.entity.Channel
import com.velvera.live.entity.Charge
import com.velvera.live.entity.CheckUpdate
import com.velvera.live.entity.Competition
import com.velvera.live.entity.Country
import com.velvera.live.entity.ExchangeDetail
import com.velvera.live.entity.FootballPlayer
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
import com.velvera.live.league.info.player.skill.Skill
import com.velvera.net.retrofit.AESUtil
import com.velvera.net.retrofit.RetrofitManager

import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

import okhttp3.RequestBody

import retrofit2.Retrofit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.zibin.luban.Luban

object Model : BaseModel() {
    /**
     * The cached service. It stays null until the first getEncryptApi call and is only replaced
     * together with retrofit, so the two always describe the same Retrofit instance.
     */
    private var encryptApi: EncryptApi? = null
    /**
     * The Retrofit instance that encryptApi was created from. getEncryptApi compares it with
     * RetrofitManager.getEncryptRetrofit() on every call to decide whether the cached service is
     * still valid.
     */
    private var retrofit: Retrofit? = null

    /**
     * Reads the current User each time it runs, so the parameters reflect whoever is signed in
     * when the request is built, not when Model was first used.
     */
    private fun initOkGo() {
        // A null uid or token becomes an empty string before encoding. Check type and id are
        // turned into text with string templates instead.
        val uid = AESUtil.encode(User.getUid() ?: "")
        // check_type is passed through toString() below because AESUtil.encode's result is used
        // directly for the other three values.
        val check_type = AESUtil.encode("${User.getCheckType()}")
        val token = AESUtil.encode(User.getToken() ?: "")
        val customId = AESUtil.encode("${User.getId()}")
        // The four values are added as common parameters on the global OkGo instance. This runs on
        // every getEncryptApi call, so it runs once for each request this object builds.
        OkGo.getInstance()
            .addCommonParams(HttpParams("check_type", check_type.toString()))
            .addCommonParams(HttpParams("check_id", uid))
            .addCommonParams(HttpParams("token", token))
            .addCommonParams(HttpParams("customId", customId))
    }

    //region 加密接口
    private fun getEncryptApi(): EncryptApi {
        // This runs on the thread that calls the Model method, when the Observable is assembled,
        // not later on the io scheduler where the request itself runs.
        initOkGo()
        // The cached service is returned only if the stored retrofit equals the one
        // RetrofitManager returns now. Otherwise that instance is stored, a new EncryptApi is
        // created from it and cached. For example, on the first call encryptApi is null, so the
        // elvis branch builds and caches both fields. On a later call after RetrofitManager
        // switched instances, takeIf yields null and both fields are replaced.
        return encryptApi?.takeIf { retrofit == RetrofitManager.getEncryptRetrofit() }
                ?: RetrofitManager.getEncryptRetrofit().also { retrofit = it }
                        .create(EncryptApi::class.java)
                        .also { encryptApi = it }
    }

    /**
     * Like the other plain methods below, the Retrofit call is only made when someone subscribes.
     * It runs on Schedulers.io() and delivers on the main thread, so subscribers may touch views
     * directly.
     */
    fun getRecommendAnchor(): Observable<Response<List<Anchor>>> =
        getEncryptApi().getRecommendAnchor().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The first argument is fixed at 2. The current check type and uid are read from User when the
     * Observable is built.
     */
    fun hostRankingList(): Observable<Response<List<IMAnchor>>> =
        getEncryptApi().hostRankingList(2, User.getCheckType(), User.getUid())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getLiving(): Observable<Response<List<Live>>> =
        getEncryptApi().getLiving()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getHotSearch(): Observable<Response<List<HotSearch>>> =
        getEncryptApi().getHotSearch()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getSearchShow(): Observable<Response<List<HomeSearch>>> =
        getEncryptApi().getSearchShow()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * content is forwarded unchanged, so a null or empty search text goes to the server as is.
     */
    fun getSearchData(content: String?): Observable<Response<HomeSearchResult>> =
        getEncryptApi().getSearchData(content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The room id is forwarded unchanged. A null roomId is not filtered out here.
     */
    fun getRoomInfo(roomId: String?): Observable<Response<RoomInfo>> =
        getEncryptApi().getRoomInfo(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    //endregion

    //region 比赛列表
    fun getMatchInfo(matchType: Int?, matchId: String?): Observable<Response<Match>> =
        getEncryptApi().getMatchInfo(matchType, matchId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //比赛分类
    fun getMatchType(): Observable<Response<List<MatchType>>> =
        getEncryptApi().getMatchType()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //赛事列表
    fun getSchedule(type: Int?): Observable<Response<List<Match>>> =
        getEncryptApi().getSchedule(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * All five arguments are forwarded in the same order with no checks on page, limit or
     * checkTime.
     */
    fun getNewSchedule(type: Int, dateType: Int, checkTime: Long, page: Int, limit: Int): Observable<Response<List<Match>>> =
        getEncryptApi().getNewSchedule(type, dateType, checkTime, page, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * This overload adds a time value. It shares the name with the single-argument getSchedule but
     * calls a different EncryptApi method signature.
     */
    fun getSchedule(type: Int?, time: Long?): Observable<Response<List<Match>>> =
        getEncryptApi().getSchedule(type, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())


    //目前热门
    fun getHotMatch(): Observable<Response<List<Match>>> =
        getEncryptApi().getHotMatch()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //联赛
    fun getLeagueList(type: Int?): Observable<Response<List<League>>> =
        getEncryptApi().getLeagueList(type)
                .map {
                    // Every non-null league is stamped with the type it was requested with,
                    // falling back to 1 when type is null. Null elements are skipped, and a null
                    // data list is left alone.
                    it.data?.forEach { l -> l?.type = type ?: 1 }
                    it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike getLeagueList, the leagues returned here are not given a type.
     */
    fun getAllLeague(): Observable<Response<List<League>>> =
        getEncryptApi().getAllLeague()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //地区
    fun getAreaList(type: Int?): Observable<Response<List<Area>>> =
        getEncryptApi().getAreaList(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //国家
    fun getAreaCountry(type: Int?, id: String?): Observable<Response<List<Country>>> =
        getEncryptApi().getAreaCountry(type, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    //具体地区的所有比赛
    fun getAreaCompetition(type: Int?, id: String?, countryId: String?): Observable<Response<List<League>>> =
        getEncryptApi().getAreaCompetition(type, id, countryId)
                .map {
                    // The same type stamping as getLeagueList: each non-null league gets the
                    // requested type, or 1 when type is null.
                    it.data?.forEach { l -> l?.type = type ?: 1 }
                    it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    /**
     * type comes before id here, the same order the EncryptApi method takes.
     */
    fun getMatch(type: Int?, id: String?): Observable<Response<Match>> =
        getEncryptApi().getMatch(type, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getLiveSource(type: Int?, id: String?): Observable<Response<List<Live>>> =
        getEncryptApi().getLiveSource(type, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getMatchDetail(type: Int?, id: String?): Observable<Response<MatchDetail>> =
        getEncryptApi().getMatchDetail(type, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    //endregion

    fun getBasketballRealtimeData(type: Int?, id: String?): Observable<String> =
        getEncryptApi().getBasketballRealtimeData(type, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The id is passed first and the type second, the reverse of most match methods in this
     * object.
     */
    fun getHomeRecommendLive(id: String?, type: Int?): Observable<Response<List<Live>>> =
            getEncryptApi().getHomeRecommendLive(id, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * type is forwarded unchanged. The response holds a single RecommHost, not a list.
     */
    fun encryptionTypeHostRecommNew(type: Int): Observable<Response<RecommHost>> {
        return getEncryptApi().encryptionTypeHostRecommNew(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    //region 用户系统
    fun getNewsList2(pageNum: Int) {

    }

    /**
     * A locally stored channel list always wins over the server's tab list. The server list is
     * only used, and saved, when nothing has been stored yet.
     */
    fun getHomeTabs(): Observable<Response<List<League>>> =
            getEncryptApi().getHomeTabs()
                    .map {
                        // The disk cache is read inside map, so it happens on the io thread for
                        // each emitted response.
                        val channel = getLocalChannel()
                        // With no stored value, a non-empty server list is written to the cache.
                        // An empty or null list is not saved, so the next call checks the server
                        // list again.
                        if (channel == null) {
                            it.data?.takeIf { list -> list.isNotEmpty() }?.let { list ->
                                setLocalChannel(list)
                            }
                        } else {
                            // A stored "[]" is not treated as missing: getLocalChannel parses it
                            // to an empty list, and that empty list then replaces the server data.
                            it.data = channel
                        }
                        it
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    //足球排名
    fun getFootballScoreRanking(leagueId: String?): Observable<Response<List<Any>>> =
            getEncryptApi().getFootballScoreRanking(leagueId)
                    .map { resp ->
                        val res = resp.copy<List<Any>>()
                        // When the response or its data is null, res is returned as built by copy
                        // and no ranking rows are added.
                        resp?.data?.let { data ->
                            val datas = arrayListOf<Any>()
                            // Counts the tables whose group is not 0. Group headers are only
                            // inserted when more than one such table exists. Once inserted, they
                            // go before every table that has rows, including group-0 tables.
                            val count = data.tables?.count { it.group != 0 } ?: 0
                            data.tables?.forEach { table ->
                                table.rows?.let { rows ->
                                    if (count > 1) {
                                        // A Group marker for this table's group goes ahead of its
                                        // rows, so the flat list can show a section title.
                                        datas.add(ScoreRanking.Group(table.group))
                                    }
                                    // The rows are copied into a list of Any, so promotion entries
                                    // can be inserted between Row objects.
                                    val list = ArrayList<Any>(rows)
                                    // Each promotion is inserted just before the first Row that
                                    // carries its id. Promotions with no matching row are dropped.
                                    // Example: rows A(p1), B(p1), C(p2) with promotions p1 and p2.
                                    // Inserting p1 at index 0 gives p1, A, B, C. C now sits at
                                    // index 3, so p2 goes there, giving p1, A, B, p2, C.
                                    data.promotions?.let { promotions ->
                                        promotions.forEach { promotion ->
                                            list.indexOfFirst { it is ScoreRanking.Row && it.promotionId == promotion.id }
                                                    .takeIf { index -> index > -1 }
                                                    ?.let { index -> list.add(index, promotion) }
                                        }
                                        // Every Row gets the color of its matching promotion. Rows
                                        // with no match get null, which clears any earlier color.
                                        list.forEach { row ->
                                            if (row is ScoreRanking.Row) {
                                                row.color = promotions.find { it.id == row.promotionId }?.color
                                            }
                                        }
                                    }
                                    // Rows are appended table after table, so the final list keeps
                                    // the server's table order.
                                    datas.addAll(list)
                                }
                            }
                            res.data = datas
                        }
                        res
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    //篮球排名
    fun getBasketballScoreRanking(leagueId: String?): Observable<Response<List<Any>>> =
            getEncryptApi().getBasketballScoreRanking(leagueId)
                    .map { resp ->
                        val res = resp.copy<List<Any>>()
                        // When data is null, the copied response is returned without rows.
                        resp?.data?.let { data ->
                            val datas = arrayListOf<Any>()
                            // Here every table counts, whatever its group. A single table gets no
                            // table entry, only its column header and rows.
                            val count = data.tables?.size ?: 0
                            data.tables?.forEach { table ->
                                if (count > 1) {
                                    // The table object itself serves as a section marker when more
                                    // than one table exists.
                                    datas.add(table)
                                }
                                // A TableHeader is added before each table's rows, even when that
                                // table's rows are null.
                                datas.add(BasketballScoreRanking.TableHeader())
                                // Rows are sorted by position in ascending order. Example with two
                                // tables: T1, header, T1 rows by position, T2, header, T2 rows by
                                // position.
                                table.rows?.let { rows ->
                                    datas.addAll(rows.sortedBy { it.position })
                                }
                            }
                            // The flattened list replaces the data. All other response fields stay
                            // as resp.copy produced them.
                            res.data = datas
                        }
                        res
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The type argument is fixed at 1 for this call. getPlayerSkill calls the same endpoint with
     * its own type instead.
     */
    fun getFootballStat(leagueId: String?): Observable<Response<FootballStat>> =
            getEncryptApi().getFootballStat(1, leagueId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The type argument is fixed at 2 here.
     */
    fun getBasketballStat(leagueId: String?): Observable<Response<BasketballStat>> =
            getEncryptApi().getBasketballStat(2, leagueId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The server's stage list is passed through, except when it holds exactly one stage. That
     * stage is expanded into one entry per round.
     */
    fun getLeagueStage(type: Int?, leagueId: String?): Observable<Response<List<Stage>>> =
            getEncryptApi().getLeagueStage(type, leagueId)
                    .map {
                        // Lists of size zero or two and more are left untouched. If the single
                        // element is null, the data also stays as received.
                        it.data?.takeIf { l -> l.size == 1 }?.let { l ->
                            l[0]?.let { stage ->
                                val array = arrayListOf<Stage>()
                                // The range runs from 1 to roundCount inclusive. A roundCount of 3
                                // gives three copies with round "1", "2" and "3". A roundCount of
                                // 0 or less gives an empty range, so data becomes an empty list.
                                for (i in 1..stage.roundCount) {
                                    // Each round gets its own copy, so setting round does not
                                    // change the other entries or the original stage.
                                    val copy = stage.copy()
                                    copy.round = i.toString()
                                    array.add(copy)
                                }
                                it.data = array
                            }
                        }
                        it
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * stageId and round are forwarded as strings. They can come from the expanded stages of
     * getLeagueStage.
     */
    fun getLeagueMatch(type: Int?, leagueId: String?, stageId: String?, round: String?): Observable<Response<List<Match>>> =
            getEncryptApi().getLeagueMatch(type, leagueId, stageId, round)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    //球队资料
    fun getTeamById(type: Int?, teamIds: String?): Observable<Response<List<Team>>> =
            getEncryptApi().getTeamById(type, teamIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    //球员资料
    fun getPlayerById(type: Int?, playerIds: String?): Observable<Response<List<Team>>> =
            getEncryptApi().getPlayerById(type, playerIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * getBanner takes no arguments and returns the server list as it arrives.
     */
    fun getBanner(): Observable<Response<List<Banner>>> =
            getEncryptApi().getBanner()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getNews(): Observable<Response<List<News>>> =
            getEncryptApi().getNews()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * This no-argument overload calls getTypeRecommend and returns Recommend items. The overload
     * with a type returns Live items from a different endpoint.
     */
    fun getRecommend(): Observable<Response<List<Recommend>>> =
            getEncryptApi().getTypeRecommend()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Uses the getRecommend endpoint with the given type, which may be null.
     */
    fun getRecommend(type: Int?): Observable<Response<List<Live>>> {
        return getEncryptApi().getRecommend(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())}

    fun login(phone: String?, code: String?, password: String?): Observable<Response<LoginInfo>> =
            getEncryptApi().login(phone, code, password)
                    .map {
                        // Login info is saved inside map, on the io thread, before any subscriber
                        // sees the response. A null response or null data is passed to
                        // User.loginInfo as null.
                        User.loginInfo = it?.data
                        // The response itself is passed on unchanged after User has been updated.
                        it
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The user id and token are read from User when the Observable is built. The result is stored
     * in User.userInfo on the io thread before delivery, and verify later reads the phone number
     * from it.
     */
    fun getUserInfo(): Observable<Response<UserInfo>> =
            getEncryptApi().getUserInfo(User.getId().toString(), User.getToken())
                    .map {
                        // A failed parse or null data sets User.userInfo to null and overwrites
                        // any earlier value.
                        User.userInfo = it?.data
                        it
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The current user id and token go with the new nickname. No login check is made here.
     */
    fun editNickname(username: String?): Observable<Response<Boolean>> =
            getEncryptApi().editNickname(User.getId().toString(), User.getToken(), username)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * imgList is passed as a list, unlike report, which turns its images into a JSON string first.
     */
    fun feedback(content: String?, contact: String?, clazz: String?, imgList: List<String>?): Observable<Response<Boolean>> =
            getEncryptApi().feedback(User.getId().toString(), User.getToken(), content, contact, clazz, imgList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns null instead of an Observable when nobody is logged in, after starting the login
     * flow with User.login(). Callers must handle the null.
     */
    fun starAnchor(ids: List<String>?): Observable<Response<Boolean>>? =
            if (User.isLogin())
                /**
                 * The ids are serialized to a JSON array string with Gson. A null list becomes the
                 * JSON text null.
                 */
                getEncryptApi().starAnchor(User.getId().toString(), User.getToken(), GsonManager.getGson().toJson(ids))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            else {
                User.login()
                null
            }

    /**
     * This no-argument overload fetches the followed anchors as Live items. Unlike the setter, it
     * does not check login.
     */
    fun starAnchor(): Observable<Response<List<Live>>> =
            getEncryptApi().starAnchor(User.getId().toString(), User.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun unStarAnchor(anchorId: String?): Observable<Response<Boolean>>? =
            if (User.isLogin())
                /**
                 * The trailing 1 is a fixed argument sent with every unfollow request.
                 */
                getEncryptApi().unStarAnchor(User.getId().toString(), User.getToken(), anchorId, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            else {
                User.login()
                null
            }

    /**
     * Same pattern as starAnchor(ids): the ids go as a JSON string, and the method returns null
     * after User.login() when logged out.
     */
    fun starLeague(ids: List<String>?): Observable<Response<Boolean>>? =
        if (User.isLogin())
            getEncryptApi().starLeague(User.getId().toString(), User.getToken(), GsonManager.getGson().toJson(ids))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        else {
            User.login()
            null
        }

    /**
     * Returns the followed leagues for the current id and token, with no login check.
     */
    fun starLeague(): Observable<Response<List<League>>> =
            getEncryptApi().starLeague(User.getId().toString(), User.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Follows matches by a JSON array of ids. It returns null and starts login when the user is
     * not logged in.
     */
    fun starMatch(ids: List<String>?): Observable<Response<Boolean>>? =
            if (User.isLogin())
                getEncryptApi().starMatch(User.getId().toString(), User.getToken(), GsonManager.getGson().toJson(ids))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            else {
                User.login()
                null
            }

    /**
     * Lists followed matches filtered by type, with no login check.
     */
    fun starMatch(type: Int?): Observable<Response<List<Match>>> =
            getEncryptApi().starMatch(User.getId().toString(), User.getToken(), type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The match is identified by one string combining id and type. For id "123" and type 1 that is
     * "123_1". A null id or type appears as the text null in the string.
     */
    fun unStarMatch(type: Int?, id: String?): Observable<Response<Boolean>>? =
            if (User.isLogin())
                /**
                 * The fixed 1 at the end is sent the same way as in unStarAnchor.
                 */
                getEncryptApi().unStarMatch(User.getId().toString(), User.getToken(), "${id}_${type}", 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            else {
                User.login()
                null
            }
    //endregion

    //region 赛事详情
    //情报
    fun getIntelligence(type: Int?, id: String?): Observable<Response<Intelligence>> =
            getEncryptApi().getIntelligence(type, id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    //指数
    fun getIndex(type: Int?, id: String?): Observable<Response<List<Index>>> =
            getEncryptApi().getIndex(type, id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    //获取指数的数据
    fun getIndexData(type: Int?, id: String?, dataType: Int?): Observable<Response<IndexData>> =
            getEncryptApi().getIndexData(type, id, dataType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    //分析
    fun getAnalysisData(type: Int?, id: String?, dataType: Int?): Observable<Response<AnalysisData>> =
            getEncryptApi().getAnalysisData(type, id, dataType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    //公司指数详情盘口数据
    fun getIndexDataDetail(type: Int?, id: String?, companyid: Int?, etype: Int?): Observable<Response<IndexDetail>> =
            getEncryptApi().getIndexDataDetail(type, id, companyid, etype)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * getTodayHotMatch takes no arguments and returns the server's match list as is.
     */
    fun getTodayHotMatch(): Observable<Response<List<Match>>> =
            getEncryptApi().getTodayHotMatch()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    //endregion

    fun search(title: String?): Observable<Response<SearchResult>> =
            getEncryptApi().search(title)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * title is forwarded unchanged. This returns matches only, while search returns a combined
     * SearchResult.
     */
    fun searchMatch(title: String?): Observable<Response<List<Match>>> =
            getEncryptApi().searchMatch(title)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The raw response text is delayed by one second before it is observed on the main thread. No
     * parsing happens here.
     */
    fun analysis(type: Int?, id: String?): Observable<String> =
            getEncryptApi().analysis(type, id)
                    .delay(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns the players grouped by teamId, with names taken from the formation passed in. The
     * result can be null.
     */
    fun getFootballPlayers(type: Int?, id: String?, result: MatchFormation?): Observable<HashMap<String, ArrayList<FootballPlayer>>?> =
            getEncryptApi().getFootballPlayers(type, id)
                    .delay(1, TimeUnit.SECONDS)
                    .map {
                        // The name lookup is built from both sides of the formation, keyed by
                        // player id as text. A null formation leaves it empty, so every player
                        // name is set to null.
                        val playerNames = HashMap<String, String?>()
                        result?.home?.forEach { playerNames[it.id.toString()] = it.name }
                        // The away entries are added after the home ones. If both sides share an
                        // id, the away name wins.
                        result?.away?.forEach { playerNames[it.id.toString()] = it.name }
                        // When the response, its data or the player list is null, the map emits
                        // null instead of a map.
                        it?.data?.players?.let { list ->
                            val players = HashMap<String, ArrayList<FootballPlayer>>()
                            list.forEach { player ->
                                player.name = playerNames[player.playerId]
                                // Players are grouped by teamId in encounter order. Example:
                                // players of teams a, b, a give a with two entries and b with one.
                                val array = players.getOrPut(player.teamId) { arrayListOf() }
                                array.add(player)
                            }
                            players
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    // 阵型推荐
    fun getMatchFormation(type: Int?, id: String?): Observable<Response<MatchFormation>> =
            getEncryptApi().getMatchFormation(type, id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * This overload only reads the current verification info for the logged-in id and token.
     */
    fun anchorVerify(): Observable<Response<AnchorVerifyInfo>> =
            getEncryptApi().anchorVerify(User.getId().toString(), User.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Submits the five form fields together with the current id and token. Nothing is validated
     * here.
     */
    fun anchorVerify(name: String?, contact: String?, hobby: String?, union: String?, content: String?): Observable<Response<Boolean>> =
            getEncryptApi().anchorVerify(User.getId().toString(), User.getToken(), name, contact, hobby, union, content)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Only the user id is sent. The token is not included for this call.
     */
    fun getUserSig(): Observable<Response<String>> =
            getEncryptApi().getUserSig(User.getId().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The month is sent as a four-digit, zero-padded year and a two-digit month joined by a dash,
     * so year 7, month 3 becomes "0007-03". The counts come back keyed by day of month.
     */
    fun getMountMatchCount(type: Int?, year: Int, month: Int, all: String?): Observable<SparseIntArray> =
            getEncryptApi().getMountMatchCount(type, "%04d-%02d".format(year, month), all)
                    .map {
                        val array = SparseIntArray()
                        // The last dash-separated part of each date is parsed as the key, so a
                        // date ending in "-05" stores its count under 5. A last part that is not a
                        // number makes toInt throw, which ends the stream with an error. A later
                        // entry for the same day overwrites the earlier one.
                        it?.data?.forEach { r -> r?.date?.split("-")?.lastOrNull()?.let { s -> array.put(s.toInt(), r.count) } }
                        array
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    //region 个人中心
    fun getAnchorRanking(): Observable<Response<List<Anchor>>> =
            getEncryptApi().getAnchorRanking()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Compression with Luban and the upload both happen inside flatMap, so they run on the io
     * scheduler after subscription. Only the first compressed file is sent.
     */
    fun uploadPortrait(file: File?): Observable<Response<Boolean>> =
            Observable.just(file)
                    .flatMap { f ->
                        Luban.with(Utils.getApp())
                                .load(f)
                                .get()
                                .firstOrNull()?.let {
                                    // The compressed file is wrapped in a RequestBody with a null
                                    // media type and sent with the current id and token.
                                    getEncryptApi().uploadPortrait(
                                            User.getId().toString(),
                                            User.getToken(),
                                            RequestBody.create(null, it))
                                }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    //endregion

    //region 球队信息
    fun getTeamInfo(type: Int?, teamId: String?): Observable<Response<TeamInfo>> =
            getEncryptApi().getTeamInfo(type, teamId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * league is a non-null Int, unlike the nullable type and teamId.
     */
    fun getTeamMatch(type: Int?, teamId: String?, league: Int): Observable<Response<List<Match>>> =
            getEncryptApi().getTeamMatch(type, teamId, league)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The players are regrouped by position and reordered per sport before delivery. The
     * TeamMember object is changed in place.
     */
    fun getTeamPlayers(type: Int?, teamId: String?): Observable<Response<TeamMember>> =
            getEncryptApi().getTeamPlayers(type, teamId)
                    .map {
                        // A null response or data passes through untouched.
                        it?.data?.let { data ->
                            val players = HashMap<String?, ArrayList<TeamMember.Player>>()
                            data.player?.let { list ->
                                list.forEach { player ->
                                    player.type = type
                                    // Every player gets the requested type, but only players with
                                    // a non-empty name are kept. The others are dropped from the
                                    // final list.
                                    if (!player.name.isNullOrEmpty()) {
                                        // Grouping uses position as the key, and a null position
                                        // is a valid key in this map.
                                        players.getOrPut(player.position) { arrayListOf() }.add(player)
                                    }
                                }
                            }
                            // Known positions are taken out of the map in a fixed order, so the
                            // remaining groups can be appended after them. Those remaining groups
                            // follow HashMap order, which is not defined.
                            val array = arrayListOf<TeamMember.Player>()
                            when (type) {
                                // For type 1 the order is F, M, D, G. Example: groups G, F and X
                                // give F players, then G players, then X players.
                                1 -> {
                                    listOf("F", "M", "D", "G").forEach { position ->
                                        players.remove(position)?.let { array.addAll(it) }
                                    }
                                    players.values.forEach { array.addAll(it) }
                                }
                                // For type 2 the seven listed positions come first in the order
                                // shown, then any other positions.
                                2 -> {
                                    listOf("F", "SF", "PF", "C", "G", "SG", "PG").forEach { position ->
                                        players.remove(position)?.let { array.addAll(it) }
                                    }
                                    players.values.forEach { array.addAll(it) }
                                }
                                else -> players.values.forEach { array.addAll(it) }
                            }
                            // The reordered list replaces the server's player list.
                            data.player = array
                        }
                        it
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getPlayerInfo(type: Int?, playerId: String?): Observable<Response<PlayerInfo>> =
            getEncryptApi().getPlayerInfo(type, playerId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Skills come from the league-wide stats endpoint. The entry for this player is picked out, so
     * no separate skill endpoint is called.
     */
    fun getPlayerSkill(type: Int?, playerId: String?, leagueId: String?): Observable<Response<List<Skill>>> =
            when (type) {
                // Type 2 matches on playerId in playerStats. Any other type, null included, uses
                // the football branch.
                2 -> getEncryptApi().getBasketballStat(type, leagueId)
                        .map {
                            // If no matching stat is found, res keeps whatever data resp.copy gave
                            // it.
                            val res = it.copy<List<Skill>>()
                            it?.data?.let { data ->
                                data.playerStats?.firstOrNull { stat -> stat.playerId == playerId }?.let { stat ->
                                    res.data = stat.skills
                                }
                            }
                            res
                        }
                else -> getEncryptApi().getFootballStat(type, leagueId)
                        .map {
                            // The football stats use a nested player object, so the match is on
                            // stat.player?.id.
                            val res = it.copy<List<Skill>>()
                            it?.data?.let { data ->
                                data.playersStats?.firstOrNull { stat -> stat.player?.id == playerId }?.let { stat ->
                                    res.data = stat.skills
                                }
                            }
                            res
                        }
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    //endregion

    fun getShareConfig(): Observable<Response<ShareConfig>> =
            getEncryptApi().getShareConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * getShareInfo takes no arguments and returns a single ShareInfo.
     */
    fun getShareInfo(): Observable<Response<ShareInfo>> =
            getEncryptApi().getShareInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns null when logged out but, unlike starAnchor, does not start the login flow.
     */
    fun watchLive(userId: String?, type: String?): Observable<Response<Boolean>>? =
            if (User.isLogin())
                getEncryptApi().watchLive(User.getId().toString(), User.getToken(), userId, type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            else null

    /**
     * Each image is compressed and uploaded on its own. toList then emits one list once all
     * uploads finish. flatMap does not keep input order, so the list follows completion order. An
     * empty input emits an empty list.
     */
    fun uploadImage(images: List<String>): Observable<List<Response<String>>> =
            Observable.from(images)
                    .flatMap { image ->
                        Luban.with(Utils.getApp()).load(image).get().firstOrNull()?.let {
                            // Each upload sends only the compressed file body, with no user id or
                            // token.
                            getEncryptApi().uploadImage(RequestBody.create(null, it))
                        }
                    }
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Images are sent as a JSON array string, or as an empty string when the list is null or
     * empty.
     */
    fun report(roomId: String?, content: String?, images: List<String>?): Observable<Response<Boolean>> =
            getEncryptApi().report(User.getId().toString(), User.getToken(), roomId, content, if (images.isNullOrEmpty()) "" else GsonManager.getGson().toJson(images))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The phone number comes from User.userInfo, so it is null unless getUserInfo has loaded it
     * earlier.
     */
    fun verify(idCard: String?, name: String?, code: String?): Observable<Response<Boolean>> =
        getEncryptApi().verify(User.getId().toString(), User.getToken(), idCard, name, User.userInfo?.phone, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getCompetition1(type: Int?): Observable<Response<List<Competition>>> =
        getEncryptApi().getCompetition1(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getSystemMessage(): Observable<Response<List<SystemMessage>>> =
            getEncryptApi().getSystemMessage()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The phone number is forwarded unchanged. The response body type is Any.
     */
    fun getSmsCode(phone: String?): Observable<Response<Any>> =
            getEncryptApi().getSmsCode(phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Gson returns null when nothing is stored, so callers get null instead of an empty list in
     * that case.
     */
    fun getLocalWatchHistory(): ArrayList<String>? {
        val data = CacheDiskUtils.getInstance().getString("LOCAL_WATCH_HISTORY")
        return GsonManager.getGson().fromJson(data, object : TypeToken<ArrayList<String>>() {}.type)
    }

    /**
     * Observable.just defers the cache read and the request until subscription, so both happen on
     * the io thread. The stored JSON string is sent to the server as it is.
     */
    fun getWatchHistory(): Observable<Response<List<Live>>> =
        Observable.just("")
            .flatMap { getEncryptApi().getWatchHistory(CacheDiskUtils.getInstance().getString("LOCAL_WATCH_HISTORY")) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * An absent or empty cache entry is reported as null, which getHomeTabs reads as nothing
     * stored yet.
     */
    fun getLocalChannel(): ArrayList<League>? {
        val data = CacheDiskUtils.getInstance().getString("LOCAL_CHANNEL")
        if (data.isNullOrEmpty()) {
            return null
        }
        return GsonManager.getGson().fromJson(data, object : TypeToken<ArrayList<League>>() {}.type)
    }

    fun setLocalChannel(list: List<League>?) {
        // An empty or null list is stored as "[]" instead of being removed, so a later read
        // returns an empty list, not null.
        if (list.isNullOrEmpty()) {
            CacheDiskUtils.getInstance().put("LOCAL_CHANNEL", "[]")
        } else {
            CacheDiskUtils.getInstance().put("LOCAL_CHANNEL", GsonManager.getGson().toJson(list))
        }
    }

    /**
     * The server's full channel list is split into channels the user keeps locally (focus) and all
     * others (other).
     */
    fun getAllChannel(): Observable<Response<Channel>> =
            getEncryptApi().getAllChannel()
                    .map {
                        // When data is null, the copied response is returned without a Channel.
                        val resp = it.copy<Channel>()
                        it.data?.let { d ->
                            val list = getLocalChannel()
                            resp.data = Channel().also { c ->
                                c.focus = d.filter { l -> list?.contains(l) ?: false }.toArrayList()
                                c.other = d.filter { l -> !(list?.contains(l) ?: false) }.toArrayList()
                            }
                        }
                        resp
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getGift(): Observable<Response<List<Gift>>> =
            getEncryptApi().getGift()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns null and starts User.login() when nobody is logged in, like the follow setters.
     */
    fun sendGift(giftId: String?, roomId: String?): Observable<Response<Boolean>>? =
            if (User.isLogin())
                getEncryptApi().sendGift(User.getId().toString(), User.getToken(), giftId, roomId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            else {
                User.login()
                null
            }

    /**
     * This overload sends a nickname and group id. The other enterRoom sends user id, type, room
     * id and the fixed platform text "android".
     */
    fun enterRoom(nickname: String?, groupId: String?): Observable<Response<Boolean>> =
            getEncryptApi().enterRoom(nickname, groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun checkHostZanInfo(fid: String?, groupId: String?): Observable<Response<HostZanInfo>> =
            getEncryptApi().checkHostZanInfo(fid, groupId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * fid, groupId and type are forwarded unchanged. No login check is made.
     */
    fun hostZan(fid: String?, groupId: String?, type: Int?): Observable<Response<HostZan>> =
            getEncryptApi().hostZan(fid, groupId, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * One Calendar instance is created per response and passed to every bill's getDate in list
     * order. Null entries are skipped.
     */
    fun getBill(): Observable<Response<List<Bill>>> =
            getEncryptApi().getBill()
                    .map { resp ->
                        val c = Calendar.getInstance()
                        resp?.data?.forEach { it?.getDate(c) }
                        resp
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The card, bank and name values go to the server without local checks.
     */
    fun withdraw(card: String?, bank: String?, name: String?): Observable<Response<Boolean>> =
        getEncryptApi().withdraw(card, bank, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getChargeList(): Observable<Response<List<Charge>>> =
        getEncryptApi().getChargeList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getTask(): Observable<Response<List<Task>>> =
            getEncryptApi().getTask()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * taskId is passed as a named argument, so only that parameter of rewardTask is set here.
     */
    fun rewardTask(taskId: String?): Observable<Response<Boolean>> =
            getEncryptApi().rewardTask(taskId = taskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns null without starting login when the user is not logged in, unlike the follow
     * methods.
     */
    fun completeTask(taskId: String?): Observable<Response<Boolean>>? =
            if (User.isLogin()) getEncryptApi().completeTask(taskId = taskId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            else null

    /**
     * userType and userId are forwarded unchanged. How often to call this is up to the caller.
     */
    fun heartBeat(userType: Int, userId: String?): Observable<Response<Boolean>> =
        getEncryptApi().heartBeat(userType, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * No arguments are sent. The identity goes only through the common OkGo parameters.
     */
    fun heartLogCustomer(): Observable<Response<Boolean>> =
        getEncryptApi().encryptionHeartLogCustomer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    /**
     * The return type is inferred from the EncryptApi method.
     */
    fun getServerConfig(uid: String?, checkType: Int) =
            getEncryptApi().getServerConfig(uid, checkType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun verifySmsCode(phone: String?, code: String?) =
            getEncryptApi().verifySmsCode(phone, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * userId and token come from the caller here, not from User, so this can run before User holds
     * the new login.
     */
    fun setPassword(userId: String?, token: String?, password: String?, password2: String?) =
            getEncryptApi().setPassword(userId, token, password, password2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getBannedWords() =
            getEncryptApi().getBannedWords()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The platform value is fixed as "android" for every call.
     */
    fun enterRoom(userId: String?, type: Int, roomId: String?): Observable<Response<Any>> =
            getEncryptApi().enterRoom(userId, type, roomId, "android")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * pageNum is forwarded without bounds checks.
     */
    fun getNewsList(pageNum: Int): Observable<Response<News2>> =
            getEncryptApi().getNewsList(pageNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getNewsDetail(id: String?): Observable<Response<NewsDetail>> =
            getEncryptApi().getNewsDetail(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getQRCode(roomId: String?) =
            getEncryptApi().getQRCode(roomId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * The arguments are reordered: userId first, then the current User token, then type.
     */
    fun checkGroupRule(type: Int, userId: String?) =
            getEncryptApi().checkGroupRule(userId, User.getToken(), type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    //region 积分商城
    fun getGoodsList(): Observable<Response<List<ShopMall>>> =
            getEncryptApi().getGoodsList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * getIntegralList takes no arguments and returns the points history list.
     */
    fun getIntegralList(): Observable<Response<List<IntegralDetail>>> =
            getEncryptApi().getIntegralList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    fun getExchangeList(): Observable<Response<List<ExchangeDetail>>> =
            getEncryptApi().getExchangeList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
    //endregion

    fun getBallList(page: Int, limit: Int, uid: String, token: String): Observable<Response<BallCircleInfo>> =
            getEncryptApi().getBallList(page, limit, uid, token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * id, type and zanType are forwarded unchanged. The response body type is Any.
     */
    fun ballNewsZan(id: Int, type: Int, zanType: Int): Observable<Response<Any>> =
            getEncryptApi().ballNewsZan(id, type, zanType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * comment_id is sent alongside the post id, and content is not checked before sending.
     */
    fun ballNewsComment(id: Int, comment_id: Int, content: String): Observable<Response<Any>> =
        getEncryptApi().ballNewsComment(id, comment_id, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Fetches a single post by its numeric id.
     */
    fun ballNewsDetail(id: Int): Observable<Response<BallCircle>> =
        getEncryptApi().ballNewsDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * id, comment_id, page and limit are forwarded in the same order.
     */
    fun ballNewsCommentList(id: Int, comment_id: Int, pageNum: Int, limit: Int): Observable<Response<BallCircleDiscussInfo>> =
        getEncryptApi().ballNewsCommentList(id, comment_id, pageNum, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The uid is given by the caller. The check type is forwarded unchanged.
     */
    fun getVersionApp(version: String, uid: String?, check_type: Int): Observable<Response<CheckUpdate>> {
        return getEncryptApi().getVersionApp(version, uid, check_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //游客首次登陆
    fun encryptionCustomerLoginFree(phone: String, uid: Long, token: String): Observable<Response<LoginInfo>> {
        // phone, uid and token are forwarded as given. Unlike login, the result is not stored in
        // User here.
        return getEncryptApi().encryptionCustomerLoginFree(phone, uid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //游客登陆
    fun encryptionTouristsFree(uid: Long): Observable<Response<LoginInfo>> {
        // The device id from Config and RetrofitManager.HOST are sent along with the uid.
        return getEncryptApi().encryptionTouristsFree(Config.getDeviceId(), RetrofitManager.HOST, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //区域
    fun userLookOrSend(type: Int?): Observable<Response<LookOrSend>> {
        // type may be null and is forwarded unchanged.
        return getEncryptApi().userLookOrSend(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //星球首页
    fun ballNewsListHome(): Observable<Response<HomeCircleNews>> {
        // Takes no arguments and returns the home post summary.
        return getEncryptApi().ballNewsListHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //火拼详情
    fun getRoomId(matchId: String?, matchType: Int): Observable<Response<Int>> {
        // The match type is passed first and the match id second, the reverse of this method's
        // parameter order.
        return getEncryptApi().encryptionJumpToRoom(matchType, matchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    //用户签到状态
    fun userSignStatus(): Observable<Response<UserSignStatus>> {
        // Takes no arguments. The identity goes only through the common OkGo parameters.
        return getEncryptApi().userSignStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //注销账号
    fun logOffCustomer(): Observable<Response<Any>> {
        // Takes no arguments. It returns the response as Any, and no local User state is cleared
        // here.
        return getEncryptApi().logOffCustomer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //极光推送
    fun setUserJGPushId(check_id: String?, checkType: Int, jg_push_id: String?): Observable<Response<Boolean>> {
        // check_id, checkType and jg_push_id are forwarded in that order.
        return getEncryptApi().setUserJGPushId(check_id, checkType, jg_push_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getMatchNew6(check_type : Int?, check_id : String?,
                     nav_type : Int,competition_id : Int, match_type: Int, page:Int, date: String, dayType : Int, limit:Int, check_time : String): Observable<Response<MatchList>> {
        // All ten arguments are forwarded in the same order. date and check_time are sent as
        // strings.
        return getEncryptApi().encryptionMatchNew6(check_type, check_id, nav_type, competition_id, match_type, page, date,dayType,limit,check_time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //上报
    fun logAction(check_id: String?, checkType: Int, anchor_id: Int = 0, room_key: Long = 0, action_id: Int = 0): Observable<Response<Boolean>> {
        // anchor_id, room_key and action_id default to 0, so callers may pass only the fields that
        // apply to their action.
        return getEncryptApi().logAction(check_id, checkType, anchor_id, room_key, action_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    fun encryptionFollowMatch(check_type: Int?, check_id: String?, match_id: String?, match_type: Int?, status: Int?): Observable<Response<Msg>> {
        // status is forwarded unchanged, and this single call serves both follow and unfollow.
        return getEncryptApi().encryptionFollowMatch(check_type, check_id, match_id, match_type, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun encryptionMatchNew7(check_type : Int?, check_id : String?, nav_type : Int?, other_type : Int?, day_type : Int?,
                date: String?,page : Int?,limit: Int?,check_class: Int): Observable<Response<MatchList>> {
        // All nine values are forwarded in order. check_class is the only non-null one.
        return getEncryptApi().encryptionMatchNew7(check_type, check_id, nav_type, other_type, day_type, date, page, limit,check_class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //用于关注主播、取消关注
    fun encryptionFollowHost(check_id: String?, checkType: Int, host_id: String?, status: Int): Observable<Response<Msg>> {
        // checkType is sent before check_id, the reverse of this method's parameter order.
        return getEncryptApi().encryptionFollowHost(checkType, check_id, host_id, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //用于首页板块渲染的以按热度主播
    fun encryptionTypeHostRecommHotPlay(page: Int?, limit : Int): Observable<Response<Recommend>> {
        // page may be null. limit is always given.
        return getEncryptApi().encryptionTypeHostRecommHotPlay(page,limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //获取直播跑马灯
    fun encryptionLiveActivity(): Observable<Response<List<Banner>>> {
        // Takes no arguments and returns the items as Banner objects.
        return getEncryptApi().encryptionLiveActivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //首页导航
    fun getHomeOptionType(): Observable<Response<List<HomeOption>>> {
        // Calls encryptionHomeOptionType and returns its HomeOption list unchanged.
        return getEncryptApi().encryptionHomeOptionType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //获取公告路由
    fun getNoticeConfig(): Observable<Response<NoticeConfig>> {
        // Takes no arguments and returns a single NoticeConfig.
        return getEncryptApi().getNoticeConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //获取家家跑马灯数据
    fun getLiveRecordList(isHomePage : Int): Observable<Response<List<Live>>> {
        // isHomePage is sent as an Int, not as a Boolean.
        return getEncryptApi().encryptionLiveRecordList(isHomePage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //获取赛事状态，播放地址
    fun getLiveInfo(type_id : Int?,live_id:String?,check_type : Int,check_id:String?): Observable<Response<Match>> {
        // type_id and live_id are sent first, followed by the caller's check type and id, not the
        // values from User.
        return getEncryptApi().encryptionLiveInfo(type_id, live_id, check_type, check_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
