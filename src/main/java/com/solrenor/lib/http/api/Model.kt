/*
 * Builds the request bodies for the app's login, password, invite, QR-code, complaint, version,
 * token and chat calls, and hands each body to the matching method of a lazily created Apis
 * instance. Every request body starts from the same JSON template made by getJsonObj, which holds
 * device and site fields, the uid when a user is stored, and the method name the server dispatches
 * on. getRequestData then adds the caller's map under "param" and, if one is given, an invite
 * code. Each public method returns an Observable that subscribes on the RxJava IO scheduler and
 * delivers results on the Android main thread, so callers can update views directly in their
 * subscribers.
 */
package com.solrenor.lib.http.api

import android.text.TextUtils
import android.util.Base64

import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.http.api.been.UserBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velvera.base.model.BaseModel

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Singleton holding all request builders; it inherits create from BaseModel, which turns the Apis
 * interface into the instance used below.
 */
object Model : BaseModel() {
    /**
     * Built on the first call of any request method and reused afterwards; Kotlin's default lazy
     * is synchronized, so concurrent first calls still build it only once.
     */
    private val apis: Apis by lazy { create(Apis::class.java) }

    /**
     * 页面参数 （模板）
     */
    fun getJsonObj(method: String): JsonObject {
        // A fresh object per call, so fields added by one request never leak into another.
        val jsonObject = JsonObject()
        jsonObject.addProperty("siteid", FUIKit.getPfid())
        jsonObject.addProperty("version", FUIKit.getVersion())
        jsonObject.addProperty("deviceid", FUIKit.getUniqueId())
        // The "ip" field carries the current domain rather than an address, as the original note
        // says.
        jsonObject.addProperty("ip", FUIKit.getCurrentDomain()) /*ip 传域名*/
        jsonObject.addProperty("channel", FUIKit.getChannel())
        jsonObject.addProperty("brand", FUIKit.getBrand())   /*手机品牌*/
        jsonObject.addProperty("os", FUIKit.getOs()) /*操作系统*/
        // Added only when a user is stored and its uid is non-null, so requests made before login,
        // such as guest login or fetching a code, go out without a uid field.
        UserData.getUser()?.uid?.let {
            jsonObject.addProperty("uid", it)
        }
        // Put last, after the shared fields; Gson's JsonObject keeps insertion order, so the
        // serialized body lists method after the device fields.
        jsonObject.addProperty("method", method)
        // Callers may keep adding properties, as getRequestData and sendChatMsg do with "param".
        return jsonObject
    }

    /**
     * Main body builder used by nearly every request method; it returns the finished JSON text,
     * not the object, so nothing can be added afterwards.
     */
    fun getRequestData(method: String, data: Map<String, String>, invite: String? = ""): String {
        val jsonObject = getJsonObj(method)
        // TextUtils.isEmpty is true for both null and "", so the default argument, an explicit
        // null or an empty invite string all leave out "invitefid".
        if (!TextUtils.isEmpty(invite)) {
            // Example: getRequestData("IMUser.verifyLogin", map, "abc") yields the template fields
            // plus "invitefid":"abc" plus "param".
            jsonObject.addProperty("invitefid", invite)
        }
        // The map is turned into JSON text and parsed back so that "param" is a nested object
        // rather than a quoted string. All values stay strings, so {"m0" to "1"} is sent as "1",
        // and an empty map gives "param":{}.
        jsonObject.add("param", JsonParser().parse(Gson().toJson(data)).asJsonObject)
        // Top-level fields come first and "param" comes last, for example
        // {"siteid":…,"method":"IMTools.getInviteData","param":{}}.
        return jsonObject.toString()
    }

