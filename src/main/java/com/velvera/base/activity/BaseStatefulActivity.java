package com.velvera.base.activity;

import android.view.View;

import com.velvera.base.vm.BaseViewModel;
import com.velvera.base.widget.StateLayout;

/** A title-bar activity whose content shows a loader while its view model is loading. */
public abstract class BaseStatefulActivity<VM extends BaseViewModel<?>> extends BaseTitleBarActivity<VM> {

    protected StateLayout stateLayout;

    @Override
    protected View wrapContent(View content) {
        stateLayout = new StateLayout(this, content);
        stateLayout.observeLoading(this, getViewModel(), this::showLoading, this::hideLoading);
        return stateLayout;
    }

    public void showLoading() {
        stateLayout.showLoading();
    }

    public void hideLoading() {
        stateLayout.hideLoading();
    }

    public void hideShadow() {
        titleBar.hideShadow();
    }
}
