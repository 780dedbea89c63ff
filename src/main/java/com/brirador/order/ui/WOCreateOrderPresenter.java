/*
 * Sends work-order creation requests through the shared model and reports each outcome to the
 * view. Every callback first closes the view's loading indicator, then hands the view either a
 * parsed result or the error code and message. loadTemplateByPrecinctId does the most work. From
 * the template response it keeps only fields of kind 0, reads the flow, template and
 * handler-selection values, and finds the id of the "add" action for the view to use. The two
 * create methods differ only in how their parameters reach the model; both pass the new order's id
 * from the response to the view.
 */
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
     * Looks up the owner of the given house; a failure is also written to the debug log as code
     * plus message.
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
    public void loadTemplateByPrecinctId(int styleId, long precinctId, int kindId, Integer serviceAreaid) {
        // The response is read with fastjson: top-level "id" and "isChooseHandler", plus
        // "flowTemplateVo" holding its own "id" and the "fieldList" array; getLongValue yields 0
        // for a missing key.
        getModel().loadTemplateByPrecinctId(styleId, precinctId, kindId, serviceAreaid, new HttpObserver<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                getView().closeLoading();
                long flowVoId = data.getLongValue("id");
                long templateId = data.getJSONObject("flowTemplateVo").getLongValue("id");
                long isSelectHandler = data.getLongValue("isChooseHandler");
                JSONArray array = data.getJSONObject("flowTemplateVo").getJSONArray("fieldList");
                // The field list is serialized back to text and parsed into WOFlowTemplateBean
                // objects.
                List<WOFlowTemplateBean> fields = JSONArray.parseArray(array.toJSONString(), WOFlowTemplateBean.class);
                // Walks from the end so that removing an element does not shift the indexes still
                // to be visited; for kinds [0, 1, 0, 2] it removes index 3, then index 1, leaving
                // the two kind-0 fields.
                int i = fields.size() - 1;
                while (i >= 0) {
                    if (fields.get(i).fieldKind != 0) {
                        fields.remove(i);
                    }
                    i--;
                }
                JSONArray flowStepList = data.getJSONArray("flowStepList");

                // Stays 0 when no step has an action named "add", and 0 is then what the view
                // receives.
                long createOrderActionId = 0;
                // Steps are scanned in order and the first "add" action wins; the inner break
                // leaves the action list and the check below leaves the step list, so if the
                // matching action's id is itself 0, scanning continues to later steps.
                for (int m = 0; m < flowStepList.size(); m++) {
                    JSONObject jsonObject = flowStepList.getJSONObject(m);
                    //创建工单
                    JSONArray actionList = jsonObject.getJSONArray("actionList");
                    if (!actionList.isEmpty()) {

                        for (int j = 0; j < actionList.size(); j++) {
                            String actionName = actionList.getJSONObject(j).getString("actionNameEn");
                            // The English action name must match "add" exactly, case included.
                            if (!TextUtils.isEmpty(actionName) && actionName.equals("add")) {
                                createOrderActionId = actionList.getJSONObject(j).getLongValue("id");
                                break;
                            }
                        }
                    }
                    if (createOrderActionId != 0) {
                        break;
                    }
                }
                // The view receives the filtered fields with the flow id, template id, add-action
                // id and handler-selection flag.
                getView().onLoadTemplateSuccess(fields, flowVoId, templateId, createOrderActionId, isSelectHandler);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void createSimpleOrder(int serviceKindId, long precinctId, long houseId, String userName, String userPhone,
                                  String title, String content, String fileGroupId, Long voiceId, Float voiceTime, int serviceStyleId,
                                  Long ownerId, String ownerName, String ownerPhone, Integer businessKind,
                                  String businessID, String equipID, String equipNo,
                                  String equipName, Long serviceTypeId, Long templateId,
                                  List<UserBean> nextUserList, List<UserBean> addAccomplishUserList, Long areaId, Long serviceClassTypeid) {
        // All arguments pass to the model unchanged, followed by the callback.
        getModel().createSimpleOrder(serviceKindId, precinctId, houseId, userName, userPhone, title, content, fileGroupId, voiceId, voiceTime,
                serviceStyleId, ownerId, ownerName, ownerPhone, businessKind, businessID, equipID, equipNo, equipName,
                serviceTypeId, templateId, nextUserList, addAccomplishUserList, areaId, serviceClassTypeid, new HttpObserver<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        LogUtil.d("json = " + data);
                        // The new order's id comes from the response's "id" key and is what the
                        // view receives to identify the created order.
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
    public void createOrder(Map<String, Object> params, Integer businessKind, String businessID, String equipID,
                            String equipNo, String equipName) {
        // The request parameters are logged before sending.
        LogUtil.d(params.toString());
        // Business and equipment values travel alongside the params map rather than inside it.
        getModel().createOrder(params, businessKind, businessID, equipID, equipNo, equipName, new HttpObserver<JSONObject>() {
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
