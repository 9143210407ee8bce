package com.solrenor.lib.event;

import com.solrenor.lib.http.api.been.UserInfo;

/**
 * A change of the own profile; userInfo null when it failed.
 */
public class UserChangeEvent {
    public UserInfo userInfo;

    public UserChangeEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
