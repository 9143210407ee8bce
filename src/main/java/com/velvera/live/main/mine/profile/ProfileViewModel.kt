/*
 * Wraps the nickname and portrait requests on Model and reports each outcome through its own
 * LiveData, which the profile activities observe. On success it posts the server's Boolean, and
 * any failure posts false, so an observer gets a value for each request made.
 */
package com.velvera.live.main.mine.profile

import androidx.lifecycle.MutableLiveData

import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model

import java.io.File

class ProfileViewModel : BaseViewModel<Model>() {
    val uploadPortraitSuccess by lazy { MutableLiveData<Boolean>() }
    val editNicknameSuccess by lazy { MutableLiveData<Boolean>() }

    override fun createModel(): Model = Model

    fun editNickName(nickname: String) {
        model.editNickname(nickname).subscribe(object : RequestListener<Boolean>(this) {
            override fun onSuccess(result: Boolean) {
                editNicknameSuccess.value = result
            }

            override fun onFail(e: Throwable) {
                editNicknameSuccess.value = false
            }
        })
    }

    fun uploadPortrait(file: File?) {
        // The safe call means nothing is requested or posted when Model returns null for this
        // file.
        model.uploadPortrait(file)?.subscribe(object : RequestListener<Boolean>(this) {
            override fun onSuccess(result: Boolean) {
                uploadPortraitSuccess.value = result
            }

            override fun onFail(e: Throwable) {
                uploadPortraitSuccess.value = false
            }
        })
    }
}
