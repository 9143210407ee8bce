package com.velvera.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvera.base.util.GenericsKt;
import com.velvera.base.vm.BaseViewModel;

/**
 * Inflates getContentLayout and calls onContentViewCreated once per instance: a view made anew (a pager
 * page that comes back) is the same content view. The view model comes from
 * createViewModel (by default a new instance of the type argument); it may be null.
 */
public abstract class BaseFragment<VM extends BaseViewModel<?>> extends Fragment {

    private VM viewModel;
    private boolean viewModelCreated;
    private View contentView;
    private boolean contentViewCreated;

    public abstract int getContentLayout();

    public void onContentViewCreated(View view) {
    }

    @SuppressWarnings("unchecked")
    protected VM createViewModel() {
        return (VM) GenericsKt.newTypeArgument(this, BaseViewModel.class);
    }

    public VM getViewModel() {
        if (!viewModelCreated) {
            viewModel = createViewModel();
            viewModelCreated = true;
        }
        return viewModel;
    }

    /** The view that stands for the content. */
    protected View wrapContent(View content) {
        return content;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = wrapContent(inflater.inflate(getContentLayout(), container, false));
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!contentViewCreated) {
            contentViewCreated = true;
            onContentViewCreated(view);
        }
    }

    /**
     * The content view, from its making to the fragment's end: while a pager has taken it away, an answer to what
     * onContentViewCreated asked for still fills it (it is not asked for again when the view comes back).
     */
    @Nullable
    @Override
    public View getView() {
        View view = super.getView();
        return view != null ? view : contentView;
    }

    public <T extends View> T findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }
}
