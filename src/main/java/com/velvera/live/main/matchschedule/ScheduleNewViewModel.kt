/*
 * Holds schedule state for one match type: the type given at construction goes with every paging
 * request to Model.getNewSchedule, and allData collects the pages the fragment loads.
 */
package com.velvera.live.main.matchschedule

import androidx.lifecycle.MutableLiveData
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match

class ScheduleNewViewModel(val type: Int): BaseViewModel<Model>(), SubscribeMatchViewModel {

    val schedule: MutableLiveData<List<Match>> by lazy { MutableLiveData<List<Match>>() }
    override fun getViewModel() = this
    override fun createModel() = Model
    var allData: ArrayList<Match> = ArrayList()

    fun getNewSchedule(time: Long, dataType: Int, page: Int, limit: Int) =
        model.getNewSchedule(type, dataType, time, page, limit)
}
