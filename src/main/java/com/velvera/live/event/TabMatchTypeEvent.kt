/*
 * Carries a single matchType Int, fixed when it is built.
 */
package com.velvera.live.event

class TabMatchTypeEvent(val matchType: Int)
