package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;

import java.util.List;

class WOAddAssociatesContract {
    public interface View extends BaseView {
        void onAddAssociatesSuccess();
    }

    public interface Presenter {
        /**
         * The three lists are parallel: one entry per collaborator.
         */
        void addAssociates(long orderId, List<Long> userIds, List<String> userNames, List<Float> workTimes);
    }
}
