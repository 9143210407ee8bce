/*
 * Pairs numeric error codes with localized messages for login failure callbacks.
 */
package com.solrenor.lib

import com.solrenor.R
import com.velvera.base.util.getString

enum class FIMERRCODE(val errorCode: Int, val message: String) {
    LOGIN_ERROR(10001, getString(R.string.login_fail))
}
