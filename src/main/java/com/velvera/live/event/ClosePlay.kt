/*
 * A stateless singleton; its type is the only thing it carries.
 */
package com.velvera.live.event

object ClosePlay
