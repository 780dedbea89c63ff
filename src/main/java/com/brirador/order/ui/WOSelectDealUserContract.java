/*
 * Declares the handler picker's callback for the users bound to an order's flow action, and the
 * request that loads them.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.UserBean;

import java.util.List;

class WOSelectDealUserContract {
    public interface View extends BaseView {
        void onLoadFlowBindUserSuccess(List<UserBean> userList);
    }

    public interface Presenter {
        void loadFlowBindUser(long precinctId, long orderId, long actionId);
    }
}
