/*
 * Represents a gift reward with an accumulated count, where equality and hashing use only name and
 * gift.
 */
package com.velvera.live.entity

class Reward(val name: String?, val gift: Gift, var count: Int) {

    /**
     * This changes count without affecting equals or hashCode, so matching rewards can be merged
     * in place even inside a hash-based collection.
     */
    fun addCount(count: Int) {
        this.count += count
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Reward

        if (name != other.name) return false
        if (gift != other.gift) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + gift.hashCode()
        return result
    }
}
