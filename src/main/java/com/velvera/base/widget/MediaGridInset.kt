package com.velvera.base.widget

/** Grid spacing: the messaging part's NumGridInset serves both. */
typealias MediaGridInset = com.solrenor.im.common.NumGridInset
