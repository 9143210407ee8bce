/*
 * Gives voice-chat screens the shared Model for requesting an Agora token and a lazily created
 * LiveData that holds a token string.
 */
package com.solrenor.im.chat

import androidx.lifecycle.MutableLiveData

import com.solrenor.lib.data.AgoraToken
import com.solrenor.lib.http.api.Model
import com.velvera.base.vm.BaseViewModel

import rx.Observable

class VoiceViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model {
        return Model
    }

    val token: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * The chat key becomes text by string concatenation, so a null key is sent as the text "null".
     * The uid is always "0".
     */
    fun getAgoraToken(chatKey: Long?): Observable<AgoraToken> {
        return model.getAgoraToken(linkedMapOf<String,String>().apply {
            put("channelname",""+chatKey)
            put("uid","0")
        })
    }
}
