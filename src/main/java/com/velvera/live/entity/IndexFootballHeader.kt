/*
 * Five fixed column titles for a football index table.
 */
package com.velvera.live.entity

class IndexFootballHeader {
    private val titles = listOfNotNull(
        "公司",
        "多",
        "走势",
        "少",
        "时间"
    )

    /**
     * idx must be 0 to 4; any other value throws IndexOutOfBoundsException.
     */
    fun getTitle(idx: Int): String {
        return titles[idx]
    }
}
