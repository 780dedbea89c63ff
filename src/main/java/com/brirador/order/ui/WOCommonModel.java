package com.brirador.order.ui;

import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialApplyBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialItemBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.ApiWORetrofit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every method starts a request through ApiWORetrofit, applies RxHelper.transformer() and
 * subscribes the caller's observer. Nothing is returned, so results and errors reach the caller
 * only through that observer.
 */
public class WOCommonModel implements IMvpModel {

    //#region 用户

    public void login(String userName, String password, Observer observer) {
        ApiWORetrofit.getInstance().login(userName, password)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Single-code request. The list overload chains these one at a time.
     */
    public void loadDictionary(String code, Observer observer) {
        ApiWORetrofit.getInstance().loadDictionary(code)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Codes are fetched one after another rather than in parallel, and results come back in the
     * same order as the list.
     */
    public void loadDictionary(List<String> codes, Observer observer) {
        Observable.create(new ObservableOnSubscribe<List<DictionaryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DictionaryBean>> emitter) throws Exception {
                // One accumulator is shared by every step of the chain.
                List<DictionaryBean> dictionaryBeanList = new ArrayList<>();
                linearRequestDictionary(emitter, codes, dictionaryBeanList);
            }
        })
                .subscribe(observer);
    }

    /**
     * Requests one code per call and issues the next request only from the previous onSuccess, so
     * results keep the order of codes. For example, ["a","b","c"] gives three requests in turn and
     * then one list of three entries.
     */
    private void linearRequestDictionary(ObservableEmitter<List<DictionaryBean>> emitter, final List<String> codes, final List<DictionaryBean> dictionaryBeanList) {
        // remove(0) consumes the caller's list. After full success it is empty; after a failure it
        // still holds the codes not yet requested. An empty list throws here on the first call,
        // and Observable.create turns that into onError.
        loadDictionary(codes.remove(0), new HttpObserver<DictionaryBean>() {
            @Override
            public void onSuccess(DictionaryBean result) {
                dictionaryBeanList.add(result);
                // The list is emitted once, only after the last code succeeds. Only onNext is
                // sent, and no onComplete follows it.
                if (codes.isEmpty()) {
                    emitter.onNext(dictionaryBeanList);
                } else {
                    linearRequestDictionary(emitter, codes, dictionaryBeanList);
                }
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                // The first failure ends the chain. Codes after it are not requested and the
                // results gathered so far are dropped.
                emitter.onError(e);
            }
        });
    }

