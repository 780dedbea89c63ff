package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;

class WOOrderFollowUpContract {
    public interface View extends BaseView {
        void onFollowUpSuccess();
    }

    public interface Presenter {
        /**
         * groupId is null when no photos were attached.
         */
        void followUpOrder(long orderId, int followUpType, String content, String groupId);
    }
}
