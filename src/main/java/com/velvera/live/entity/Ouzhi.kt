package com.velvera.live.entity

class Ouzhi {
    /**
     * Only deserialization can fill this.
     */
    var initial: String? = null
        private set
    var realtime: String? = null


    fun getRealTime(): List<String>? {
        // Splits on commas: "1.5,2.1" gives ["1.5", "2.1"].
        return realtime?.split(",")
    }

    fun getInitial_2(): List<String>? {
        return initial?.split(",")
    }

}
