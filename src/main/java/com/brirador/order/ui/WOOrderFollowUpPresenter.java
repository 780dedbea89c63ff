/*
 * Sends a follow-up through the shared model. On either outcome loading closes first, then the
 * view gets onFollowUpSuccess or the error code and message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

public class WOOrderFollowUpPresenter extends BasePresenter<WOOrderFollowUpContract.View, WOCommonModel> implements WOOrderFollowUpContract.Presenter {

    @Override
    public void followUpOrder(long orderId, int followUpType, String content, String groupId) {
        // groupId passes through unchanged, null included.
        getModel().followUpOrder(orderId, followUpType, content, groupId, new HttpObserver() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onFollowUpSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
