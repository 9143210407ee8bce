/*
 * Builds match-list requests on top of Model.getMatchNew6. Each call reads check_type and check_id
 * from User and sends check_time as an empty string. getTabs fixes most arguments itself, while
 * getMatches passes the caller's filters and paging through.
 */
package com.velvera.live.main.schedule

import com.velvera.base.net.Response
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.MatchList
import com.velvera.live.entity.User
import rx.Observable

class ScheduleViewModel : BaseViewModel<Model>() {

    override fun createModel(): Model {
        // Returns the Model object itself rather than a new instance.
        return Model
    }

    /**
     * Asks for page 1 with limit 1, competition 0 and dayType 1, and sends the same type value as
     * both nav_type and match_type.
     */
    fun getTabs(type: Int): Observable<Response<MatchList>> =
        model.getMatchNew6(
            check_type = User.getCheckType(),
            check_id = User.getUid(),
            nav_type = type,
            competition_id = 0,
            match_type = type,
            page = 1,
            date = "",
            dayType = 1,
            limit = 1,
            check_time = ""
        )

    /**
     * Only nav_type comes from type here; match_type is sent separately, so a call with type 2 and
     * match_type 5 sends nav_type 2 and match_type 5.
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
        check_type = User.getCheckType(),
        check_id = User.getUid(),
        nav_type = type,
        competition_id = competition_id,
        match_type = match_type,
        page = page,
        date = date,
        dayType = dayType,
        limit = limit,
        check_time = ""
    )

}
