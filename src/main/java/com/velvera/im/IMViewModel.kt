package com.velvera.im

import com.velvera.base.model.BaseModel
import com.velvera.base.vm.BaseViewModel

/** The view model of the screens that take part in the messaging. */
open class IMViewModel<M : BaseModel> : BaseViewModel<M>()
