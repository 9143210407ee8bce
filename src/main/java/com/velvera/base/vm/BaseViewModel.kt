package com.velvera.base.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velvera.base.model.BaseModel
import com.velvera.base.util.newTypeArgument

/** A screen's state; [model] makes its requests, [isLoading] tells the screen to show a loader. */
abstract class BaseViewModel<M : BaseModel> : ViewModel() {

    val model: M by lazy { createModel() }

    val isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /** By default a new instance of the type argument M. */
    @Suppress("UNCHECKED_CAST")
    open fun createModel(): M = newTypeArgument(this, BaseModel::class.java) as M

    fun showLoading() = isLoading.postValue(true)

    fun hideLoading() = isLoading.postValue(false)
}
