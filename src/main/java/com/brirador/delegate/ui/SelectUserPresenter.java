/*
 * Loads one level of the organization tree: the root, or the children of an organization id. Both
 * calls pass a fresh LevelObserver, which hands the level to the same view callback, reports
 * errors and closes the loading indicator.
 */
package com.brirador.delegate.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SelectUserPresenter extends BasePresenter<SelectUserContract.View, DelegateModel> implements SelectUserContract.Presenter {

    @Override
    public void loadRootDepartment() {
        getModel().loadRootDepartment(new LevelObserver());
    }

    @Override
    public void loadDepartment(long organizationId) {
        getModel().loadDepartment(organizationId, new LevelObserver());
    }

    /**
     * A null list reaches the view as an empty one, and onFinish closes the loading indicator
     * before it signals the end of the request.
     */
    private class LevelObserver extends HttpObserver<List<Object>> {
        @Override
        public void onSuccess(List<Object> list) {
            getView().onLoadRootDepartmentSuccess(list == null ? new ArrayList<>() : list);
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
    }
}
