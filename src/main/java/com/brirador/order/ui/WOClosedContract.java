/*
 * Pairs the close screen's success callback with the presenter's close-order request.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;

class WOClosedContract {
    public interface View extends BaseView {

        void onClosedSuccess();

    }

    public interface Presenter {

        void closedOrder(long orderId, String closeReason, String files, int isEstateLegacy, int closeCode);
    }

}
