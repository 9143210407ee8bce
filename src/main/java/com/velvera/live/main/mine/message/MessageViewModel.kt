package com.velvera.live.main.mine.message

import com.velvera.im.IMViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.User

/** The view model of the screens that show the messages (the home screen's message tab). */
open class MessageViewModel : IMViewModel<Model>() {
    override fun createModel(): Model = Model

    /** The tourist's id, for its heartbeat; null until the tourist log-in answered. */
    val guestId: Long? get() = User.guestId
}
