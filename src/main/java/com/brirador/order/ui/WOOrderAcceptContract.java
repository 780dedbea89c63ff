/*
 * Declares the accept screen's success callback and the presenter call that accepts an order for a
 * given action and service type.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;

class WOOrderAcceptContract {
    public interface View extends BaseView {
        void onAcceptOrderSuccess();
    }

    public interface Presenter {
        void acceptOrder(long orderId, long actionId, String actionNameEn, long serviceTypeId);
    }
}
