/*
 * Pairs the delay screen's view callback with the presenter call that submits a delay request.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;

class WOApplyDelayContract {

    public interface View extends BaseView {
        /**
         * Called once the delay request succeeds.
         */
        void onDelaySuccess();
    }

    public interface Presenter {
        /**
         * 申请延时或申请结单
         */
        void applyDelayOrder(long id, String reasonMemo, Integer delayDayNum, String picAddSerialNo, int isEstateLegacy);
    }
}
