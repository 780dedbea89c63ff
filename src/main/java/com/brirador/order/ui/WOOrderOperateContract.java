package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.work_order.WOChargeBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialApplyBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialDetailBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialItemBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialReceiveBean;
import com.brirador.delegate.bean.work_order.material.WOWarehouseBean;

import java.util.List;

/**
 * Contract of the single-action screens opened from the order detail: arrive, construct, back,
 * pending, confirm and charge. Each submits one action and reports it through the view. Material
 * receive (领料) lists the order's forms too, and applies for or deletes one as its action.
 */
class WOOrderOperateContract {
    public interface View extends BaseView {
        void onOperateSuccess();
    }

    public interface ChargeView extends View {
        void onOrderPaymentSuccess(WOChargeBean chargeBean);
    }

    public interface MaterialView extends View {
        void onLoadMaterialReceiveListSuccess(List<WOMaterialReceiveBean> forms);

        void onLoadWareHouseListSuccess(List<WOWarehouseBean> warehouses);

        void onLoadMaterialListSuccess(List<WOMaterialDetailBean> materials);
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

        void getMaterialReceiveList(long orderId);

        void loadWareHouseList();

        void loadMaterialList(long storeHouseId);

        void applyMaterial(WOMaterialApplyBean applyInfo, List<WOMaterialItemBean> items);

        void onDelData(long formId);
    }
}
