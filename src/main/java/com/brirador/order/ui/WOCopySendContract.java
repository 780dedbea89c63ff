/*
 * Pairs the copy-send screen's success callback with the presenter call that sends an order
 * action's remark, photos and chosen users.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.UserBean;

import java.util.List;

class WOCopySendContract {
    public interface View extends BaseView {
        void onCopySendSuccess();
    }

    public interface Presenter {
        /**
         * groupId is null when no photos were attached.
         */
        void copySendOrder(String actionNameEn, long orderId, String remark, String groupId, List<UserBean> userList);
    }
}
