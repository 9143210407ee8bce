/*
 * Uses the shared Model object as its model, implements SubscribeAnchorViewModel, and returns
 * itself from getViewModel.
 */
package com.velvera.live.room.anchor

import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel

class AnchorViewModel : BaseViewModel<Model>(),SubscribeAnchorViewModel{
    override fun createModel(): Model {
        return Model
    }
    override fun getViewModel(): AnchorViewModel {
        return this
    }
}
