package com.solrenor.lib.http

/**
 * The IM calls that need the whole HTTP reply (status and body) take Retrofit's.
 */
typealias Response<T> = retrofit2.Response<T>
