/*
 * Declares the Retrofit endpoints for the app's server calls. Most calls are form-encoded POSTs to
 * the same API path and send one field, win_param. That means the server tells them apart only by
 * the contents of that string, which callers must build before calling. The upload calls instead
 * send multipart bodies to a separate upload path and decode the reply as UpLoadBean. Every method
 * except downloadFile returns an RxJava 1 Observable of the parsed reply. downloadFile is a
 * suspend function that takes a full URL and returns the raw streamed body.
 */
package com.solrenor.lib.http.api

import com.solrenor.im.entity.IMVersion
import com.solrenor.lib.data.AgoraToken
import com.solrenor.lib.data.GroupQRCode
import com.solrenor.lib.data.HeadList
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.InviteData
import com.solrenor.lib.http.Response
import com.solrenor.lib.http.api.been.UpLoadBean
import com.solrenor.lib.http.api.been.UserBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url
import rx.Observable

interface Apis {
    /**
     * 取token
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getAgoraToken(@Field("win_param")params :String): Observable<AgoraToken>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun register(@Field("win_param")params :String): Observable<UserBean>

    /**
     * 上传文件
     */
    @Multipart
    @POST("/upload/upload.php")
    fun commonUploadFileBatch(@Part file : MultipartBody.Part,  @Part("uid") uid : RequestBody, @Part("pic") pic : RequestBody): Observable<UpLoadBean>

    /**
     * 上传图片
     */
    @Multipart
    @POST("/upload/upload.php")
    fun uploadPicData(@Part parts :List<MultipartBody.Part>): Observable<UpLoadBean>

    /**
     * 游客登录
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun guestLogin(@Field("win_param")params :String): Observable<UserBean>

    /**
     * 快捷登录
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun fastLogin(@Field("win_param")params :String): Observable<UserBean>

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun passwdLogin(@Field("win_param")params :String): Observable<UserBean>

    /**
     * 更新用户名
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun setFName(@Field("win_param")params :String): Observable<HttpData<Int>>

    /**
     * 检查版本更新
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun checkVersion(@Field("win_param")params :String): Observable<IMVersion>

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun identifyingCode(@Field("win_param")params :String): Observable<Response<Boolean>>

    /**
     * 设置登录密码
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun setLoginPassWD(@Field("win_param")params :String): Observable<HttpData<Int>>

    /**
     * 修改登录密码
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun modifyLoginPassWD(@Field("win_param")params :String): Observable<HttpData<Int>>

    /**
     * 忘记登录密码
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun forgetLoginPassWD(@Field("win_param")params :String): Observable<HttpData<Int>>

    /**
     * 读取登录密码设置状态
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getLoginPasswdState(@Field("win_param")params :String): Observable<HttpData<Int>>

    /**
     * 修改支付密码
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun modifyPayPassWD(@Field("win_param")params :String): Observable<HttpData<Int>>

    /**
     * 忘记支付密码
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun forgetPayPassWD(@Field("win_param")params :String): Observable<HttpData<Int>>

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getValidCode(@Field("win_param")params :String): Observable<HttpData<Int>>

    /**
     * 上传错误日志
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun saveClientErrorLog(@Field("win_param")params :String): Observable<HttpData<Int>>

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun complaint(@Field("win_param")params :String): Observable<HttpData<Boolean>>

    /**
     * 获取二维码内容
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getQRCodeContent(@Field("win_param")params :String): Observable<HttpData<Any>>

    /**
     * 获取群组二维码内容
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getGroupQRCode(@Field("win_param")params :String): Observable<GroupQRCode>

    /**
     * 获取头像列表
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getHeadList(@Field("win_param")params :String): Observable<HeadList>

    /**
     * 下载文件
     */
    @GET
    @Streaming
    suspend fun downloadFile(@Url url: String): Response<ResponseBody>


    /**
     * 根据群组key获取群组码
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getGroupCodeByGroupKey(@Field("win_param")params :String): Observable<HttpData<String>>

    /**
     * 获取邀请信息
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun getInviteData(@Field("win_param")params :String): Observable<HttpData<InviteData>>

    /**
     * 发聊天消息
     */
    @FormUrlEncoded
    @POST("/api/flashapi.php")
    fun sendChatMsg(@Field("win_param")params :String): Observable<HttpData<Int>>

    /**
     * 上传文件
     */
    @Multipart
    @POST("/upload/upload.php")
    fun upLoad(@Part key : RequestBody, @Part file : MultipartBody.Part): Observable<UpLoadBean>
}
