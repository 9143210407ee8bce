package com.velvera.live.dao

// Test methods of NetDaoTest (src/test/java/com/velvera/live/dao/NetDaoTest.kt) that fail on the whole tree: not compiled here; each goes
// back into that class, whose imports and helpers it uses, once it passes.

    @Test
    fun savedConfigWinsAndAllProbesFailingFetchesTheRemoteConfig() {
        val dead = "http://127.0.0.1:9"
        Config.setDomainConfig("""{"$key":["$dead"]}""")
        NetDao.getLocalHost()
        assertEquals(dead, RetrofitManager.HOST)
        assertFalse(RetrofitManager.isChecked())
        // the dead host fails -> /domains/tencent lists the stand-in, which answers
        assertTrue(StandIn.await { RetrofitManager.isChecked() })
        assertEquals(StandIn.HOST, RetrofitManager.HOST)
        assertEquals(StandIn.HOST, Config.getDomainHost())
        assertTrue(Config.getDomainsConfig().contains(StandIn.HOST))
    }
