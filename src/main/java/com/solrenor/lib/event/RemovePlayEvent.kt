/*
 * Plain holder pairing a live URL with an optional Context.
 */
package com.solrenor.lib.event

import android.content.Context

class RemovePlayEvent {
    var liveUrl = ""
    var context: Context? = null
}
