/*
 * Reads and writes typed settings in the private "config" SharedPreferences file. It also keeps a
 * generated device id, the fetched domain list JSON and the last answering host under fixed keys.
 * Writes go through apply, so they are saved in the background while a read right after already
 * sees the new value.
 */
package com.velvera.base.util

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/** The app's settings, kept in SharedPreferences under the callers' keys. */
object Config {

    private const val DOMAIN_CONFIG = "DOMAIN_CONFIG"
    private const val DOMAIN_HOST = "DOMAIN_HOST"
    private const val DEVICE_ID = "DEVICE_ID"

    /**
     * Looked up on every access, and needs App.init to have run, since App's application is
     * lateinit and throws when unset.
     */
    private val preferences: SharedPreferences
        get() = App.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = preferences.getBoolean(key, def)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getString(key: String, def: String): String = preferences.getString(key, def) ?: def

    /**
     * A null value removes the key, so the next read returns the caller's default.
     */
    @JvmStatic
    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    @JvmStatic
    fun getInt(key: String, def: Int): Int = preferences.getInt(key, def)

    @JvmStatic
    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    /** A random id made on first use and kept from then on. */
    @JvmStatic
    fun getDeviceId(): String =
        preferences.getString(DEVICE_ID, null)
            ?: UUID.randomUUID().toString().replace("-", "").also { putString(DEVICE_ID, it) }

    val versionName: String
        get() = App.getApplicationContext().run {
            // A package with no versionName yields an empty string.
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        }

    /** The domain list JSON last fetched. */
    @JvmStatic
    fun setDomainConfig(json: String) = putString(DOMAIN_CONFIG, json)

    /**
     * Empty until setDomainConfig has stored a list.
     */
    @JvmStatic
    fun getDomainsConfig(): String = getString(DOMAIN_CONFIG, "")

    /** The host that last answered. */
    @JvmStatic
    fun setDomainHost(host: String) = putString(DOMAIN_HOST, host)

    @JvmStatic
    fun getDomainHost(): String = getString(DOMAIN_HOST, "")
}
