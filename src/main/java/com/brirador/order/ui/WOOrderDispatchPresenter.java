/*
 * Sends the two dispatch requests of the work-order dispatch screen through the model and reports
 * each outcome back to the view. Both methods pass their arguments through unchanged, together
 * with an HttpObserver that closes the loading indicator on either outcome and then calls the
 * matching success callback or showErrorMsg. The presenter never opens the loading indicator
 * itself, so the caller shows it before calling.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.UserBean;

import java.util.List;

public class WOOrderDispatchPresenter extends BasePresenter<WOOrderDispatchContract.View, WOCommonModel> implements
        WOOrderDispatchContract.Presenter {

    /**
     * planAccomplishUserid stays boxed all the way to the model, so a null from the caller reaches
     * it as null.
     */
    @Override
    public void dispatchOrder(long orderId, long actionId, String actionNameEn, String dispatchingRemark, String fileGroupId,
                              Long planAccomplishUserid, String planAccomplishUsername, String requireDate, long serviceTypeid, List<UserBean> nextUserList) {
        getModel().dispatchOrder(orderId, actionId, actionNameEn, dispatchingRemark, fileGroupId, planAccomplishUserid, planAccomplishUsername, requireDate, serviceTypeid,nextUserList, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                getView().onDispatchOrderSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                getView().closeLoading();
                // The error code comes from the observer and the text from the throwable; a
                // throwable with no message passes null.
                getView().showErrorMsg(errorCode, e.getMessage());
            }
        });
    }

    /**
     * Unlike dispatchOrder, this sends no action, user name or next-user list, and success goes to
     * onDispatchTwiceOrderSuccess.
     */
    @Override
    public void dispatchTwiceOrder(long orderId,String dispatchingRemark,String fileGroupId,Long planAccomplishUserid,
                                   String requireDate,long serviceTypeid) {
        getModel().dispatchTwiceOrder(orderId,dispatchingRemark,fileGroupId,planAccomplishUserid,requireDate,serviceTypeid, new HttpObserver<Object>(){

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
