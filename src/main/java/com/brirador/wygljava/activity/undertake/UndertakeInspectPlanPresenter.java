/*
 * Forwards every filter and paging argument unchanged to CommonModel.loadUndertakePlanList and
 * passes the result to the view. On either outcome the loading indicator is closed first.
 */
package com.brirador.wygljava.activity.undertake;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import java.util.ArrayList;
import java.util.List;

public class UndertakeInspectPlanPresenter extends BasePresenter<UndertakeInspectPlanContract.View, CommonModel>
        implements UndertakeInspectPlanContract.Presenter {

    @Override
    public void loadUndertakePlanList(long userId, int scheduleId, int submitStatus, int isExpired, String departmentId,
                                      String startTime, String endTime, int pageIndex, int pageSize) {
        // No argument is checked or defaulted here. The record list fragment calls the same model
        // method directly, passing -1 for isExpired, nulls for department and times, and page 0 of
        // size 9999.
        getModel().loadUndertakePlanList(userId, scheduleId, submitStatus, isExpired, departmentId, startTime, endTime,
                pageIndex, pageSize, new HttpObserver<List<UndertakeListBean>>() {
                    @Override
                    public void onSuccess(List<UndertakeListBean> list) {
                        getView().closeLoading();
                        // An empty list replaces null, so onLoadPlanListSuccess can iterate
                        // without a check.
                        getView().onLoadPlanListSuccess(list == null ? new ArrayList<>() : list);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        getView().closeLoading();
                        // The error code and exception message go to the view unchanged.
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }
}
