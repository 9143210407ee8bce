package com.velvera.net.retrofit

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The encoding of the query parameters the server expects: AES/CBC/PKCS5Padding with the
 * protocol's key and IV, then Base64 without line breaks.
 */
object AESUtil {

    private const val KEY = "velvera-live-key"
    private const val IV = "velvera-live-iv0"

    @JvmStatic
    fun encode(plain: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(IV.toByteArray(Charsets.UTF_8))
        )
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /** The SHA-1 of the app's signing certificate in hex, or null when it can't be read. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getSignature(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            .signatures?.firstOrNull()?.let { signature ->
                MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
                    .joinToString("") { "%02X".format(it) }
            }
    } catch (e: Exception) {
        null
    }
}
