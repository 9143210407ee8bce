/*
 * Carries a uid, a bar flag and an encoded message list that getMessage unpacks into strings.
 */
package com.solrenor.lib.entity

import android.net.Uri
import com.solrenor.lib.http.GsonMgr
import com.solrenor.lib.utils.Base64Util
import com.google.gson.JsonParser

class WebData {
    var uid  = 0
    var msgs  = ""
    var showBar = false

    fun getMessage():List<String>{
        if(msgs.isNotEmpty()){
            try {
                // The payload is URL-decoded, then Base64-decoded, then URL-decoded again, and
                // must form a JSON array of strings; any failure is printed and yields an empty
                // list.
                val str = Uri.decode(Base64Util.decode(Uri.decode(msgs)))
                val msg = mutableListOf<String>()
                val jsonElements = JsonParser().parse(str).asJsonArray
                for (item in jsonElements){
                    msg.add(GsonMgr.getGson().fromJson(item,String::class.java))
                }
                return msg
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        return emptyList()
    }
}
