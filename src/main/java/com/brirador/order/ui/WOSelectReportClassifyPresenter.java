/*
 * Requests one level of classifications from the work-order model and forwards the result to the
 * view. Success and failure both close the loading indicator before handing over the list or the
 * error code and message, and onFinish is passed on as onHttpFinish.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.work_order.WOClassifyBean;

import java.util.ArrayList;
import java.util.List;

public class WOSelectReportClassifyPresenter extends BasePresenter<WOSelectReportClassifyContract.View, WOCommonModel> implements WOSelectReportClassifyContract.Presenter {

    @Override
    public void loadOrderClassify(long userId, long parentId, int styleId) {
        getModel().loadOrderClassify(userId, parentId, styleId, new HttpObserver<List<WOClassifyBean>>() {
            @Override
            public void onSuccess(List<WOClassifyBean> data) {
                getView().closeLoading();
                // A null body becomes an empty list, so the view never receives null.
                getView().onLoadOrderClassifySuccess(data == null ? new ArrayList<>() : data);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }

            @Override
            public void onFinish() {
                getView().onHttpFinish();
            }
        });
    }
}
