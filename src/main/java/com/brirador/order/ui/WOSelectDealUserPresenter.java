/*
 * Loads the users bound to an order's flow action within a precinct and hands them to the view. A
 * null list is replaced by an empty one, so the view always gets a list. Failures close loading
 * and show the error. onFinish also tells the view that the request ended.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class WOSelectDealUserPresenter extends BasePresenter<WOSelectDealUserContract.View, WOCommonModel> implements WOSelectDealUserContract.Presenter {

    @Override
    public void loadFlowBindUser(long precinctId, long orderId, long actionId) {
        getModel().loadOrderFlowBindUser(precinctId, orderId, actionId, new HttpObserver<List<UserBean>>() {
            @Override
            public void onSuccess(List<UserBean> data) {
                getView().closeLoading();
                // The empty-list substitution spares the view a null check.
                getView().onLoadFlowBindUserSuccess(data == null ? new ArrayList<>() : data);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }

            @Override
            public void onFinish() {
                // Lets the view end its own request state, apart from closing loading.
                getView().onHttpFinish();
            }
        });
    }
}
