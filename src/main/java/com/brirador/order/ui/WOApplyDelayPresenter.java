/*
 * Turns a delay request into a call to WOCommonModel.closedOrDelayOrder. It passes the fixed value
 * 1 after the remark and 0 as the last value, with the caller's other arguments in between. Both
 * outcomes close the view's loading state first, then report success or the error code and
 * message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

public class WOApplyDelayPresenter extends BasePresenter<WOApplyDelayContract.View, WOCommonModel> implements WOApplyDelayContract.Presenter {


    @Override
    public void applyDelayOrder(long orderId, String remark, Integer delayDays, String picAddSerialNo, int isEstateLegacy) {
        getModel().closedOrDelayOrder(orderId, remark, 1, delayDays, picAddSerialNo, isEstateLegacy, 0, new HttpObserver() {
            @Override
            public void onSuccess(Object responseBean) {
                getView().closeLoading();
                getView().onDelaySuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable throwable) {
                getView().closeLoading();
                // Passes the server error code together with the throwable's message.
                getView().showErrorMsg(errorCode, throwable.getMessage());
            }
        });
    }
}
