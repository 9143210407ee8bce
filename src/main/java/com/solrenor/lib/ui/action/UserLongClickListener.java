package com.solrenor.lib.ui.action;

import android.view.View;

/**
 * Long press on a sender's head picture.
 */
public interface UserLongClickListener {
    void onClickUser(View view, int userId);
}
