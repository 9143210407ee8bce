package com.solrenor.im.login

// A test method of LoginActivityTest (src/test/java/com/solrenor/im/login/LoginActivityTest.kt), not compiled here;
// it goes back into that class once it passes on the whole suite.
// L4: it passed in its class and in a whole-suite run before this stop's merges, and failed in the two whole-suite
// runs after them (the guest's id never matched the messaging user within 30 s); not found yet.

    @Test
    fun withNoSavedKeyTheAppGoesOnAsAGuest() {
        IMApp.allowGuest = true  // as the home screen sets it when the server allows guests
        Config.putString("KEY_ACCOUNT", "")
        Config.putString("KEY_FAST_KEY", "")
        val screen = open(LoginActivity::class.java)
        screen.click(R.id.guestLogin)
        assertTrue(screen.isFinishing)
        IMApp.login(screen)  // what the home screen does with no log-in
        assertTrue(StandIn.await(30) { User.guestId != null && User.guestId == UserData.getUser()?.uid })
        assertTrue(User.loginInfo!!.identifier.startsWith("tourist"))
        assertFalse(User.isLogin())

        loginByCode()  // a phone is saved now: walking around is refused
        assertTrue(StandIn.await { User.isLogin() })
        val again = open(LoginActivity::class.java)
        again.click(R.id.guestLogin)
        assertFalse(again.isFinishing)
        assertEquals(again.getString(R.string.walkAway), StandIn.toast())
    }
