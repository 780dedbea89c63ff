/*
 * Pairs the view callback and the presenter call used to transfer a work order.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;

class WOTransferContract {
    /**
     * 视图层接口
     */
    public interface View extends BaseView {


        void onTransferOrderSuccess();


    }

    /**
     * 控制层
     */
    public interface Presenter {


        //转单
        void transferOrder( String actionNameEn, long orderId, long loginPersonId, long userId, String remark
                ,Integer transationType);
    }
}
