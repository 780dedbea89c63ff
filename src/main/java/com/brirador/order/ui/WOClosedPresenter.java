/*
 * Sends the forced-close request through the shared work-order model and reports the outcome to
 * the view. closedOrder passes its arguments through with a fixed 2 and null added. Both outcomes
 * close the loading state first; success then calls onClosedSuccess, and failure shows the error
 * code and message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

public class WOClosedPresenter extends BasePresenter<WOClosedContract.View, WOCommonModel> implements WOClosedContract.Presenter {

    @Override
    public void closedOrder(long orderId, String reason, String files, int isEstateLegacy, int closeCode) {
        getModel().closedOrDelayOrder(orderId,
                reason,
                2,
                null,
                files,
                isEstateLegacy,
                closeCode, new HttpObserver() {

            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onClosedSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
