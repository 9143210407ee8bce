package com.velvera.base.model

import com.velvera.net.retrofit.RetrofitManager

open class BaseModel {

    /** The Retrofit service [service] on the current host. */
    fun <T> create(service: Class<T>): T = RetrofitManager.getEncryptRetrofit().create(service)
}
