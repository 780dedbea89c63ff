/*
 * Forwards both voiding requests to the shared model. On success either request closes loading and
 * tells the view the order was voided. On failure either request closes loading and shows the
 * error code and message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

/**
 * 功能描述：工单 作废工单 业务类
 */

public class WOInvalidOrderPresenter extends BasePresenter<WOInvalidOrderContract.View, WOCommonModel> implements WOInvalidOrderContract.Presenter {
    @Override
    public void invalidOrder(String actionNameEn, long id, int cancelReasonId, String remark, String attachment) {
        // The attachment is null when no photos were uploaded.
        getModel().invalidOrder(actionNameEn, id, cancelReasonId, remark, attachment, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onInvalidOrderSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void assignApprove(long id, String type, String cause, String cancelReasonId) {
        // Ends in the same onInvalidOrderSuccess callback as invalidOrder, so the view cannot tell
        // which request succeeded.
        getModel().assignApprove(id, type, cause, cancelReasonId, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onInvalidOrderSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

}
