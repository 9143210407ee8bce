/*
 * A company list plus history rows kept as untyped nested lists.
 */
package com.velvera.live.entity

class IndexDetail {
    var companyList: List<IndexCompany>? = null
    var historyList: List<List<Any>>? = null
}
