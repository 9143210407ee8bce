/*
 * A single shared instance passes user long-clicks, with the view and its position, to the last
 * listener set; without one the call is ignored.
 */
package com.solrenor.lib.ui.action;

import android.view.View;

public class UserLongClickAction {

    private static UserLongClickAction actionManager = new UserLongClickAction();
    UserLongClickListener userLongClickListener;

    public static UserLongClickAction getInstance() {
        return actionManager;
    }

    public void setUserLongClickListener(UserLongClickListener l) {
        userLongClickListener = l;
    }

    public void onUserLongClick(View view, int position) {
        if (userLongClickListener != null) {
            userLongClickListener.onClickUser(view, position);
        }
    }

}
