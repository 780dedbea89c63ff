/*
 * Passes the user, status and page straight to CommonModel.loadUndertakeRectifyList and relays the
 * outcome to the view. On both paths it closes the loading indicator first.
 */
package com.brirador.wygljava.activity.undertake;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemBean;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import java.util.ArrayList;
import java.util.List;

public class UndertakeProblemListPresenter extends BasePresenter<UndertakeProblemListContract.View, CommonModel>
        implements UndertakeProblemListContract.Presenter {

    @Override
    public void loadUndertakeRectifyList(long userId, int status, int pageIndex, int pageSize) {
        getModel().loadUndertakeRectifyList(userId, status, pageIndex, pageSize, new HttpObserver<List<UndertakeProblemBean>>() {
            @Override
            public void onSuccess(List<UndertakeProblemBean> list) {
                getView().closeLoading();
                // Null becomes an empty list, so a missing page and an empty page look the same to
                // the view.
                getView().onLoadProblemSuccess(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                // e.getMessage() can be null for an exception built without a message; the code is
                // passed either way.
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
