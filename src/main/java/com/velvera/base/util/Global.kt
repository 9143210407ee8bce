/*
 * Finds the app's file directory and downloads a remote image into the public Pictures folder,
 * asking for storage permission first only when the caller allows it.
 */
package com.velvera.base.util

import android.Manifest
import android.os.Environment
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.velvera.base.R
import java.io.File

object Global {

    /**
     * Falls back to internal storage when no external files directory is available, and to an
     * empty string if neither resolves.
     */
    val cacheFileDir: String
        get() = (App.applicationContext.getExternalFilesDir(null)
            ?: App.applicationContext.filesDir)?.path ?: ""

    /**
     * Returns silently on null or empty input; without permission and with requestPermission
     * false, or when the user denies, no download happens.
     */
    fun saveToGallery(image: String?, requestPermission: Boolean) {
        if (image == null || image.isEmpty()) {
            return
        }
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveToGallery(image)
        } else {
            if (requestPermission) {
                PermissionUtils.permission("STORAGE")
                    .callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            saveToGallery(image)
                        }

                        override fun onDenied() {
                        }
                    })
                    .request()
            }
        }
    }

    /**
     * The download runs asynchronously through OkGo; on success it shows a toast and asks the
     * system to scan the file so the gallery lists it.
     */
    fun saveToGallery(image: String) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // If the Pictures directory neither exists nor can be created, no download is started and
        // no message is shown.
        if (dir.exists() || dir.mkdirs()) {
            OkGo.get<File>(image).execute(object : FileCallback(dir.path, fileName(image)) {
                override fun onSuccess(response: Response<File>?) {
                    ToastUtils.showShort(R.string.photoSaveToAlbum)
                    response?.body()?.let { FileUtils.notifySystemToScan(it) }
                }
            })
        }
    }
}
