package com.velvera.base.vm

import com.velvera.base.model.DefaultModel

/** The view model of screens that have no state of their own. */
class DefaultViewModel : BaseViewModel<DefaultModel>()
