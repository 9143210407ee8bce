/*
 * Loads areas, countries and competitions from Model and publishes each result through its own
 * LiveData for the activity and fragment to observe. A failed area request posts null so the
 * screen can show an error. Failed country or competition requests post nothing, so observers keep
 * their last value.
 */
package com.velvera.live.league.area

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Area
import com.velvera.live.entity.Country
import com.velvera.live.entity.League

class AreaCompetitionViewModel : BaseViewModel<Model>() {

    /**
     * Created lazily on first access by an observer or a request.
     */
    val area by lazy { MutableLiveData<List<Area>>() }
    val countries by lazy { MutableLiveData<List<Country>>() }
    val competitions by lazy { MutableLiveData<List<League>>() }

    override fun createModel() = Model

    fun getAreaList(type: Int?) {
        model.getAreaList(type).subscribe(object : RequestListener<List<Area>>(this) {
            override fun onSuccess(result: List<Area>?) {
                area.setValue(result)
            }

            override fun onFail(e: Throwable?) {
                // The observer treats null like an empty list and shows the request error.
                area.setValue(null)
            }
        })
    }

    fun getAreaCountry(type: Int?, id: String?) {
        model.getAreaCountry(type, id)
            .subscribe(object : RequestListener<List<Country>>(this) {
                override fun onSuccess(result: List<Country>?) {
                    countries.setValue(result)
                }

                // Nothing is posted, so the fragment keeps the radio group in its current state.
                override fun onFail(e: Throwable?) {
                }
            })
    }

    /**
     * Passing no countryId asks for the competitions of the whole area.
     */
    fun getAreaCompetition(type: Int?, areaId: String?, countryId: String? = null) {
        model.getAreaCompetition(type, areaId, countryId)
            .subscribe(object : RequestListener<List<League>>(this) {
                override fun onSuccess(result: List<League>?) {
                    competitions.setValue(result)
                }

                override fun onFail(e: Throwable?) {
                }
            })
    }
}
