/*
 * Pairs the completion screen's success callback with the presenter call that submits a completed
 * order; boxed Integer and Long parameters let satisfaction and responsibility be null.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;

class WOOrderCompletionContract {
    public interface View extends BaseView{
        void onCompleteOrderSuccess();
    }
    public interface Presenter{
        void completeOrder(long orderId, long serviceId, String remark, long serviceTypeId, String repairPrice, String beforeProcess, String afterProcess, String hanldeResult,float starClass, Integer satisfactionLevel, Long serviceResponsibility);
    }
}
