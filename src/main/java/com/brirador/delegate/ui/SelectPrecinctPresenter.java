/*
 * Loads an account's precinct list through the model and hands it to the view. A failure goes to
 * the view's error message with the code and the throwable's message. At the end the loading
 * indicator closes, then the view gets its finish callback.
 */
package com.brirador.delegate.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.PrecinctBean;

import java.util.ArrayList;
import java.util.List;

public class SelectPrecinctPresenter extends BasePresenter<SelectPrecinctContract.View, DelegateModel> implements SelectPrecinctContract.Presenter {

    @Override
    public void loadPrecinctList(String account, String pwd) {
        getModel().loadPrecinctList(account, pwd, new HttpObserver<List<PrecinctBean>>() {
            @Override
            public void onSuccess(List<PrecinctBean> list) {
                // A null list reaches the view as an empty list, so the view gets a list rather
                // than null.
                getView().onLoadPrecinctListSuccess(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().showErrorMsg(code, e.getMessage());
            }

            @Override
            public void onFinish() {
                getView().closeLoading();
                getView().onHttpFinish();
            }
        });
    }
}
