/*
 * An immutable event that carries a chosen Day and an integer from value.
 */
package com.velvera.live.event

import com.velvera.live.entity.Day

class ChooseDateEvent(val from: Int, val day: Day)
