/*
 * Passes the visit parameters to the model unchanged. In both outcomes loading is closed before
 * the view hears of success or gets the code and message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

import java.util.Map;

public class WOBackAccessPresenter extends BasePresenter<WOBackAccessContract.View, WOCommonModel> implements WOBackAccessContract.Presenter {

    @Override
    public void visitOrder(Map<String, Object> params) {
        getModel().visitOrder(params, new HttpObserver() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onVisitOrderSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
