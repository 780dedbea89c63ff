/*
 * Adapts HttpObserver to a two-method callback: success hands the data to onResponse, and failure
 * hands only the throwable's message to onFailed.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;

/**
 * 一次请求的结果: 成功给数据, 失败给提示
 */
public abstract class CommonDataCallback<T> extends HttpObserver<T> {

    public abstract void onResponse(T data);

    public abstract void onFailed(String msg);

    @Override
    public void onSuccess(T data) {
        onResponse(data);
    }

    @Override
    public void onFailure(String code, Throwable e) {
        // The error code is dropped here.
        onFailed(e.getMessage());
    }
}
