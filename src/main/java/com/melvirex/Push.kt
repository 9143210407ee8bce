/*
 * Push state held in a singleton: initPre starts Firebase, getAppProcess reads a manifest
 * meta-data value and caches it in appProcess, and getRegisterID returns whatever firebaseToken
 * currently holds.
 */
package com.melvirex

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.google.firebase.FirebaseApp

object Push {
    const val APP_PROCESS = "ENGAGELAB_PRIVATES_PROCESS";
    const val PUSH_EXTRA = "PUSH_EXTRA";
    var appProcess = "";
    var firebaseToken = "";

    fun initPre(context: Context) {
        FirebaseApp.initializeApp(context)
    }

    fun setAlias(uid: Int) {
        println("uid:$uid")
    }

    fun setBadgeNumber(num: Int) {
    }

    /**
     * The meta-data lookup runs only while appProcess is empty, so calls keep querying the package
     * manager until a non-empty value is found.
     */
    fun getAppProcess(context: Context): String {
        if (TextUtils.isEmpty(appProcess)) {
            appProcess = getMetaData(context, APP_PROCESS)
        }
        return appProcess
    }

    /**
     * Any failure, including a null context hitting !!, is caught and printed, and "" is returned.
     */
    private fun getMetaData(context: Context?, metaDataName: String): String {
        try {
            val appInfo = context!!.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            if (appInfo.metaData != null) {
                // An absent key gives an empty string here, so nothing is
                // then cached.
                return appInfo.metaData[metaDataName]?.toString() ?: ""
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return ""
    }

    fun getRegisterID(): String = firebaseToken

    fun clearAllNotifications() {}

    fun init(context: Context) {}

}
