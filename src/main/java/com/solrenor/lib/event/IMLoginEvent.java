/*
 * Holds a log-in outcome: the user, the result code and whether it concerns the logged-in user.
 * getInstance is only shorthand for the constructor.
 */
package com.solrenor.lib.event;

import com.solrenor.lib.http.api.been.UserInfo;

/**
 * A log-in finished: result 1 ok, 0 failed.
 */
public class IMLoginEvent {
    public UserInfo user;
    public int result;
    public boolean isLoginUser;

    public IMLoginEvent(UserInfo user, int result, boolean isLoginUser) {
        this.user = user;
        this.result = result;
        this.isLoginUser = isLoginUser;
    }

    public static IMLoginEvent getInstance(UserInfo user, int result, boolean isLoginUser) {
        return new IMLoginEvent(user, result, isLoginUser);
    }
}
