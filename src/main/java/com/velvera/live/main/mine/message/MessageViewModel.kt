package com.velvera.live.main.mine.message

import com.velvera.base.model.BaseModel
import com.velvera.im.IMViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.User

/**
 * The view model of screens that show messages: the messaging state of IMViewModel, on the app's
 * Model.
 */
open class MessageViewModel : IMViewModel<BaseModel>() {
    override fun createModel(): BaseModel = Model

    /** The id of a visitor who is not logged in; null until the guest login answers. */
    val guestId: Long?
        get() = User.guestId
}
