package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.UserBean;

import java.util.List;

/**
 * Forwards dispatch and redispatch requests to WOCommonModel and reports each outcome to the view.
 */
public class WOOrderDispatchPresenter extends BasePresenter<WOOrderDispatchContract.View, WOCommonModel> implements
        WOOrderDispatchContract.Presenter {

    @Override
    public void dispatchOrder(long orderId, long dealUserId, String dealUserName, String dealUserCode, String remark,
                              Long claimTime, String claimTimeName, String photoGroupIds, long reasonTypeId, List<UserBean> dealUserList) {
        // Both callbacks close the loading indicator, but this presenter never shows it. The view
        // must show loading before calling.
        getModel().dispatchOrder(orderId, dealUserId, dealUserName, dealUserCode, remark, claimTime, claimTimeName, photoGroupIds, reasonTypeId,dealUserList, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onDispatchOrderSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                getView().closeLoading();
                // Only e.getMessage() reaches the view. It may be null when the throwable carries
                // no message.
                getView().showErrorMsg(errorCode, e.getMessage());
            }
        });
    }

    @Override
    public void dispatchTwiceOrder(long orderId,String dealUserName,String dealUserCode,Long claimTime,
                                   String postponeRemark,long reasonTypeId) {
        // Same flow as dispatchOrder. Success goes to onDispatchTwiceOrderSuccess so the view can
        // tell the two requests apart.
        getModel().dispatchTwiceOrder(orderId,dealUserName,dealUserCode,claimTime,postponeRemark,reasonTypeId, new HttpObserver<Object>(){

            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onDispatchTwiceOrderSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, e.getMessage());
            }
        });
    }
}
