/*
 * Tests RetrofitManager's choice of host and AESUtil's encoding under a plain Application. Hosts
 * set with true are replaced by later ones until a host set with false marks the manager checked;
 * after that, neither kind replaces the host. getEncryptRetrofit keeps one Retrofit while the host
 * stays the same and builds a new one once the host changes. Decrypting AESUtil.encode's output
 * with the same cipher, key and IV must give back the UTF-8 text.
 */
package com.velvera.net.retrofit

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitManagerTest {

    @Test
    fun storedHostsAreGuessesUntilTheFirstHostAnswers() {
        // checked is private, so it is reached by reflection and reset, letting this test start
        // from an unchecked manager.
        val checkedField = RetrofitManager::class.java.getDeclaredField("checked").apply { isAccessible = true }
        checkedField.setBoolean(RetrofitManager, false)  // a host an earlier test's start found
        RetrofitManager.setHost("http://saved.test", true)
        assertFalse(RetrofitManager.isChecked())
        RetrofitManager.setHost("http://listed.test", true)
        assertEquals("http://listed.test", RetrofitManager.HOST)
        val guess = RetrofitManager.getEncryptRetrofit()
        assertEquals("http://listed.test/", guess.baseUrl().toString())
        // The host is unchanged, so the same Retrofit is returned.
        assertSame(guess, RetrofitManager.getEncryptRetrofit())

        RetrofitManager.setHost("http://first.test", false)
        assertTrue(RetrofitManager.isChecked())
        RetrofitManager.setHost("http://second.test", false)
        RetrofitManager.setHost("http://stored.test", true)
        assertEquals("http://first.test", RetrofitManager.HOST)
        val checked = RetrofitManager.getEncryptRetrofit()
        // The checked host differs from the guessed one, so a new Retrofit replaces the cached
        // one.
        assertNotSame(guess, checked)
        assertEquals("http://first.test/", checked.baseUrl().toString())
        checkedField.setBoolean(RetrofitManager, false)  // the next test's start finds its host again
    }

    @Test
    fun encodeIsWhatTheServerDecodes() {
        val encoded = AESUtil.encode("android 中文")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec("velvera-live-key".toByteArray(), "AES"),
            IvParameterSpec("velvera-live-iv0".toByteArray())
        )
        // The output is Base64 text, so it is decoded before decryption and the bytes are read
        // back as UTF-8.
        assertEquals("android 中文", String(cipher.doFinal(Base64.getDecoder().decode(encoded)), Charsets.UTF_8))
    }
}
