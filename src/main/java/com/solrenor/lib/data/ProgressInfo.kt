/*
 * Progress of a transfer as current and total size, both fixed at construction.
 */
package com.solrenor.lib.data

class ProgressInfo(val currentSize: Long, val totalSize: Long)
