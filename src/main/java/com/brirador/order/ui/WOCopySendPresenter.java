/*
 * Forwards a copy-send request to the shared model and turns the reply into view calls. On either
 * outcome loading closes first, then the view gets the success callback or the error code and
 * message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.UserBean;

import java.util.List;

public class WOCopySendPresenter extends BasePresenter<WOCopySendContract.View, WOCommonModel> implements WOCopySendContract.Presenter {

    @Override
    public void copySendOrder(String actionNameEn, long orderId, String remark, String groupId, List<UserBean> userList) {
        // Both callbacks close loading, so the view shows loading before calling this.
        getModel().copySendOrder(actionNameEn, orderId, remark, groupId, userList, new HttpObserver() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onCopySendSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
