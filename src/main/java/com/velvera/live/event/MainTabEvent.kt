/*
 * An event that carries a mutable integer index.
 */
package com.velvera.live.event

class MainTabEvent(var index: Int) {

}
