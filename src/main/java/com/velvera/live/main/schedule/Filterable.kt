/*
 * Declares refresh and filter hooks that do nothing unless overridden.
 */
package com.velvera.live.main.schedule

import android.view.View

interface Filterable {

    fun refresh() {
    }

    fun filter(view: View) {
    }

}
