/*
 * Declares the view callback and the presenter call that the reject screen and its presenter
 * implement in order to reject a work order.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;

class WOOrderRejectContract {

    public interface View extends BaseView {

        void onRejectOrderSuccess();
    }

    public interface Presenter {

        void rejectOrder(long orderId, long actionId, long stepId, String action, String groupId, String remark);
    }
}
