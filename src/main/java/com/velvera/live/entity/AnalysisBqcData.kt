/*
 * Holds three home and three away integer counters and a label read from a string resource for
 * each new instance.
 */
package com.velvera.live.entity

import com.solrenor.lib.FUIKit
import com.velvera.live.R

class AnalysisBqcData {
    var home1 = 0
    var home2 = 0
    var home3 = 0
    var key: String = FUIKit.getString(R.string.ss)
    var away1 = 0
    var away2 = 0
    var away3 = 0

}
