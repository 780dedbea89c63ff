package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.work_order.WOChargeBean;

/**
 * Contract of the single-action screens opened from the order detail: arrive, construct, back,
 * pending, confirm and charge. Each submits one action and reports it through the view.
 */
class WOOrderOperateContract {
    public interface View extends BaseView {
        void onOperateSuccess();
    }

    public interface ChargeView extends View {
        void onOrderPaymentSuccess(WOChargeBean chargeBean);
    }

    public interface Presenter {
        void arriveOrder(long orderId, String remark, String groupId);

        void constructOrder(long orderId, String remark, String groupId);

        /**
         * stepId is null when no step was chosen.
         */
        void backOrder(long orderId, Long stepId, String remark, String groupId);

        void pendingOrder(long orderId, String reason);

        void confirmOrder(long orderId, long actionId, String actionNameEn, Long responsibility);

        void orderPayment(long orderId, String laborCost, String materialCost, String otherCost, int payType, String remark);
    }
}
