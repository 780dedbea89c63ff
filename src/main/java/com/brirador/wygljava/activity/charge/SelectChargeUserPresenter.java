/*
 * Passes a user search to CommonModel.findUser and sends the reply back to the view. Both outcomes
 * close the loading indicator first. On success the list goes to onLoadUserListSuccess; on failure
 * the view shows the error code and the throwable's message.
 */
package com.brirador.wygljava.activity.charge;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.ChargeUserBean;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import java.util.List;

public class SelectChargeUserPresenter extends BasePresenter<SelectChargeUserContract.View, CommonModel> implements SelectChargeUserContract.Presenter {

    @Override
    public void findUser(String pColSearchData, String pPageNum, String pPageCount) {
        // Page number and page size arrive as strings, because the activity converts them before
        // calling.
        getModel().findUser(pColSearchData, pPageNum, pPageCount, new HttpObserver<List<ChargeUserBean>>() {
            @Override
            public void onSuccess(List<ChargeUserBean> beanList) {
                getView().closeLoading();
                getView().onLoadUserListSuccess(beanList);
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, e.getMessage());
            }
        });
    }
}
