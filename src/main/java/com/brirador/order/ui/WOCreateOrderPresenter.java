package com.brirador.order.ui;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.OwnerBean;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.WOFlowTemplateBean;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：创建工单 业务类
 */

public class WOCreateOrderPresenter extends BasePresenter<WOCreateOrderContract.View, WOCommonModel> implements WOCreateOrderContract.Presenter {

    /**
     * Both outcomes close the loading indicator before the view hears the result.
     */
    @Override
    public void loadOwnerByHouseId(final long houseId) {
        getModel().loadOwnerByHouseId(houseId, new HttpObserver<OwnerBean>() {
            @Override
            public void onSuccess(OwnerBean data) {
                getView().closeLoading();
                getView().onLoadOwnerSuccess(data);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
                LogUtil.d(code + e.getMessage());
            }
        });
    }

    @Override
    public void loadTemplateByPrecinctId(int precinctId, long houseId, int orderType, Integer sourceType) {
        // Reads the template, keeps only fields with fieldKind 0, and finds the id of the first
        // action named "add" across the flow steps.
        getModel().loadTemplateByPrecinctId(precinctId, houseId, orderType, sourceType, new HttpObserver<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                getView().closeLoading();
                // fastjson's getLongValue yields 0 for a missing key, so absent ids and flags
                // arrive as 0 rather than null.
                long templateId = data.getLongValue("id");
                long flowTemplateId = data.getJSONObject("flowTemplateVo").getLongValue("id");
                long isSelectHandler = data.getLongValue("isChooseHandler");
                JSONArray array = data.getJSONObject("flowTemplateVo").getJSONArray("fieldList");
                List<WOFlowTemplateBean> fields = JSONArray.parseArray(array.toJSONString(), WOFlowTemplateBean.class);
                // Walks from the end so that removing an element never shifts one not yet visited;
                // a forward loop would skip the item after each removal.
                int i = fields.size() - 1;
                while (i >= 0) {
                    // Only fieldKind 0 survives; for example kinds [0, 2, 0] leave two fields.
                    if (fields.get(i).fieldKind != 0) {
                        fields.remove(i);
                    }
                    i--;
                }
                JSONArray flowStepList = data.getJSONArray("flowStepList");

                // Stays 0 when no step has an "add" action, and that 0 is passed to the view as it
                // is.
                long createOrderActionId = 0;
                for (int m = 0; m < flowStepList.size(); m++) {
                    JSONObject jsonObject = flowStepList.getJSONObject(m);
                    //创建工单
                    JSONArray actionList = jsonObject.getJSONArray("actionList");
                    if (!actionList.isEmpty()) {

                        for (int j = 0; j < actionList.size(); j++) {
                            String actionName = actionList.getJSONObject(j).getString("actionNameEn");
                            // The first matching action in a step wins; later ones in the same
                            // step are ignored.
                            if (!TextUtils.isEmpty(actionName) && actionName.equals("add")) {
                                createOrderActionId = actionList.getJSONObject(j).getLongValue("id");
                                break;
                            }
                        }
                    }
                    // Stops at the first step that produced a non-zero id. An "add" action whose
                    // id is 0 counts as not found, so the search goes on to later steps.
                    if (createOrderActionId != 0) {
                        break;
                    }
                }
                getView().onLoadTemplateSuccess(fields, templateId, flowTemplateId, createOrderActionId, isSelectHandler);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void createSimpleOrder(int orderType, long prectinctId, long houseId, String houseCode, String houseTypeCode,
                                  String fullAddress, String requirement, String acceptor, Long acceptorId, Float area, int priority,
                                  Long templateId, String appendixIds, String signImgPath, Integer businessType,
                                  String isHouseOwnerEntrust, String isCopyToOwner, String isRequireHouseRepair,
                                  String workOrderNeedRepairPeopleOper, Long houseOwnerId, Long preTaskId,
                                  List<UserBean> handlerV, List<UserBean> copyV, Long actionId, Long orderByActionId) {
        // Sends the fields one by one; the new work order id comes back under "id".
        getModel().createSimpleOrder(orderType, prectinctId, houseId, houseCode, houseTypeCode, fullAddress, requirement, acceptor, acceptorId, area,
                priority, templateId, appendixIds, signImgPath, businessType, isHouseOwnerEntrust, isCopyToOwner, isRequireHouseRepair, workOrderNeedRepairPeopleOper,
                houseOwnerId, preTaskId, handlerV, copyV, actionId, orderByActionId, new HttpObserver<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        LogUtil.d("json = " + data);
                        long nwoId = data.getLong("id");
                        LogUtil.d("id = " + nwoId);
                        getView().closeLoading();
                        getView().onCreateOrderSuccess(nwoId);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }

    @Override
    public void createOrder(Map<String, Object> params, Integer orderType, String isHouseOwnerEntrust, String isCopyToOwner,
                            String isRequireHouseRepair, String workOrderNeedRepairPeopleOper) {
        LogUtil.d(params.toString());
        // Sends a prebuilt parameter map; success and failure reach the view the same way as in
        // createSimpleOrder.
        getModel().createOrder(params, orderType, isHouseOwnerEntrust, isCopyToOwner, isRequireHouseRepair, workOrderNeedRepairPeopleOper, new HttpObserver<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.d("json = " + data);
                long nwoId = data.getLong("id");
                LogUtil.d("id = " + nwoId);
                getView().closeLoading();
                getView().onCreateOrderSuccess(nwoId);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

}
