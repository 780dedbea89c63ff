/*
 * Narrows the data callback to a map of counts and forwards each success to onTodoCountLoad;
 * failures still reach onFailed.
 */
package com.brirador.order.ui;

import java.util.Map;

/**
 * 待办数量(菜单编码 -> 数量)
 */
public abstract class TodoCountCallback extends CommonDataCallback<Map<String, Integer>> {

    public abstract void onTodoCountLoad(Map<String, Integer> map);

    @Override
    public void onResponse(Map<String, Integer> data) {
        onTodoCountLoad(data);
    }
}
