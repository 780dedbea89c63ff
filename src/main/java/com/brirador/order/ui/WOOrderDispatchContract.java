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
     * claimTime is boxed in both methods, so callers may pass null. reasonTypeId is primitive and
     * always required.
     */
    public interface Presenter{
        /**
         * 派单接口
         */
        void dispatchOrder(long orderId,long dealUserId,String dealUserName,String dealUserCode,String remark,
                           Long claimTime,String claimTimeName,String photoGroupIds,long reasonTypeId, List<UserBean> dealUserList);

        /**
         * 重新派单接口
         */
        void dispatchTwiceOrder(long orderId,String dealUserName,String dealUserCode,Long claimTime,String postponeRemark,long reasonTypeId);
    }
}
