package com.velvera.base.net;

import com.velvera.base.event.TokenExpireEvent;
import com.velvera.base.vm.BaseViewModel;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Turns each Response into onSuccess (code 200) or onFail (any other code, or an error); a 401
 * also posts TokenExpireEvent. onFinish runs after either, and hides the view model's loader.
 * A RequestListener of T? also takes the responses of T.
 */
public abstract class RequestListener<T> extends Subscriber<Response<? extends T>> {

    private final BaseViewModel<?> viewModel;

    public RequestListener() {
        this(null);
    }

    public RequestListener(BaseViewModel<?> viewModel) {
        this.viewModel = viewModel;
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(Throwable e);

    public void onFinish() {
        if (viewModel != null) {
            viewModel.hideLoading();
        }
    }

    @Override
    public void onNext(Response<? extends T> response) {
        if (response == null) {
            onFail(new IllegalStateException("empty response"));
        } else if (response.isOk()) {
            onSuccess(response.getData());
        } else {
            if (response.getCode() == Response.CODE_TOKEN_EXPIRED) {
                EventBus.getDefault().post(new TokenExpireEvent());
            }
            onFail(new IllegalStateException(response.getMsg()));
        }
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
        onFinish();
    }

    @Override
    public void onCompleted() {
    }
}
