package com.velvera.live.dao

import android.os.Looper
import com.velvera.base.util.Config
import com.velvera.live.StandIn
import com.velvera.live.api.GlobalViewModel
import com.velvera.net.retrofit.RetrofitManager
import com.zhy.http.okhttp.OkHttpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The API host (saved config, bundled list, probes and their fail-over), the first host's sync and md5. */
@RunWith(RobolectricTestRunner::class)
class NetDaoTest {
    private val key = "com.jala5.77live"

    @Before
    fun forgetTheHost() {
        StandIn.reset()
        // APP.onCreate probed the bundled hosts already: let those probes end (the flag may be an earlier test's), then start again
        StandIn.await { OkHttpUtils.getInstance().okHttpClient.dispatcher.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        RetrofitManager::class.java.getDeclaredField("checked").apply { isAccessible = true }.setBoolean(RetrofitManager, false)
        NetDao.isFirstDomain = true
        NetDao.mIdx = 0
        GlobalViewModel.shareConfig.value = null
        GlobalViewModel.bannedWords = null
    }

    @Test
    fun bundledHostIsProbedAndTheFirstAnswerSyncs() {
        NetDao.getLocalHost()
        assertEquals(StandIn.HOST, RetrofitManager.HOST)
        assertTrue(StandIn.await { RetrofitManager.isChecked() })
        assertEquals(StandIn.HOST, Config.getDomainHost())
        // the first host that answers syncs the share config and the banned words
        assertTrue(StandIn.await { GlobalViewModel.shareConfig.value != null && GlobalViewModel.bannedWords != null })
    }

    @Test
    fun md5OfNothingIsEmptyAndBytesKeepTwoDigits() {
        assertEquals("", NetDao.md5(""))
        assertEquals("", NetDao.md5(null))
        // the digest of "a" starts with byte 0x0c: padded to "0c"
        assertEquals("0cc175b9c0f1b6a831c399e269772661", NetDao.md5("a"))
    }

    @Test
    fun savedConfigWinsAndAllProbesFailingFetchesTheRemoteConfig() {
        val dead = "http://127.0.0.1:9"
        Config.setDomainConfig("""{"$key":["$dead"]}""")
        NetDao.getLocalHost()
        assertEquals(dead, RetrofitManager.HOST)
        assertFalse(RetrofitManager.isChecked())
        // the dead host fails -> /domains/tencent lists the stand-in, which answers
        assertTrue(StandIn.await(30) { RetrofitManager.isChecked() })
        assertEquals(StandIn.HOST, RetrofitManager.HOST)
        assertEquals(StandIn.HOST, Config.getDomainHost())
        assertTrue(Config.getDomainsConfig().contains(StandIn.HOST))
    }
}
