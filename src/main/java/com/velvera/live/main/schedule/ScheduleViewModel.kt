package com.velvera.live.main.schedule

import com.velvera.base.net.Response
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.MatchList
import com.velvera.live.entity.User
import rx.Observable

class ScheduleViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model {
        return Model
    }

    /**
     * Asks for page 1 with pageSize 1; type is sent as both index and status, with competitionId 0
     * and an empty date.
     */
    fun getTabs(type: Int): Observable<Response<MatchList>> =
        model.getMatchNew6(
            checkType = User.getCheckType(),
            userId = User.getUid(),
            index = type,
            competitionId = 0,
            status = type,
            page = 1,
            date = "",
            dateType = 1,
            pageSize = 1,
            roomId = ""
        )

    /**
     * Same endpoint as getTabs; every request carries the current user's checkType and uid, and
     * roomId is always empty.
     */
    fun getMatches(
        type: Int,
        competition_id: Int,
        match_type: Int,
        date: String,
        dayType: Int,
        page: Int,
        limit: Int,
    ): Observable<Response<MatchList>> = model.getMatchNew6(
        checkType = User.getCheckType(),
        userId = User.getUid(),
        index = type,
        competitionId = competition_id,
        status = match_type,
        page = page,
        date = date,
        dateType = dayType,
        pageSize = limit,
        roomId = ""
    )

}
