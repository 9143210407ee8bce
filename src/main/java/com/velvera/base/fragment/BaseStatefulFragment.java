/*
 * Wraps a fragment's content in a StateLayout and lets the view model's loading state drive its
 * loader. wrapContent makes the layout, and onViewCreated then connects it to getViewModel through
 * showLoading and hideLoading, which subclasses may also call directly.
 */
package com.velvera.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvera.base.vm.BaseViewModel;
import com.velvera.base.widget.StateLayout;

/** A fragment whose content shows a loader while its view model is loading. */
public abstract class BaseStatefulFragment<VM extends BaseViewModel<?>> extends BaseFragment<VM> {

    protected StateLayout stateLayout;

    @Override
    protected View wrapContent(View content) {
        // onViewCreated dereferences stateLayout, so this must have run before it.
        stateLayout = new StateLayout(content.getContext(), content);
        return stateLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        stateLayout.observeLoading(getViewLifecycleOwner(), getViewModel(), this::showLoading, this::hideLoading);
        super.onViewCreated(view, savedInstanceState);
    }

    public void showLoading() {
        stateLayout.showLoading();
    }

    public void hideLoading() {
        stateLayout.hideLoading();
    }
}
