package com.velvera.base.fragment;

import android.view.View;

import com.velvera.base.R;
import com.velvera.base.vm.BaseViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A stateful fragment with an error state (onFail, its retry button calls refresh) and a no-data
 * state (setNoData); refresh hides both.
 */
public abstract class RefreshFragment<VM extends BaseViewModel<?>> extends BaseStatefulFragment<VM> {

    public void refresh(View view) {
        stateLayout.hideTip();
    }

    public void onFail(int msg) {
        stateLayout.showTip(msg, R.string.base_retry, this::refresh);
    }

    public void setNoData(boolean show) {
        setNoData(show, R.string.base_no_data, 0, null);
    }

    /** With show, the tip over the content and, when onAction is given, an action button. */
    public void setNoData(boolean show, int tip, int action, Function0<Unit> onAction) {
        if (show) {
            stateLayout.showTip(tip, action, onAction == null ? null : v -> onAction.invoke());
        } else {
            stateLayout.hideTip();
        }
    }
}
