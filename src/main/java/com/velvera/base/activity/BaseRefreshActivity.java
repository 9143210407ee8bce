package com.velvera.base.activity;

import android.view.View;

import com.velvera.base.R;
import com.velvera.base.vm.BaseViewModel;

/** A stateful activity that shows an error with a retry button; retry calls refresh. */
public abstract class BaseRefreshActivity<VM extends BaseViewModel<?>> extends BaseStatefulActivity<VM> {

    /** Loads again; the base hides the error. */
    public void refresh(View view) {
        stateLayout.hideTip();
    }

    public void onFail(int msg) {
        stateLayout.showTip(msg, R.string.base_retry, this::refresh);
    }
}
