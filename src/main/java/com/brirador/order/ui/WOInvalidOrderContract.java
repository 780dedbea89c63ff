/*
 * Contract between the void-order screen and its presenter: two voiding requests and one shared
 * success callback.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;

/**
 * 功能描述：工单 作废工单协议
 */

class WOInvalidOrderContract {
    public interface View extends BaseView {
        void onInvalidOrderSuccess();
    }

    public interface Presenter {
        /**
         * The reason id is a string here, while invalidOrder takes it as an int.
         */
        void assignApprove(long id,String type,String cause,String cancelReasonId);
        void invalidOrder(String actionNameEn,long id,int cancelReasonId,String remark,String attachment);
    }
}
