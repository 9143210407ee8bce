/*
 * Loads the home screen's league tabs, banners and option tabs through the shared Model and
 * publishes each into its own LiveData. Each request method subscribes a RequestListener that sets
 * the list on success and sets null on failure. Observers can therefore treat null as a failed
 * load and a list, possibly empty, as a success. The calls do not depend on each other.
 */
package com.velvera.live.main.home

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.Banner
import com.velvera.live.entity.HomeOption
import com.velvera.live.entity.League

class HomeViewModel : BaseViewModel<Model>() {

    override fun createModel() = Model

    val tabs: MutableLiveData<List<League>> by lazy { MutableLiveData() }
    val banners: MutableLiveData<List<Banner>> by lazy { MutableLiveData() }
    val newTabs: MutableLiveData<List<HomeOption>> by lazy { MutableLiveData() }

    fun getHomeTabs() {
        // This is the only request here that passes the view model into the RequestListener
        // constructor; the other two use the no-argument constructor.
        model.getHomeTabs().subscribe(object : RequestListener<List<League>>(this) {
            override fun onSuccess(result: List<League>) {
                tabs.value = result
            }

            override fun onFail(e: Throwable) {
                // Posting null replaces any previously loaded tabs.
                tabs.value = null
            }
        })
    }

    fun getBanner() {
        model.getBanner().subscribe(object : RequestListener<List<Banner>>() {
            override fun onSuccess(result: List<Banner>) {
                banners.value = result
            }

            override fun onFail(e: Throwable) {
                banners.value = null
            }
        })
    }

    // JVM name differs from the getter of the newTabs property
    @JvmName("requestNewTabs")
    fun getNewTabs() {
        // newTabs is filled from the home option-type request, not from getHomeTabs.
        model.getHomeOptionType().subscribe(object : RequestListener<List<HomeOption>>() {
            override fun onFail(e: Throwable) {
                newTabs.value = null
            }

            override fun onSuccess(result: List<HomeOption>) {
                newTabs.value = result
            }
        })
    }
}
