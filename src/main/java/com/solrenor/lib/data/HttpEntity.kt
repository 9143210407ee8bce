/*
 * A singleton that builds string-keyed parameter maps and passes them to the matching Model
 * endpoint. Some calls subscribe themselves and report on the default EventBus. They post a
 * failure-shaped event from onError, so listeners hear back even when the request fails. The other
 * calls return the Observable without subscribing, so the caller chooses when to subscribe and how
 * to handle the HttpData result. Only getGroupQRCode reads other state: it reads the current uid
 * from UserData.
 */
package com.solrenor.lib.data

import android.net.Uri
import com.solrenor.lib.event.ComplaintEvent
import com.solrenor.lib.event.InviteDataEvent
import com.solrenor.lib.event.ScanEvent
import com.solrenor.lib.http.HttpLaunch
import com.solrenor.lib.http.api.Model
import com.solrenor.lib.http.api.been.UpLoadBean
import com.velvera.base.vm.BaseViewModel
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.Observer

object HttpEntity : BaseViewModel<Model>() {

    /**
     * Supplies the shared Model object, which the requests below reach through model.
     */
    override fun createModel(): Model {
        return Model
    }

    fun getInviteData() {
        model.getInviteData()
            .subscribe(object : Observer<HttpData<InviteData>> {
                override fun onNext(t: HttpData<InviteData>?) {
                    // A null response posts an event with null content, the same as onError does.
                    // Listeners must therefore treat null content as failure.
                    EventBus.getDefault().post(InviteDataEvent.getInstance(t?.content))
                }

                override fun onError(e: Throwable?) {
                    EventBus.getDefault().post(InviteDataEvent.getInstance(null))
                }

                override fun onCompleted() {
                }
            })
    }

    fun complaint(uid: Long, content: String, title: String) {
        val map = mutableMapOf<String, String>()
        map["otheruid"] = uid.toString()
        map["title"] = title
        map["content"] = content
        model
            .complaint(map)
            .subscribe(object : Observer<HttpData<Boolean>> {
                override fun onNext(t: HttpData<Boolean>?) {
                    // Success means ret == 0. A null response yields null == 0, which is false.
                    // For example, ret 0 posts true and ret 3 posts false.
                    EventBus.getDefault().post(ComplaintEvent(t?.ret == 0))
                }

                override fun onError(e: Throwable?) {
                    EventBus.getDefault().post(ComplaintEvent(false))
                }

                override fun onCompleted() {
                }
            })
    }

    fun getQRCodeContent(qrCodeUrl: String) {
        val map = mutableMapOf<String, String>()
        map["qrcodeurl"] = qrCodeUrl
        model.getQRCodeContent(map).subscribe(object : Observer<HttpData<Any>> {
            override fun onNext(t: HttpData<Any>?) {
                // A null response posts nothing at all, unlike onError, so a listener may wait
                // with no event.
                t?.let {
                    EventBus.getDefault().post(ScanEvent.getInstance(it.content, it.result))
                }
            }

            override fun onError(e: Throwable?) {
                // Errors post null content with result 1.
                EventBus.getDefault().post(ScanEvent.getInstance(null, 1))
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * All five values go as strings. The phone number is sent under the key uno, and mType is sent
     * in its decimal text form.
     */
    fun getValidCode(
        zone: String,
        phone: String,
        ticket: String,
        randstr: String,
        mType: Int
    ): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["zone"] = zone
        map["uno"] = phone
        map["mtype"] = mType.toString() + ""
        map["ticket"] = ticket
        map["randstr"] = randstr
        return model.getValidCode(map)
    }

    //设置交易密码
    fun setPayPassWD(password: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["paypasswd"] = password
        return model.setPayPassWD(map)
    }

    //忘记交易密码
    fun forgetPayPassWD(password: String, phone: String, verifyCode: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["newpasswd"] = password
        map["uno"] = phone
        map["verifycode"] = verifyCode
        return model.forgetPayPassWD(map)
    }

    //修改交易密码
    fun modifyPayPassWD(oldPwd: String, newPwd: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["oldpasswd"] = oldPwd
        map["newpasswd"] = newPwd
        return model.modifyPayPassWD(map)
    }

    /**
     * 密码
     */
    //设置登录密码
    fun setLoginPassWD(password: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["loginpasswd"] = password
        return model.setLoginPassWD(map)
    }

    //忘记登录密码
    fun forgetLoginPassWD(password: String, phone: String, verifyCode: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["newpasswd"] = password
        map["uno"] = phone
        map["verifycode"] = verifyCode
        return model.forgetLoginPassWD(map)
    }

    //修改登录密码
    fun modifyLoginPassWD(newPwd: String, oldPwd: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["oldpasswd"] = oldPwd
        map["newpasswd"] = newPwd
        return model.modifyLoginPassWD(map)
    }

    //获取登录密码是否设置
    fun getLoginPasswdState(): Observable<HttpData<Int>> {
        // The request carries an empty parameter map.
        val map = mutableMapOf<String, String>()
        return model.getLoginPasswdState(map)
    }


    //设置真实姓名
    fun setFName(fName: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["fname"] = fName
        return model.setFName(map)
    }

    //群主查看群码
    fun getGroupCodeByGroupKey(groupId: Int): Observable<HttpData<String>> {
        val map = mutableMapOf<String, String>()
        map["groupkey"] = groupId.toString() + ""
        return model.getGroupCodeByGroupKey(map)
    }

    //群二维码
    fun getGroupQRCode(groupId: Int): Observable<GroupQRCode> {
        val map = mutableMapOf<String, String>()
        map["groupkey"] = groupId.toString() + ""
        // With no logged-in user, getUid returns 0, so uid is sent as "0".
        map["uid"] = UserData.getUid().toString() + ""
        return model.getGroupQRCode(map)
    }

    fun sendChatMsg(content: String, sendUid: Int, recvUid: Int): Observable<HttpData<Int>> {
        // The map is typed Any, so the ids and msgtype go as numbers, not strings. msgtype is
        // fixed at 14 for every message.
        val map = mutableMapOf<String, Any>()
        map["senduid"] = sendUid
        map["recvuid"] = recvUid
        map["msgtype"] = 14
        map["content"] = content
        return model.sendChatMsg(map)
    }

    /**
     * This call bypasses Model and delegates the upload to HttpLaunch.
     */
    fun uploadFile(uri: Uri): Observable<UpLoadBean> {
        return HttpLaunch.uploadFile(uri)
    }

    /**
     * It reuses the invite-data endpoint as a reachability check. It leaves subscription and the
     * result to the caller, and posts no event.
     */
    fun pingHttp(): Observable<HttpData<InviteData>> {
        return model.getInviteData()
    }

    /**
     * The error text goes to the model as it is, with no parameter map and no result returned.
     */
    fun saveClientErrorLog(err: String) {
        model.saveClientErrorLog(err)
    }

}
