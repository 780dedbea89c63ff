/*
 * Sends a reject request to WOCommonModel and reports the outcome to the view. Both outcomes close
 * loading first, then either signal success or show the model's message together with the
 * throwable's message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

public class WOOrderRejectPresenter extends BasePresenter<WOOrderRejectContract.View, WOCommonModel> implements WOOrderRejectContract.Presenter {

    @Override
    public void rejectOrder(long orderId, long actionId, long stepId, String action,String groupId, String remark) {
        getModel().rejectOrder(orderId, actionId, stepId, action, groupId, remark,new HttpObserver() {
            @Override
            public void onSuccess(Object o) {
                getView().closeLoading();
                getView().onRejectOrderSuccess();
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(msg, e.getMessage());
            }
        });
    }
}
