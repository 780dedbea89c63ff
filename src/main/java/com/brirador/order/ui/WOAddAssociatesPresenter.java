/*
 * Sends the add-collaborators request through the model and reports back to the view. In both
 * outcomes the loading indicator is closed first; then the view hears of success, or gets the
 * server's code and message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

import java.util.List;

public class WOAddAssociatesPresenter extends BasePresenter<WOAddAssociatesContract.View, WOCommonModel> implements WOAddAssociatesContract.Presenter {

    @Override
    public void addAssociates(long orderId, List<Long> userIds, List<String> userNames, List<Float> workTimes) {
        // Raw HttpObserver: the response data arrives as an Object and is not used.
        getModel().addAssociates(orderId, userIds, userNames, workTimes, new HttpObserver() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onAddAssociatesSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
