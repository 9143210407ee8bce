/*
 * A company id and name pair for odds lists.
 */
package com.velvera.live.entity

class IndexCompany {
    val company_id: Int = 0
    var company_name: String = ""
}