    /**
     * 手机号 + 验证码 登录
     * zone --> 	String型	区号
     * uno --> 	String型	手机号码
     * verifycode --> 	String型	验证码
     * invite 	String型	邀请码(推荐人)
     */
    fun verifyLogin(
        uno: String,
        zone: String,
        verifycode: String,
        invite: String
    ): Observable<UserBean> {
        // The invite argument is passed through, so "invitefid" appears only when the caller
        // supplies a non-empty code.
        return Model.apis.passwdLogin(
            Model.getRequestData(
                "IMUser.verifyLogin", mutableMapOf(
                    "uno" to uno,
                    "zone" to zone,
                    "verifycode" to verifycode
                ), invite
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 手机号 账号 + 密码 登录
     */
    fun passwdLogin(uno: String, password: String): Observable<UserBean> {
        // No invite argument, so the default "" applies and this body never carries "invitefid".
        return Model.apis.passwdLogin(
            Model.getRequestData(
                "IMUser.passwdLogin",
                mutableMapOf("uno" to uno, "loginpasswd" to password)
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 手机号 账号 + 验证码 登录
     */
    fun fastLogin(data: Map<String, String>): Observable<UserBean> {
        // The caller's map goes into "param" as given; no fields are checked or added here.
        return Model.apis.fastLogin(Model.getRequestData("IMUser.fastLogin", data))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 游客登录
     */
    fun guestLogin(data: Map<String, String>) = Model.apis.guestLogin(
       getRequestData(
           "IMUser.guestLogin",
           data
       )
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * 注册
     *
     * zone --> 	String型	区号 CN中国 86    US 美国 1
     * uno --> 	String型	手机号码
     * verifycode --> 	String型	验证码

     * fname String型	当发送【获取游客昵称】时,必传
     * invite 	String型	邀请码(推荐人)
     */
    fun register(data: Map<String, String>) =
        Model.apis.register(Model.getRequestData("IMUser.registerUser", data))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 手机号 账号 + 验证码
     *
     * zone --> 	String型	区号 CN中国 86    US 美国 1
     * uno --> 	String型	手机号码
     * m0==>	String型  0注册 1 忘记密码
     */
    fun identifyingCode(data: Map<String, String>) =
        Model.apis.identifyingCode(
            Model.getRequestData(
                "IMTools.getValid",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 设置登录密码
     *
     * passwd --> 	String型	登录密码
     */
    fun setLoginPassWD(data: Map<String, String>) =
        Model.apis.setLoginPassWD(
            Model.getRequestData(
                "IMTools.setLoginPassWD",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 修改登录密码
     *
     * oldpasswd --> 	String型	旧密码
     * newpasswd --> 	String型	新密码
     */
    fun modifyLoginPassWD(data: Map<String, String>) =
        Model.apis.modifyLoginPassWD(
            Model.getRequestData(
                "IMTools.modifyLoginPassWD",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 查询是否设置登录密码
     */
    fun getLoginPasswdState(data: Map<String, String>) =
        Model.apis.getLoginPasswdState(
            Model.getRequestData(
                "IMTools.getLoginPasswdState",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 忘记登录密码
     *
     * passwd --> 	String型	新密码
     */
    fun forgetLoginPassWD(data: Map<String, String>) =
        Model.apis.forgetLoginPassWD(
            Model.getRequestData(
                "IMTools.forgetLoginPassWD",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 邀请码数据
     */
    fun getInviteData() = Model.apis.getInviteData(
        getRequestData(
            "IMTools.getInviteData",
            mutableMapOf()
        )
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())


    /**
     * 客户端错误日志 保存到服务器(base64)
     */
    fun saveClientErrorLog(err: String): Observable<HttpData<Int>> {
        // The map holds a single "data" entry, so "param" becomes {"data":"<base64 text>"}.
        val map = mutableMapOf<String, String>()
        // Kotlin's toByteArray uses UTF-8, so non-ASCII error text survives the trip.
        // Base64.DEFAULT wraps long output with newlines and ends it with one, so a 3-byte message
        // becomes 4 characters plus a trailing newline.
        map["data"] = Base64.encodeToString(err.toByteArray(),Base64.DEFAULT)
        // The return type is fixed as HttpData<Int>, unlike the other methods, which take whatever
        // type Apis declares.
        return Model.apis.saveClientErrorLog(
            Model.getRequestData(
                "IMTools.saveClienterrorlog",
                map
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 投诉
     * txt --> 	String型	投诉内容 可空
     * images --> 	String型	内容缩略图
     * extends --> 	String型	扩展字段可空
     * txt_type --> 	Int32型	'查看图片' --> 0 '转帐' --> 1 '更多' --> 2 '群昵称' --> 3 '图片' --> 4 '文字' --> 5 '位置' --> 6
     */
    fun complaint(data: Map<String, String>) =
        Model.apis.complaint(
            Model.getRequestData(
                "IMTools.complaint",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 获取二维码内容
     */
    fun getQRCodeContent(data: Map<String, String>) =
        Model.apis.getQRCodeContent(
            Model.getRequestData(
                "IMTools.getQRCodeContent",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 获取短信验证码
     * uno -- > 	String型	电话号
     * zone -- > 	String型	区号，0086
     * m0 -- > 	Int32型	获取码类型，1代表修改密码
     */
    fun getValidCode(data: Map<String, String>) =
        Model.apis.getValidCode(Model.getRequestData("IMTools.getValid", data))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 设置支付密码
     * passwd --> String型   6位数字  支付密码
     */
    fun setPayPassWD(data: Map<String, String>) =
        Model.apis.getValidCode(
            Model.getRequestData(
                "IMTools.setPayPassWD",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 忘记支付密码
     * txt可空|passwd支付密码|code验证码(如果是谷歌值,不能为空,获取短信请用IMTools.getValid的m0=1)|codetype验证码类型(0短信,1谷歌)|
     */
    fun forgetPayPassWD(data: Map<String, String>) =
        Model.apis.forgetPayPassWD(
            Model.getRequestData(
                "IMTools.forgetPayPassWD",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 修改支付密码
     * oldpasswd --> String型   旧密码
     * newpasswd --> String型   新密码
     */
    fun modifyPayPassWD(data: Map<String, String>) =
        Model.apis.modifyPayPassWD(
            Model.getRequestData(
                "IMTools.modifyPayPassWD",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 修改昵称
     *
     * fname: 昵称
     */
    fun setFName(data: Map<String, String>) =
        Model.apis.setFName(Model.getRequestData("IMUser.setFname", data))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 获取用户支付密码状态
     */
    fun getPayPasswdState() =
        Model.apis.getValidCode(
            Model.getRequestData(
                "IMTools.getPayPasswdState",
                mutableMapOf()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 根据群组密钥 获取群组二维码key
     * gtkey -- > String型   群公钥
     */
    fun getGroupCodeByGroupKey(data: Map<String, String>) =
        Model.apis.getGroupCodeByGroupKey(
            Model.getRequestData(
                "IMTools.getGroupCodeByGroupKey",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 获取群二维码
     * gid -- > String型   群ID
     */
    fun getGroupQRCode(data: Map<String, String>) =
        Model.apis.getGroupQRCode(
            Model.getRequestData(
                "IMUser.getGroupQRcode",
                data
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * 获取 Agora Token
     */
    fun getAgoraToken(data: Map<String,String>)=   Model.apis.getAgoraToken(
        Model.getRequestData(
            "IMTools.getAgoraToken",
            data
        )
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * 获取用户头像配置列表
     *
     */
    fun getHeadList()=   Model.apis.getHeadList(
        Model.getRequestData(
            "IMTools.getHeadList",
            mutableMapOf()
        )
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * 查询版本信息
     *
     */
    fun checkVersion(data:Map<String,String>)=   Model.apis.checkVersion(
        Model.getRequestData(
            "IMTools.checkVersion",
            data
        )
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * 写入聊天数据
     * toid	String型	发送目标ID
     * groupkey	String型	群组密钥(私聊填写一个随机的即可)
     * txt	String型	加密内容密文 标准 70范本密文(自定义)
     * fname	String型	发送者昵称(当本次聊天session不一样的时候必填)
     * session	String型	对话版本号(30天变化,可填入时间戳,或随机数字)
     * txt_type	Int32型	 0.文字1.系统2.位置3.音频4.音频通话5.视频6.视频通话7.转账8.交易订单状态9.图片10.红包11.语言切换12.proto00文本13.proto01音频14.proto02视频15.新的好友16.文件17.商务动作(名片|提货)18.名片19.内部邀请码分享20.商品邀请码分享100.自定义 扩展后填入txt_type_son 为 商品邀请(21) - 开通代理(100310)
     * txt_type_son	Int32型	 2006 WCDB 2017 商品邀请码 10007 渠道商 101001 海岛付 10010 个人码 1 开通代理
     * imgui	String型	多媒体的GUID (用于获取OSS图片)
     * rpkey	String型	'红包公钥' "txt_type"=10 时,必填
     * atuid	String型	'群发人圈选' ID uid1,uid2,uid3,uid4 txt_type=8
     * atids	String型	日常聊天验证于服务器框选起始位(下标)
     */
    fun sendChatMsg(data: Map<String, Any>) =
        Model.apis.sendChatMsg(
            Model.getJsonObj("IMTools.sendChatMsg").run {
                // Builds "param" directly instead of calling getRequestData, because data is
                // Map<String, Any>. Numeric values such as txt_type stay JSON numbers, and no
                // "invitefid" is ever added.
                add("param",JsonParser().parse(Gson().toJson(data)).asJsonObject)
               // run returns this last expression, so Apis receives the JSON text, not the
               // JsonObject.
               toString()
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
