/*
 * Returns a cold upload: nothing is read or sent until subscription. Then the file is read on the
 * io scheduler and posted as a multipart form, and the result is observed on the main thread.
 */
package com.solrenor.lib.http

import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.solrenor.lib.db.DaoManager
import com.solrenor.lib.http.api.Apis
import com.solrenor.lib.http.api.been.UpLoadBean
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File

/**
 * Uploads to /upload/upload.php of the upload host: the file as part "file", with the uid of the
 * logged-in user.
 */
object HttpLaunch {
    fun uploadFile(uri: Uri): Observable<UpLoadBean> {
        // Inside defer, a failure to open or read the file reaches the subscriber as onError.
        return Observable.defer {
            val resolver = Utils.getApp().contentResolver
            // The whole file is held in memory before sending.
            val bytes = resolver.openInputStream(uri)!!.use { it.readBytes() }
            val name = uri.lastPathSegment?.substringAfterLast('/') ?: "file"
            val type = resolver.getType(uri) ?: "application/octet-stream"
            val parts = listOf(
                MultipartBody.Part.createFormData("uid", DaoManager.getInstance().uid.toString()),
                MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(type.toMediaTypeOrNull()))
            )
            // A fresh Retrofit on each call picks up the upload host current at that moment.
            Retrofit.Builder()
                .baseUrl(RetrofitMgr.getUploadHost())
                .addConverterFactory(GsonConverterFactory.create(GsonMgr.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Apis::class.java)
                .uploadPicData(parts)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun getFileSize(file: File): Long {
        // A file that does not exist counts as size 0.
        return if (file.exists()) file.length() else 0
    }
}
