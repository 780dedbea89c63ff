/*
 * Turns view requests on a work order into model calls and routes each asynchronous reply back to
 * the view. loadOrderById receives two JSON objects from one model call, unpacks them into beans
 * and lists, and hands them to the view in a single onLoadOrderSuccess call. Every other method
 * passes its arguments unchanged to the model method of a similar name and reacts through an
 * HttpObserver. The view is expected to show loading before a call, since most replies close it
 * first; failures reach showErrorMsg with the model's error code and the exception's message.
 */
package com.brirador.order.ui;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.WOFlowTemplateBean;
import com.brirador.delegate.bean.work_order.WOActionBean;
import com.brirador.delegate.bean.work_order.WOServiceDetail;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.WorkOrderFlowBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialReceiveRecordBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; view and model come from BasePresenter through getView and getModel.
 */
public class WOOrderDetailPresenter extends BasePresenter<WOOrderDetailContract.View, WOCommonModel> implements WOOrderDetailContract.Presenter{

    @Override
    public void loadOrderById(long workOrderId, long collaboratorDetailId) {
        // The result arrives as an array: element 0 carries the order content, log list, top
        // status block and service detail, and element 1 carries the flow template.
        getModel().loadOrderByIdAndTemplateByPrecinctId(workOrderId, collaboratorDetailId, new Observer<JSONObject[]>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject[] jsonObjects) {
                getView().closeLoading();
                JSONObject jsonO = jsonObjects[0];

                // serviceContent, logList, serviceTop and serviceDetail are read without a
                // presence check, so the reply must contain them; each is turned back into a JSON
                // string and parsed into its bean class.
                WorkOrderBean orderDetail = JSONObject.parseObject(jsonO.getJSONObject("serviceContent").toJSONString(), WorkOrderBean.class);
                List<WorkOrderFlowBean> orderFlows = JSONArray.parseArray(jsonO.getJSONArray("logList").toJSONString(), WorkOrderFlowBean.class);

                JSONObject jsonServiceTop = jsonO.getJSONObject("serviceTop");
                String statusName = jsonServiceTop.getString("serviceStatusName");

                // actionList and applicationFormDetailList are optional: when the key is absent
                // the list stays a new empty ArrayList, so the view gets an empty list instead of
                // null.
                List<WOActionBean> actionList = new ArrayList<>();
                if(jsonServiceTop.containsKey("actionList")) {
                    actionList = JSONArray.parseArray(jsonServiceTop.getJSONArray("actionList").toJSONString(), WOActionBean.class);
                }

                List<WOMaterialReceiveRecordBean> materialList = new ArrayList<>();
                if(jsonServiceTop.containsKey("applicationFormDetailList")) {
                    materialList = JSONArray.parseArray(jsonServiceTop.getJSONArray("applicationFormDetailList").toJSONString(), WOMaterialReceiveRecordBean.class);
                }

                // Template data comes from the second element, and its fieldList becomes the form
                // field beans passed to the view.
                JSONObject jsonFlowTemplate = jsonObjects[1].getJSONObject("flowTemplateVo");
                long flowTemplateId = jsonFlowTemplate.getLong("id");
                List<WOFlowTemplateBean> templateBeanList = JSONArray.parseArray(jsonFlowTemplate.getJSONArray("fieldList").toJSONString(), WOFlowTemplateBean.class);

                WOServiceDetail serviceDetail = JSONObject.parseObject(jsonO.getJSONObject("serviceDetail").toJSONString(), WOServiceDetail.class);

                // getIntValue and getDoubleValue yield 0 when the key is missing, so an absent
                // acceptFlag or hourProportion reaches the view as 0 and 0.0.
                int acceptFlag = jsonO.getIntValue("acceptFlag");

                double hourProportion = jsonO.getDoubleValue("hourProportion");

                getView().onLoadOrderSuccess(orderDetail, orderFlows, actionList, templateBeanList, serviceDetail, statusName, materialList, acceptFlag, hourProportion);
            }

            @Override
            public void onError(Throwable e) {
                // A failure of the combined load is logged, then reported with the fixed code "-2"
                // rather than a server code.
                LogUtil.e(e.getMessage());
                getView().closeLoading();
                getView().showErrorMsg("-2", e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void acceptOrder(long workOrderId, long actionId, String actionNameEn, long serviceTypeId) {

        // On success only onAcceptOrderSuccess is called; loading is closed here only on failure.
        getModel().acceptOrder(workOrderId, actionId, actionNameEn, serviceTypeId, new HttpObserver() {

            @Override
            public void onSuccess(Object result) {
                getView().onAcceptOrderSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void confirmOrder(long workOrderId, long actionId, String actionNameEn, Long responsibility) {
        // responsibility is a boxed Long and goes to the model as given, null included.
        getModel().confirmOrder(workOrderId, actionId, actionNameEn, responsibility, new HttpObserver() {

            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().operateSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void closeApprove(long workOrderId, int subStep, int isPass, String remark, String fileGroupId) {
        // Forwards to the model's closedApprove; both outcomes close loading before the view is
        // notified.
        getModel().closedApprove(workOrderId, subStep, isPass, remark, fileGroupId, new HttpObserver() {

            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().operateSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void delayApprove(long workOrderId, int subStep, int isPass, String remark, String fileGroupId) {
        // subStep and isPass are forwarded unchanged. The values carry no
        // meaning within this class.
        getModel().delayApprove(workOrderId, subStep, isPass, remark, fileGroupId, new HttpObserver() {
            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().operateSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void reportService(long organizationId, long precinctId, long orderId, long serviceTypeId, String servicesNo) {
        // All five identifiers pass through in the same order, and success ends in the shared
        // operateSuccess callback.
        getModel().reportService(organizationId, precinctId, orderId, serviceTypeId,servicesNo, new HttpObserver() {
            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().operateSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void remindOrder(long workOrderId) {
        // Success has its own view callback, onRemindOrderSuccess, instead of operateSuccess.
        getModel().remindOrder(workOrderId, new HttpObserver() {
            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().onRemindOrderSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void collaboratorRefuse(long workOrderId, String refuseReason) {
        // Success is reported through onRemindOrderSuccess, the callback remindOrder uses, so the
        // view handles a refusal the same way as a reminder.
        getModel().collaboratorRefuse(workOrderId, refuseReason, new HttpObserver() {
            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().onRemindOrderSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void collaboratorAccept(long workOrderId) {
        // Like collaboratorRefuse, success goes to onRemindOrderSuccess.
        getModel().collaboratorAccept(workOrderId, new HttpObserver() {
            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().onRemindOrderSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void assignApprove(long workOrderId, String approveResult, String approveReason, String cancelReason) {
        // approveResult, approveReason and cancelReason go to the model as strings with no checks
        // here.
        getModel().assignApprove(workOrderId, approveResult, approveReason, cancelReason, new HttpObserver() {
            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().operateSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void applyDepartmentAudit(long workOrderId, String remark) {
        getModel().applyDepartmentAudit(workOrderId, remark, new HttpObserver() {
            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().operateSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

    @Override
    public void departmentAudit(long workOrderId, Integer subStep, Integer isPass) {
        // subStep and isPass are boxed Integers and are passed to the model as they are, null
        // included.
        getModel().departmentAudit(workOrderId, subStep, isPass, new HttpObserver() {
            @Override
            public void onSuccess(Object result) {
                getView().closeLoading();
                getView().operateSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable ex) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, ex.getMessage());
            }
        });
    }

}
