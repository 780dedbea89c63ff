package com.brirador.wygljava.V10.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.V10.AccountInfoBean;
import com.brirador.delegate.bean.V10.V10WrapperTodo;
import com.brirador.delegate.globle.LocalManager;

import java.util.List;

public class V10ToDoPresenter extends BasePresenter<V10ToDoContract.View, V10Model> implements V10ToDoContract.Presenter {

    @Override
    public void loadTodoList(List<String> status) {
        // The stored account must be present. If getAccountInfo() returns null, this throws before
        // any request is made.
        AccountInfoBean accountInfo = LocalManager.getInstance().getAccountInfo();
        getModel().loadTodoList(accountInfo.UserId, status, new HttpObserver<V10WrapperTodo>() {

            @Override
            public void onSuccess(V10WrapperTodo todo) {
                getView().onLoadSuccess(todo);
            }

            @Override
            public void onFailure(String error, Throwable throwable) {
                getView().onLoadFailure(error, throwable);
                getView().showErrorMsg(error, throwable.getMessage());
                LogUtil.d("获取 V10 待办分类失败：" + throwable.getMessage());
            }
        });
    }
}
