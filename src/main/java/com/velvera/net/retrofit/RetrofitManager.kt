package com.velvera.net.retrofit

import com.lzy.okgo.OkGo
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import com.velvera.base.net.GsonManager

/**
 * The API host and the Retrofit built on it. A host read from storage ([setHost] with local true)
 * is a guess that any later one replaces; the first host that answered a probe (local false) is
 * kept from then on.
 */
object RetrofitManager {

    @JvmField
    var HOST = ""

    private var checked = false
    private var retrofit: Retrofit? = null

    @JvmStatic
    @Synchronized
    fun setHost(host: String, local: Boolean) {
        if (checked) return
        HOST = host
        checked = !local
    }

    @JvmStatic
    fun isChecked(): Boolean = checked

    /** The Retrofit of the current host; the same instance until the host changes. */
    @JvmStatic
    @Synchronized
    fun getEncryptRetrofit(): Retrofit {
        val baseUrl = HOST.trimEnd('/') + "/"
        return retrofit?.takeIf { it.baseUrl().toString() == baseUrl }
            ?: Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonManager.getGson()))
                .build()
                .also { retrofit = it }
    }

    /**
     * OkGo's client (with the app's query interceptor), adding OkGo's common params as they stand
     * when each request is made, so the user's identity is always the current one. As in OkGo, a
     * param the request gives itself (the token of a password set by SMS code) wins.
     */
    private fun client() = OkGo.getInstance().okHttpClient.newBuilder().addInterceptor { chain ->
        val url = chain.request().url.newBuilder()
        OkGo.getInstance().commonParams.urlParamsMap.forEach { (key, value) ->
            if (chain.request().url.queryParameter(key) == null) url.setQueryParameter(key, value)
        }
        chain.proceed(chain.request().newBuilder().url(url.build()).build())
    }.build()
}
