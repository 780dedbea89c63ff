/*
 * Submits an order completion through the shared model and reports the outcome to the view. The
 * HttpObserver closes the view's loading indicator on both success and failure. After that it
 * either calls onCompleteOrderSuccess or shows the error code with the exception's message.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;

public class WOOrderCompletionPresenter extends BasePresenter<WOOrderCompletionContract.View, WOCommonModel>
    implements WOOrderCompletionContract.Presenter {
  @Override
  public void completeOrder(long orderId, long serviceId, String remark, long serviceTypeId,
      String repairPrice, String beforeProcess, String afterProcess, String hanldeResult,
      float starClass, Integer satisfactionLevel, Long serviceResponsibility) {
    // Every argument, including a null satisfaction level or responsibility, passes to the model
    // unchanged.
    getModel().completeOrder(orderId, serviceId, remark, serviceTypeId, repairPrice, beforeProcess,
        afterProcess, hanldeResult, starClass, satisfactionLevel, serviceResponsibility,
        new HttpObserver() {
          @Override public void onSuccess(Object o) {
            getView().closeLoading();
            getView().onCompleteOrderSuccess();
          }

          @Override public void onFailure(String errorCode, Throwable e) {
            getView().closeLoading();
            getView().showErrorMsg(errorCode, e.getMessage());
          }
        });
  }
}
