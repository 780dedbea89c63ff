/*
 * Carries out a transfer by passing every argument unchanged to WOCommonModel. Both outcomes close
 * the view's loading indicator. Success calls onTransferOrderSuccess, and failure shows the error
 * code with the exception's message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

public class WOTransferPresenter extends BasePresenter<WOTransferContract.View, WOCommonModel> implements WOTransferContract.Presenter {

    @Override
    public void transferOrder( String actionNameEn, long orderId, long loginPersonId, long userId, String remark
            ,Integer transationType) {

        // transationType may be null, and it is forwarded as is.
        getModel().transferOrder(actionNameEn, orderId, loginPersonId, userId, remark,transationType, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onTransferOrderSuccess();
            }

            @Override
            public void onFailure(String code, Throwable throwable) {
                getView().closeLoading();
                getView().showErrorMsg(code,throwable.getMessage());
            }
        });
    }
}
