package com.velvera.base.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.velvera.base.util.GenericsKt;
import com.velvera.base.vm.BaseViewModel;

/** An activity with the view model its type argument names, made on first use. */
public abstract class BaseActivity<VM extends BaseViewModel<?>> extends AppCompatActivity {

    private VM viewModel;

    @SuppressWarnings("unchecked")
    public VM getViewModel() {
        if (viewModel == null) {
            viewModel = (VM) GenericsKt.newTypeArgument(this, BaseViewModel.class);
        }
        return viewModel;
    }
}
