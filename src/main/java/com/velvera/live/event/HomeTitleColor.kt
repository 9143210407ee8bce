/*
 * Carries a single Int colour value, fixed when it is built.
 */
package com.velvera.live.event

class HomeTitleColor(val color: Int)
