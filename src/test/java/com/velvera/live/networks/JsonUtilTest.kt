/*
 * Checks JsonUtil's two conversions into IndexCompany: a JSON array string into a typed list, and
 * a Gson LinkedTreeMap into one entity.
 */
package com.velvera.live.networks

import com.google.gson.internal.LinkedTreeMap
import com.velvera.live.entity.IndexCompany
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsonUtilTest {

    @Test
    fun stringToListMapsEachElementToTheClass() {
        val list = JsonUtil.stringToList(
            """[{"company_id":3,"company_name":"A"},{"company_id":7,"company_name":"B"}]""",
            IndexCompany::class.java
        )
        assertEquals(listOf(3, 7), list.map { it.company_id })
        assertEquals(listOf("A", "B"), list.map { it.company_name })
    }

    @Test
    fun linkedTreeMapConvertsToTheEntity() {
        // 9.0 goes in as a Double, the type Gson gives untyped JSON numbers in such a map, yet the
        // entity must still report the integer 9.
        val map = LinkedTreeMap<String, Any>().apply { put("company_id", 9.0); put("company_name", "C") }
        val company = JsonUtil.convertLinkedTreeMapToObject(map, IndexCompany::class.java)
        assertEquals(9, company.company_id)
        assertEquals("C", company.company_name)
    }
}
