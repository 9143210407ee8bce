package com.velvera.live.room.chat

import com.velvera.live.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The likes of a room's home and guest side, through the room chat's view model (no screen of the app calls it yet). */
@RunWith(RobolectricTestRunner::class)
class RoomLikesTest {
    @Before
    fun reset() {
        StandIn.reset()
    }

    @Test
    fun eachUserLikesOneSideOfTheRoomAtATime() {
        val chat = ChatViewModel()
        fun like(user: String, type: Int) {
            chat.hostZanInfo.value = null
            chat.hostZan(user, "101", type)
            assertTrue(StandIn.await { chat.hostZanInfo.value?.type == type })
        }
        like("10001", 1)
        like("10002", 2)
        // a second like of the same user replaces the first
        like("10001", 2)
        chat.hostZanInfo.value = null
        chat.checkHostZanInfo("10001", "101")
        assertTrue(StandIn.await { chat.hostZanInfo.value != null })
        assertEquals(listOf(0, 2, 2), chat.hostZanInfo.value!!.let { listOf(it.home_num, it.guest_num, it.type) })
    }
}
