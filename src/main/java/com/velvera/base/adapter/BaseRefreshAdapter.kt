package com.velvera.base.adapter

/**
 * A header adapter for lists that load on show: it starts in the loading state, and once a load
 * ends with no rows it shows [getEmptyLayoutWhenNoData].
 */
abstract class BaseRefreshAdapter<A : BaseAdapter<BaseAdapter.BaseViewHolder>>(adapter: A) :
    BaseHeaderAdapter<A>(adapter) {

    init {
        startLoading()
    }

    abstract fun getEmptyLayoutWhenNoData(): Int

    final override fun getEmptyLayout(): Int = getEmptyLayoutWhenNoData()
}
