/*
 * Drives RequestListener with Gson-parsed Response objects and checks how it branches on the
 * response code. Each test parses a JSON body and emits it through an Rx Observable into deliver.
 * deliver turns the view model's loading on and records what onSuccess, onFail and onFinish
 * receive in fields of the test instance. Code 200 hands over the data, code 500 fails with the
 * server's msg as the message, and 401 also posts a TokenExpireEvent that this test receives
 * through EventBus. A stream error fails with that same Throwable, onFinish runs once per
 * delivery, and the loading flag reads false after the main looper is idled.
 */
package com.velvera.base.net

import android.app.Application
import com.google.gson.reflect.TypeToken
import com.velvera.base.event.TokenExpireEvent
import com.velvera.base.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import rx.Observable

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestListenerTest {

    /**
     * Filled by onTokenExpire. The instance is registered on the default EventBus before each test
     * and unregistered after it, so only events posted during that test land here.
     */
    private val expired = mutableListOf<TokenExpireEvent>()
    private var success: List<String>? = null
    private var failure: Throwable? = null
    private var finished = 0
    private val viewModel = DefaultViewModel()

    @Subscribe
    fun onTokenExpire(event: TokenExpireEvent) {
        expired.add(event)
    }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    private fun parse(json: String): Response<List<String>> =
        GsonManager.getGson().fromJson(json, object : TypeToken<Response<List<String>>>() {}.type)

    private fun deliver(response: Observable<Response<List<String>>>) {
        viewModel.showLoading()
        response.subscribe(object : RequestListener<List<String>>(viewModel) {
            override fun onSuccess(result: List<String>?) {
                success = result
            }

            override fun onFail(e: Throwable?) {
                failure = e
            }

            override fun onFinish() {
                // Keeps the base class's finish handling, which the tests expect to turn the view
                // model's loading off.
                super.onFinish()
                finished++
            }
        })
    }

    @Test
    fun code200IsSuccessWithTheData() {
        val response = parse("""{"code":200,"msg":"ok","data":["a","b"]}""")
        assertTrue(response.isOk)
        deliver(Observable.just(response))
        assertEquals(listOf("a", "b"), success)
        assertNull(failure)
        assertEquals(1, finished)
        // isLoading is checked only after the main looper has run, which is where the false value
        // becomes visible.
        ShadowLooper.idleMainLooper()
        assertEquals(false, viewModel.isLoading.value)
    }

    @Test
    fun otherCodeFailsWithTheServerMessage() {
        val response = parse("""{"code":500,"msg":"busy","data":null}""")
        assertFalse(response.isOk)
        deliver(Observable.just(response))
        assertNull(success)
        assertEquals("busy", failure?.message)
        assertTrue(expired.isEmpty())
        assertEquals(1, finished)
        ShadowLooper.idleMainLooper()
        assertEquals(false, viewModel.isLoading.value)
    }

    @Test
    fun code401PostsTokenExpiredAndFails() {
        deliver(Observable.just(parse("""{"code":401,"msg":"expired"}""")))
        assertEquals(1, expired.size)
        assertEquals("expired", failure?.message)
    }

    @Test
    fun errorFails() {
        val error = java.io.IOException("offline")
        deliver(Observable.error(error))
        assertEquals(error, failure)
        assertNull(success)
        assertEquals(1, finished)
    }
}
