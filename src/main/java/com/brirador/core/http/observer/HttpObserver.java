package com.brirador.core.http.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Receives one request's result: onSuccess with the data (null when the server sent none) or
 * onFailure with the server's code (or the HTTP status, or "-1" when no answer came), then onFinish.
 */
public abstract class HttpObserver<T> implements Observer<T> {

    private boolean mDelivered;

    public abstract void onSuccess(T data);

    public abstract void onFailure(String code, Throwable e);

    public void onFinish() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        mDelivered = true;
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        String code = "-1";
        if (e instanceof RxHelper.ResultException) {
            code = ((RxHelper.ResultException) e).code;
        } else if (e instanceof HttpException) {
            code = String.valueOf(((HttpException) e).code());
        }
        onFailure(code, e);
        onFinish();
    }

    @Override
    public void onComplete() {
        if (!mDelivered) {
            onSuccess(null);
        }
        onFinish();
    }
}
