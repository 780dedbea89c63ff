/*
 * Passes a department list request through to CommonModel and reports back to the view: the list
 * on success, or the failure message together with the exception's message on failure.
 */
package com.brirador.rcwz.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.rcwz.bean.SelectUserBean;

import java.util.List;

public class DepartmentSelectPresenter extends BasePresenter<DepartmentSelectContract.View, CommonModel> implements DepartmentSelectContract.Presenter {

    @Override
    public void getDepartmentList(String code, long userId, int type, String departmentId, int pageIndex, int pageSize) {
        getModel().getDepartmentList(code, userId, type, departmentId, pageIndex, pageSize, new HttpObserver<List<SelectUserBean>>() {
            @Override
            public void onSuccess(List<SelectUserBean> result) {
                // The result goes on as received; no null-to-empty step is done here.
                getView().onGetDepartmentListSuccess(result);
            }

            @Override
            public void onFailure(String message, Throwable e) {
                getView().showErrorMsg(message, e.getMessage());
            }
        });
    }
}
