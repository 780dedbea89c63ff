/*
 * Sends an accept request through the shared model. On either outcome loading closes first, then
 * the view gets onAcceptOrderSuccess or the error code and message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

public class WOOrderAcceptPresenter extends BasePresenter<WOOrderAcceptContract.View, WOCommonModel> implements WOOrderAcceptContract.Presenter {

    @Override
    public void acceptOrder(long orderId, long actionId, String actionNameEn, long serviceTypeId) {
        getModel().acceptOrder(orderId, actionId, actionNameEn, serviceTypeId, new HttpObserver() {
            @Override
            public void onSuccess(Object data) {
                // The reply data is ignored; only the outcome matters.
                getView().closeLoading();
                getView().onAcceptOrderSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
