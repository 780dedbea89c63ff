/*
 * Pairs a view that is told a visit was recorded with a presenter that sends a parameter map.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;

import java.util.Map;

class WOBackAccessContract {
    public interface View extends BaseView {
        void onVisitOrderSuccess();
    }

    public interface Presenter {
        void visitOrder(Map<String, Object> params);
    }
}