    /**
     * The login result is discarded. It only orders the calls so that loadMenus is issued after a
     * successful login. A failed login reaches the observer and no menu request is made.
     */
    public void loadMenus(String userName, String psw, Observer observer) {
        ApiWORetrofit.getInstance()
                .login(userName, psw)
                .compose(RxHelper.transformer())
                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        return ApiWORetrofit.getInstance().loadMenus()
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    //#endregion

    public void loadTodoCount(long userID, List<String> areas, Observer observer) {
        ApiWORetrofit.getInstance().loadTodoCount(userID, areas)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    //#region 工单

    public void loadTodoOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                                  Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                                  Integer serviceSourceid, String status, String searchStartDate,
                                  String searchEndDate, List<Long> precinctIds, int pageIndex, int pageSize,
                                  Observer observer) {
        // Boxed filters such as searchFlag may be null and are forwarded unchanged. pageIndex and
        // pageSize are primitives and are always sent.
        ApiWORetrofit.getInstance().loadTodoOrderList(precinctId, key, searchFlag, serviceStyle, serviceStatus,
                servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate, searchEndDate,
                precinctIds, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadOverviewOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                                      Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                                      Integer serviceSourceid, String status, String searchStartDate,
                                      String searchEndDate, int pageIndex, int pageSize,
                                      Observer observer) {
        ApiWORetrofit.getInstance().loadOverviewOrderList(precinctId, key, searchFlag, serviceStyle,
                serviceStatus, servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate,
                searchEndDate, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadMyHandleOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                                      Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                                      Integer serviceSourceid, String status, String searchStartDate,
                                      String searchEndDate, List<Long> precinctIds, int pageIndex, int pageSize,
                                      Observer observer) {
        ApiWORetrofit.getInstance().loadMyHandleOrderList(precinctId, key, searchFlag, serviceStyle,
                serviceStatus, servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate,
                searchEndDate, precinctIds, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadSendToMeOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                                      Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                                      Integer serviceSourceid, String status, String searchStartDate,
                                      String searchEndDate, List<Long> precinctIds, int pageIndex, int pageSize,
                                      Observer observer) {
        ApiWORetrofit.getInstance().loadSendToMeOrderList(precinctId, key, searchFlag, serviceStyle,
                serviceStatus, servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate,
                searchEndDate, precinctIds, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Takes no precinctIds list, the same as the overview query.
     */
    public void loadBackAccessOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                                        Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                                        Integer serviceSourceid, String status, String searchStartDate,
                                        String searchEndDate, int pageIndex, int pageSize,
                                        Observer observer) {
        ApiWORetrofit.getInstance().loadBackAccessOrderList(precinctId, key, searchFlag, serviceStyle,
                serviceStatus, servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate,
                searchEndDate, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadOrderById(long orderId, Observer observer) {
        // 0L is sent as collaboratorDetailId. loadOrderByIdAndTemplateByPrecinctId sends the
        // caller's value instead.
        ApiWORetrofit.getInstance().loadOrderById(orderId, 0L)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Makes two dependent requests. The order is loaded with collaboratorDetailId, then the
     * template is looked up with ids read from the order's serviceContent. The observer receives
     * one JSONObject[] of {order, template}.
     */
    public void loadOrderByIdAndTemplateByPrecinctId(final long orderId, final long collaboratorDetailId, Observer observer) {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                ApiWORetrofit.getInstance().loadOrderById(orderId, collaboratorDetailId)
                        .compose(RxHelper.transformer())
                        .subscribe(new HttpObserver<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // A failed order load reaches the observer as onError, and the
                                // template request is never made.
                                emitter.onNext(result);
                            }

                            @Override
                            public void onFailure(String msg, Throwable e) {
                                emitter.onError(e);
                            }
                        });

            }
        })
                .flatMap(new Function<JSONObject, ObservableSource<JSONObject[]>>() {
                    @Override
                    public ObservableSource<JSONObject[]> apply(final JSONObject orderInfo) throws Exception {
                        // serviceContent must be present. If getJSONObject returns null,
                        // toJSONString throws and flatMap forwards the error as onError.
                        final WorkOrderBean workOrderBean = JSONObject.parseObject(orderInfo.getJSONObject("serviceContent").toJSONString(), WorkOrderBean.class);
                        return Observable.create(new ObservableOnSubscribe<JSONObject[]>() {
                            @Override
                            public void subscribe(ObservableEmitter<JSONObject[]> emitter) throws Exception {
                                // All five ids come from the parsed order, not from the caller.
                                ApiWORetrofit.getInstance().loadTemplateByPrecinctId(workOrderBean.serviceStyleId, workOrderBean.precinctId, workOrderBean.serviceKindid, workOrderBean.serviceSourceid, workOrderBean.serviceAreaId)
                                        .compose(RxHelper.transformer())
                                        .subscribe(new HttpObserver<JSONObject>() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                // Index 0 holds the order response and index 1 the
                                                // template response, so callers read them by
                                                // position.
                                                emitter.onNext(new JSONObject[]{orderInfo, result});
                                            }

                                            @Override
                                            public void onFailure(String msg, Throwable e) {
                                                emitter.onError(e);
                                            }
                                        });
                            }
                        });

                    }
                })
                .subscribe(observer);
    }

    public void loadOrderStyleList(Observer observer) {
        ApiWORetrofit.getInstance().loadOrderStyleList()
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 提单获取指定小区服务内容
     *
     * @param orderStyle   创建工单类型
     * @param precinctId   小区Id
     * @param houseId      房屋Id
     * @param serviceID    所属工单ID
     * @param observer     观察者
     */
    public void loadTemplateByPrecinctId(int orderStyle, long precinctId, int houseId, Integer serviceID,
                                         Observer observer) {
        // The fourth argument is always 0 here, and serviceID goes last.
        ApiWORetrofit.getInstance().loadTemplateByPrecinctId(orderStyle, precinctId, houseId, 0, serviceID)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 获取服务分类列表
     *
     * @param precinctId   小区Id
     * @param orderStyle   创建工单类型
     * @param serviceLevel 服务分类类型1一级2二级3三级
     * @param observer     观察者
     */
    public void loadOrderClassify(long precinctId, long orderStyle, int serviceLevel, Observer observer) {
        ApiWORetrofit.getInstance().loadOrderClassify(precinctId, orderStyle, serviceLevel)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Nullable wrappers (Long, Integer, Float) are forwarded unchanged, so a null reaches the API
     * as is. orderStyle, precinctId, houseId and priorityLevelID are primitives and always carry a
     * value.
     */
    public void createSimpleOrder(int orderStyle, long precinctId, long houseId, String ownerName, String ownChance,
                                  String houseName, String ownerPhone, String mobilePhone, Long serviceKindID,
                                  Float PredHours, int priorityLevelID, Long serviceSourceId, String content,
                                  String remarks, Integer serviceAreaId, String enclosure, String ExptDate,
                                  String VRName, String VRMobilePhone, Long BindServiceID, Long servicePriceID,
                                  List<UserBean> actualHandles, List<UserBean> copies,
                                  Long ComplainBillWorkFlowID, Long BillWorkFlowID,
                                  Observer observer) {
        ApiWORetrofit.getInstance().createSimpleOrder(orderStyle, precinctId, houseId, ownerName, ownChance,
                houseName, ownerPhone, mobilePhone, serviceKindID, PredHours, priorityLevelID, serviceSourceId,
                content, remarks, serviceAreaId, enclosure, ExptDate,
                VRName, VRMobilePhone, BindServiceID, servicePriceID,
                actualHandles, copies,
                ComplainBillWorkFlowID, BillWorkFlowID)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void createOrder(Map<String, Object> workOrderInfo, Integer serviceType, String costInfo,
                            String precinctOwnerInfo, String accesEntity, String custEntity,
                            Observer observer) {
        ApiWORetrofit.getInstance().createOrder(workOrderInfo, serviceType, costInfo,
                precinctOwnerInfo, accesEntity, custEntity)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadTodayInfoCount(String username, String psw, long precinctId, Observer observer) {
        if (!LocalManager.V10_SERVER_URL.isEmpty()) {//V1.0接口无需登陆
            ApiWORetrofit.getInstance().loadTodayInfoCount(precinctId)
                    .compose(RxHelper.transformer())
                    .subscribe(observer);
            return;
        }
        // Otherwise login runs first and its result is ignored. A failed login skips the count
        // request.
        ApiWORetrofit.getInstance()
                .login(username, psw)
                .compose(RxHelper.transformer())
                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        return ApiWORetrofit.getInstance().loadTodayInfoCount(precinctId)
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    /**
     * Never logs in, whatever V10_SERVER_URL holds.
     */
    public void loadTodayInfoCount(long precinctId, Observer observer) {
        ApiWORetrofit.getInstance().loadTodayInfoCount(precinctId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadPrecinctList(Observer observer) {
        ApiWORetrofit.getInstance().loadPrecinctList()
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadOwnerByHouseId(long houseId, Observer observer) {
        ApiWORetrofit.getInstance().loadOwnerByHouseId(houseId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void dispatchOrder(long orderId, long precinctId, String remark, String VRName, String mainSrvUserName,
                              Long serviceSourceId, String enclosure, String ExptDate,
                              long servicePriceID, List<UserBean> actualHandles,
                              Observer observer) {
        ApiWORetrofit.getInstance().dispatchOrder(orderId, precinctId, remark, VRName, mainSrvUserName, serviceSourceId,
                enclosure, ExptDate, servicePriceID, actualHandles)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void acceptOrder(long orderId, long precinctId, String remark, long collaboratorDetailId, Observer observer) {
        ApiWORetrofit.getInstance().acceptOrder(orderId, precinctId, remark, collaboratorDetailId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void completeOrder(long orderId, long precinctId, String remark, long collaboratorDetailId,
                              String endlisttingPlan, String enclosure, String otherEnclosure,
                              String iontEnclosure, float servHours, Integer satisfaction, Long BillReportID,
                              Observer observer) {
        ApiWORetrofit.getInstance().completeOrder(orderId, precinctId, remark, collaboratorDetailId,
                endlisttingPlan, enclosure, otherEnclosure, iontEnclosure, servHours, satisfaction, BillReportID)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * collaboratorDetailId is a nullable Long here, while acceptOrder and completeOrder take a
     * primitive long.
     */
    public void confirmOrder(long orderId, long precinctId, String remark, Long collaboratorDetailId, Observer observer) {
        ApiWORetrofit.getInstance().confirmOrder(orderId, precinctId, remark, collaboratorDetailId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void rejectOrder(long orderId, long precinctId, Long collaboratorDetailId, String remark,
                            String underenclosure, String rejectRemark, Observer observer) {
        ApiWORetrofit.getInstance().rejectOrder(orderId, precinctId, collaboratorDetailId, remark, underenclosure, rejectRemark)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void visitOrder(Map<String, Object> params, Observer observer) {
        ApiWORetrofit.getInstance().visitOrder(params)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadOrderFlowBindUser(long precinctId, long flowId, long CurrentFlowId, Observer observer) {
        ApiWORetrofit.getInstance().loadOrderFlowBindUser(precinctId, flowId, CurrentFlowId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void copySendOrder(String dutyInfo, long billID, String remark, String enclosure,
                              List<UserBean> copies, Observer observer) {
        ApiWORetrofit.getInstance().copySendOrder(dutyInfo, billID, remark, enclosure, copies)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void replyOrder(long BillID, String content, String enclosure, List<Long> copies, Observer observer) {
        ApiWORetrofit.getInstance().replyOrder(BillID, content, enclosure, copies)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void invalidOrder(String dutyInfo, long billID, int invalidType, String remark, String enclosure, Observer observer) {
        ApiWORetrofit.getInstance().invalidOrder(dutyInfo, billID, invalidType, remark, enclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void transferOrder(String dutyInfo, long billID, long transferPrecinctId, long handleId,
                              String remark, Integer changType, Observer observer) {
        ApiWORetrofit.getInstance().transferOrder(dutyInfo, billID, transferPrecinctId, handleId, remark, changType)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void closedOrDelayOrder(long orderId, String remark, int approvalType, Integer delayType,
                                   String enclosure, int ClosedType, int complaintLevelId,
                                   Observer observer) {
        ApiWORetrofit.getInstance().closedOrDelayOrder(orderId, remark, approvalType, delayType, enclosure,
                ClosedType, complaintLevelId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void delayApprove(long orderId, int approvalState, int delayDays, String delayApprovalRemark,
                             String DemandHandleDesc, Observer observer) {
        ApiWORetrofit.getInstance().delayApprove(orderId, approvalState, delayDays, delayApprovalRemark,
                DemandHandleDesc)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void closedApprove(long orderId, int ApprovalState, int ComplaintLevelID,
                              String ClosedRemark, String DemandHandleDesc, Observer observer) {
        ApiWORetrofit.getInstance().closedApprove(orderId, ApprovalState, ComplaintLevelID, ClosedRemark,
                DemandHandleDesc)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void followUpOrder(long orderId, int followUpType, String remark, String enclosure,
                              Observer observer) {
        ApiWORetrofit.getInstance().followUpOrder(orderId, followUpType, remark, enclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void addAssociates(long orderId, List<Long> collaboratorDetailIds, List<String> collaboratorRemarks,
                              List<Float> servHours, Observer observer) {
        ApiWORetrofit.getInstance().addAssociates(orderId, collaboratorDetailIds, collaboratorRemarks, servHours)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadAssociatesList(long orderId, Observer observer) {
        ApiWORetrofit.getInstance().loadAssociatesList(orderId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void reportService(long billID, long houseId, long OrderSourceId, long ptPrecinctid, String reportDesc, Observer observer) {
        ApiWORetrofit.getInstance().reportService(billID, houseId, OrderSourceId, ptPrecinctid, reportDesc)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    @Deprecated
    public void loadCustomParam(String code, Observer observer) {
        ApiWORetrofit.getInstance().loadCustomParam(code)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadCustomParamList(Integer valueIndex, Long precinctId, Long DefinedParamID, Observer observer) {
        ApiWORetrofit.getInstance().loadCustomParamList(valueIndex, precinctId, DefinedParamID)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * precinctID and houseId are strings here, although other methods take them as long.
     */
    public void orderPayment(long orderId, String precinctID, String houseId, String PymtDesc,
                             int costTypeID, String costEnclosure, Observer observer) {
        ApiWORetrofit.getInstance().orderPayment(orderId, precinctID, houseId, PymtDesc, costTypeID, costEnclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void pendingOrder(long orderId, String remark, Observer observer) {
        ApiWORetrofit.getInstance().pendingOrder(orderId, remark)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void arriveOrder(long orderId, String remark, String enclosure, Observer observer) {
        ApiWORetrofit.getInstance().arriveOrder(orderId, remark, enclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * collaboratorDetailId may be null here, as in confirmOrder and rejectOrder.
     */
    public void backOrder(long orderId, Long collaboratorDetailId, String remark, String enclosure, Observer observer) {
        ApiWORetrofit.getInstance().backOrder(orderId, collaboratorDetailId, remark, enclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadWareHouseList(String typeCode, Observer observer) {
        ApiWORetrofit.getInstance().loadWareHouseList(typeCode)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadMaterialList(int whId, String keyword, int pageIndex, int pageSize, Observer observer) {
        ApiWORetrofit.getInstance().loadMaterialList(whId, keyword, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void applyMaterial(WOMaterialApplyBean applyInfo, List<WOMaterialItemBean> items, Observer observer) {
        ApiWORetrofit.getInstance().applyMaterial(applyInfo, items)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getMaterialReceiveList(long BillID, Observer observer) {
        ApiWORetrofit.getInstance().getMaterialReceiveList(BillID)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void onDelData(long billCostId, Observer observer) {
        ApiWORetrofit.getInstance().onDelData(billCostId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void remindOrder(long orderId, Observer observer) {
        ApiWORetrofit.getInstance().remindOrder(orderId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    //#endregion

    //#region 协作单

    public void collaboratorRefuse(long orderId, String refuseReason, Observer observer) {
        ApiWORetrofit.getInstance().collaboratorRefuse(orderId, refuseReason)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void collaboratorAccept(long orderId, Observer observer) {
        ApiWORetrofit.getInstance().collaboratorAccept(orderId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    //#endregion

    //#region 考勤打卡

    public void signIn(Observer observer) {
        ApiWORetrofit.getInstance().signIn()
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void signOut(Observer observer) {
        ApiWORetrofit.getInstance().signOut()
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getSignInStatus(Observer observer) {
        ApiWORetrofit.getInstance().getSignInStatus()
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }


    //#endregion

    /**
     * 二次派单接口
     */
    public void dispatchTwiceOrder(long PrecinctId, String BillID,
                                   String Remarks, Long CollaboratorDetailID, String Enclosure, long DealId,
                                   Observer observer) {
        // BillID is a String here, while most order methods take a long id.
        ApiWORetrofit.getInstance().dispatchTwiceOrder(PrecinctId, BillID, Remarks, CollaboratorDetailID, Enclosure, DealId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 分配审批接口
     */
    public void loadApproveList(long precinctId, String key, Integer searchFlag, Integer serviceStyle,
                                Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId,
                                Integer serviceSourceid, String status, String searchStartDate,
                                String searchEndDate, int pageIndex, int pageSize,
                                Observer observer) {
        ApiWORetrofit.getInstance().loadApproveList(precinctId, key, searchFlag, serviceStyle, serviceStatus,
                servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate, searchEndDate, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 分配审批接口
     */
    public void assignApprove(long precinctId, String collaboratorDetailID, String remark, String enclosure,
                              Observer observer) {
        // collaboratorDetailID is a String here, while acceptOrder and others take a long.
        ApiWORetrofit.getInstance().assignApprove(precinctId, collaboratorDetailID, remark, enclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void applyDepartmentAudit(long orderId, String remark, Observer observer) {
        ApiWORetrofit.getInstance().applyDepartmentAudit(orderId, remark)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void departmentAudit(long precinctId, Integer approvalState, Integer approvalType, Observer observer) {
        ApiWORetrofit.getInstance().departmentAudit(precinctId, approvalState, approvalType)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

    /**
     * 签单接口
     */
    public void constructOrder(long precinctID, String billID, String Enclosure, Observer observer) {
        ApiWORetrofit.getInstance().constructOrder(precinctID, billID, Enclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

}
