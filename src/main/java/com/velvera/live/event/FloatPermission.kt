/*
 * A field-less class; each instance carries nothing but its type.
 */
package com.velvera.live.event

class FloatPermission
