package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.UserBean;

import java.util.List;

/**
 * Contract between the dispatch screen and its presenter. The view gets a separate success
 * callback for first dispatch and for redispatch.
 */
class WOOrderDispatchContract {
    public interface View extends BaseView {
        void onDispatchOrderSuccess();
        void onDispatchTwiceOrderSuccess();
    }
    /**
     * planAccomplishUserid is boxed in both methods, so callers may pass null. serviceTypeid is
     * primitive and always required.
     */
    public interface Presenter{
        /**
         * 派单接口
         */
        void dispatchOrder(long orderId,long actionId,String actionNameEn,String dispatchingRemark,String fileGroupId,
                           Long planAccomplishUserid,String planAccomplishUsername,String requireDate,long serviceTypeid, List<UserBean> nextUserList);

        /**
         * 重新派单接口
         */
        void dispatchTwiceOrder(long orderId,String dispatchingRemark,String fileGroupId,Long planAccomplishUserid,String requireDate,long serviceTypeid);
    }
}
