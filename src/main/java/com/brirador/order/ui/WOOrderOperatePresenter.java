/*
 * Carries out each single-action request of the order screens through the shared model. The plain
 * actions share OperateObserver, which closes loading and calls onOperateSuccess. Payment and the
 * three material loads use ViewObserver with their own success handler, which casts the view to
 * ChargeView or MaterialView. Every failure closes loading and shows the server's code and
 * message, so callers show loading before each request.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.work_order.WOChargeBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialApplyBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialDetailBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialItemBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialReceiveBean;
import com.brirador.delegate.bean.work_order.material.WOWarehouseBean;

import java.util.List;

public class WOOrderOperatePresenter extends BasePresenter<WOOrderOperateContract.View, WOCommonModel> implements WOOrderOperateContract.Presenter {

    @Override
    public void arriveOrder(long orderId, String remark, String groupId) {
        getModel().arriveOrder(orderId, remark, groupId, new OperateObserver());
    }

    @Override
    public void constructOrder(long orderId, String remark, String groupId) {
        getModel().constructOrder(orderId, remark, groupId, new OperateObserver());
    }

    @Override
    public void backOrder(long orderId, Long stepId, String remark, String groupId) {
        // stepId is passed on unchanged, null included.
        getModel().backOrder(orderId, stepId, remark, groupId, new OperateObserver());
    }

    @Override
    public void pendingOrder(long orderId, String reason) {
        getModel().pendingOrder(orderId, reason, new OperateObserver());
    }

    @Override
    public void confirmOrder(long orderId, long actionId, String actionNameEn, Long responsibility) {
        getModel().confirmOrder(orderId, actionId, actionNameEn, responsibility, new OperateObserver());
    }

    @Override
    public void orderPayment(long orderId, String laborCost, String materialCost, String otherCost, int payType, String remark) {
        getModel().orderPayment(orderId, laborCost, materialCost, otherCost, payType, remark, new ViewObserver<WOChargeBean>() {
            @Override
            public void onSuccess(WOChargeBean data) {
                // Only a ChargeView may call orderPayment, since the next line casts the view to
                // that type.
                getView().closeLoading();
                ((WOOrderOperateContract.ChargeView) getView()).onOrderPaymentSuccess(data);
            }
        });
    }

    @Override
    public void getMaterialReceiveList(long orderId) {
        getModel().getMaterialReceiveList(orderId, new ViewObserver<List<WOMaterialReceiveBean>>() {
            @Override
            public void onSuccess(List<WOMaterialReceiveBean> data) {
                // Only a MaterialView may make this request. The list is passed on as is, null
                // included, and the material screen handles null.
                getView().closeLoading();
                ((WOOrderOperateContract.MaterialView) getView()).onLoadMaterialReceiveListSuccess(data);
            }
        });
    }

    /**
     * Every store house: the name filter is left empty.
     */
    @Override
    public void loadWareHouseList() {
        getModel().loadWareHouseList("", new ViewObserver<List<WOWarehouseBean>>() {
            @Override
            public void onSuccess(List<WOWarehouseBean> data) {
                // The reply may be null; the material screen then opens an empty dialog.
                getView().closeLoading();
                ((WOOrderOperateContract.MaterialView) getView()).onLoadWareHouseListSuccess(data);
            }
        });
    }

    /**
     * The store house's materials, with no keyword, the first hundred.
     */
    @Override
    public void loadMaterialList(long storeHouseId) {
        // The store house id is cast to int for the model, so it must fit in int range.
        getModel().loadMaterialList((int) storeHouseId, "", 1, 100, new ViewObserver<List<WOMaterialDetailBean>>() {
            @Override
            public void onSuccess(List<WOMaterialDetailBean> data) {
                getView().closeLoading();
                ((WOOrderOperateContract.MaterialView) getView()).onLoadMaterialListSuccess(data);
            }
        });
    }

    @Override
    public void applyMaterial(WOMaterialApplyBean applyInfo, List<WOMaterialItemBean> items) {
        // Apply and delete both end in onOperateSuccess, so the view cannot tell them apart; the
        // material screen tracks that itself.
        getModel().applyMaterial(applyInfo, items, new OperateObserver());
    }

    @Override
    public void onDelData(long formId) {
        getModel().onDelData(formId, new OperateObserver());
    }

    /** A failure ends the loading and shows the server's message; the success is the caller's. */
    private abstract class ViewObserver<T> extends HttpObserver<T> {
        /**
         * getView is read when the reply arrives, so the callback reaches the presenter's current
         * view.
         */
        @Override
        public void onFailure(String code, Throwable e) {
            getView().closeLoading();
            getView().showErrorMsg(code, e.getMessage());
        }
    }

    /**
     * Serves every request whose only success signal is onOperateSuccess: arrive, construct, back,
     * pending, confirm, apply and delete.
     */
    private class OperateObserver extends ViewObserver<Object> {
        @Override
        public void onSuccess(Object data) {
            getView().closeLoading();
            getView().onOperateSuccess();
        }
    }
}
