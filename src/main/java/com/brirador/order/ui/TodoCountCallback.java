package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;

import java.util.Map;

/**
 * 待办数量(菜单编码 -> 数量)
 */
public abstract class TodoCountCallback extends HttpObserver<Map<String, Integer>> {

    public abstract void onTodoCountLoad(Map<String, Integer> map);

    public abstract void onFailed(String msg);

    @Override
    public void onSuccess(Map<String, Integer> data) {
        onTodoCountLoad(data);
    }

    @Override
    public void onFailure(String code, Throwable e) {
        onFailed(e.getMessage());
    }
}
