/*
 * Defines an abstract callback that implementors finish through one success and one failed method;
 * the other overloads route no data, varargs or a CallBackError into those two.
 */
package com.velvera.live.networks

import com.velvera.base.util.getString
import com.velvera.live.R

abstract class BaseCallBack {


    enum class CallBackError(val errorCode: Int, val message: String?) {
        Default(-1, getString(R.string.unkownError)),
        ServerException(-2, getString(R.string.netError)),
        NeedLogin(-3, getString(R.string.loginFirst)),
        DataException(-4, getString(R.string.parseError));
    }

    fun success() {
        success("")
    }

    abstract fun success(data: Any?)

    fun success(vararg data: Any?) {
        // The varargs become one List, so success(a, b) reaches success(data) with [a, b].
        success(data.toList() as Any)
    }

    fun progress(cur: Long, total: Long, data: Any) {
    }

    abstract fun failed(errorCode: Int, data: Any?)

    fun failed(error: CallBackError) {
        failed(error.errorCode, error.message)
    }

    fun failed(data: Any) {
        failed(CallBackError.Default.errorCode, data)
    }
}
