/*
 * Wraps the work-order server API for the presenters: most public methods take the ApiWORetrofit
 * singleton's Observable, apply RxHelper.transformer() and subscribe the caller's raw Observer, so
 * results and errors go straight to that observer. A few methods chain requests instead. loadMenus
 * and the three-argument loadTodayInfoCount log in first and flatMap into the next call.
 * loadOrderByIdAndTemplateByPrecinctId fetches an order, then the template keyed by that order's
 * fields, and emits both. loadDictionary(List) requests codes strictly one after another and
 * collects the results. The class keeps no fields, so the only state shared between steps is the
 * lists and emitters passed along a chain.
 */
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
 * Has no fields and reads ApiWORetrofit.getInstance() on every call, so an instance carries
 * nothing from one request to the next.
 */
public class WOCommonModel implements IMvpModel {

    //#region 用户

    public void login(String userName, String password, Observer observer) {
        // The request runs when the observer subscribes. The Observer is raw, so the caller must
        // handle whatever element type the login call yields after RxHelper.transformer().
        ApiWORetrofit.getInstance().login(userName, password)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Used on its own and also as each step of linearRequestDictionary, which passes an
     * HttpObserver<DictionaryBean>, so the value this call yields is handled there as a
     * DictionaryBean.
     */
    public void loadDictionary(String code, Observer observer) {
        ApiWORetrofit.getInstance().loadDictionary(code)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Loads several dictionary codes in order and emits one list of their beans. The caller's
     * codes list is consumed by remove(0), so it must be mutable and is left empty after full
     * success. An empty list makes remove(0) throw IndexOutOfBoundsException inside subscribe, and
     * RxJava's create routes that to the observer's onError. No RxHelper.transformer() is applied
     * to this outer Observable; the emissions come from the inner request callbacks.
     */
    public void loadDictionary(List<String> codes, Observer observer) {
        Observable.create(new ObservableOnSubscribe<List<DictionaryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DictionaryBean>> emitter) throws Exception {
                // Collects one bean per code, in request order, and is the same list instance at
                // every step of the chain.
                List<DictionaryBean> dictionaryBeanList = new ArrayList<>();
                linearRequestDictionary(emitter, codes, dictionaryBeanList);
            }
        })
                .subscribe(observer);
    }

    /**
     * Works as a loop by recursion. Example with codes [A, B]: the first call removes A, leaving
     * [B]. On success it adds bean A; the list is not empty, so it recurses, removes B and
     * requests it. On success it adds bean B; codes is now empty, so it emits [A, B].
     */
    private void linearRequestDictionary(ObservableEmitter<List<DictionaryBean>> emitter, final List<String> codes, final List<DictionaryBean> dictionaryBeanList) {
        // remove(0) both picks the next code and shrinks the list, and the emptiness check in
        // onSuccess depends on that shrinking to end the chain.
        loadDictionary(codes.remove(0), new HttpObserver<DictionaryBean>() {
            @Override
            public void onSuccess(DictionaryBean result) {
                dictionaryBeanList.add(result);
                // The check runs after the add, so the last code's bean is already in the emitted
                // list.
                if (codes.isEmpty()) {
                    emitter.onNext(dictionaryBeanList);
                } else {
                    // The next request starts only from the success callback, so requests never
                    // overlap and results stay in code order.
                    linearRequestDictionary(emitter, codes, dictionaryBeanList);
                }
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                // The first failure ends the chain. Beans gathered so far are not emitted, and
                // codes not yet requested stay in the caller's list.
                emitter.onError(e);
            }
        });
    }

    /**
     * Logs in and then loads menus. The observer gets only the menu result; a login failure
     * reaches it as an error and the menu request is never sent.
     */
    public void loadMenus(String userName, String psw, Observer observer) {
        ApiWORetrofit.getInstance()
                .login(userName, psw)
                .compose(RxHelper.transformer())
                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        // The login value o is not used; the menu request is only sent after login
                        // emits.
                        return ApiWORetrofit.getInstance().loadMenus()
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    //#endregion

    public void loadTodoCount(long precinctId, List<String> codeList, Observer observer) {
        // Both the precinct id and the code list are passed to the API as given.
        ApiWORetrofit.getInstance().loadTodoCount(precinctId, codeList)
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

    /**
     * Takes the same filters as loadTodoOrderList except precinctIds; the nullable Integer filters
     * are forwarded unchanged.
     */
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

    /**
     * Has the same parameter list as loadTodoOrderList, precinctIds included, but calls the
     * my-handle endpoint.
     */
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

    /**
     * Has the same parameter list as loadTodoOrderList, precinctIds included, but calls the
     * send-to-me endpoint.
     */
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

    /**
     * Passes 0L as the second argument of loadOrderById; loadOrderByIdAndTemplateByPrecinctId
     * passes the caller's collaboratorDetailId in that position.
     */
    public void loadOrderById(long orderId, Observer observer) {
        ApiWORetrofit.getInstance().loadOrderById(orderId, 0L)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The two requests run in sequence because the template query needs fields read from the
     * fetched order. The observer receives one JSONObject[] of the order and its template, or the
     * first error from either step. RxHelper.transformer() is applied to each inner request, not
     * to the outer chain.
     */
    public void loadOrderByIdAndTemplateByPrecinctId(final long orderId, final long collaboratorDetailId, Observer observer) {
        // Bridges the order request into an emitter through an HttpObserver, so a failure is
        // passed on through emitter.onError rather than lost.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                ApiWORetrofit.getInstance().loadOrderById(orderId, collaboratorDetailId)
                        .compose(RxHelper.transformer())
                        .subscribe(new HttpObserver<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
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
                        // The order response must hold a "serviceContent" object. If it is absent,
                        // getJSONObject returns null and toJSONString throws NullPointerException;
                        // RxJava's flatMap sends that to the observer's onError.
                        final WorkOrderBean workOrderBean = JSONObject.parseObject(orderInfo.getJSONObject("serviceContent").toJSONString(), WorkOrderBean.class);
                        return Observable.create(new ObservableOnSubscribe<JSONObject[]>() {
                            @Override
                            public void subscribe(ObservableEmitter<JSONObject[]> emitter) throws Exception {
                                // Unlike the public loadTemplateByPrecinctId, which always sends 0
                                // as the source id, this call passes the order's own
                                // serviceSourceid and serviceAreaId.
                                ApiWORetrofit.getInstance().loadTemplateByPrecinctId(workOrderBean.serviceStyleId, workOrderBean.precinctId, workOrderBean.serviceKindid, workOrderBean.serviceSourceid, workOrderBean.serviceAreaId)
                                        .compose(RxHelper.transformer())
                                        .subscribe(new HttpObserver<JSONObject>() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                // Index 0 holds the full order response and index 1
                                                // holds the template response.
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

    /**
     * Takes no parameters and forwards straight to the API.
     */
    public void loadOrderStyleList(Observer observer) {
        ApiWORetrofit.getInstance().loadOrderStyleList()
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 提单获取指定小区服务内容
     *
     * @param styleId   创建工单类型
     * @param precinctId   小区Id
     * @param observer     观察者
     */
    public void loadTemplateByPrecinctId(int styleId, long precinctId, int kindId, Integer serviceAreaid,
                                         Observer observer) {
        // serviceSourceid is always 0 here.
        ApiWORetrofit.getInstance().loadTemplateByPrecinctId(styleId, precinctId, kindId, 0, serviceAreaid)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 获取服务分类列表
     *
     * @param observer     观察者
     */
    public void loadOrderClassify(long userId, long parentId, int styleId, Observer observer) {
        // Forwards the user id, parent id and style id unchanged.
        ApiWORetrofit.getInstance().loadOrderClassify(userId, parentId, styleId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Nullable wrappers (Long, Integer, Float) are forwarded unchanged, so a null reaches the API
     * as is. serviceKindId, precinctId, houseId and serviceStyleId are primitives and always carry a
     * value.
     */
    public void createSimpleOrder(int serviceKindId, long precinctId, long houseId, String userName, String userPhone,
                                  String title, String content, String fileGroupId, Long voiceId,
                                  Float voiceTime, int serviceStyleId, Long ownerId, String ownerName,
                                  String ownerPhone, Integer businessKind, String businessID, String equipID,
                                  String equipNo, String equipName, Long serviceTypeId, Long templateId,
                                  List<UserBean> nextUserList, List<UserBean> addAccomplishUserList,
                                  Long areaId, Long serviceClassTypeid,
                                  Observer observer) {
        // Arguments are passed positionally in the API method's order. Runs of neighbouring
        // parameters share a type (several Strings, several Longs), so two swapped values would
        // still compile, and the order must match the API signature exactly.
        ApiWORetrofit.getInstance().createSimpleOrder(serviceKindId, precinctId, houseId, userName, userPhone,
                title, content, fileGroupId, voiceId, voiceTime, serviceStyleId, ownerId,
                ownerName, ownerPhone, businessKind, businessID, equipID,
                equipNo, equipName, serviceTypeId, templateId,
                nextUserList, addAccomplishUserList,
                areaId, serviceClassTypeid)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The workOrderInfo map is sent as given. The business and equipment values travel as separate
     * arguments next to it, not inside the map.
     */
    public void createOrder(Map<String, Object> workOrderInfo, Integer businessKind, String businessID,
                            String equipID, String equipNo, String equipName,
                            Observer observer) {
        ApiWORetrofit.getInstance().createOrder(workOrderInfo, businessKind, businessID,
                equipID, equipNo, equipName)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Picks its path from LocalManager.V10_SERVER_URL: when that string is not empty, the count is
     * requested directly; when it is empty, the method logs in first and then requests the count,
     * as loadMenus does.
     */
    public void loadTodayInfoCount(String username, String psw, long precinctId, Observer observer) {
        if (!LocalManager.V10_SERVER_URL.isEmpty()) {//V1.0接口无需登陆
            ApiWORetrofit.getInstance().loadTodayInfoCount(precinctId)
                    .compose(RxHelper.transformer())
                    .subscribe(observer);
            // Without this return the login chain below would also run, and the observer would be
            // subscribed to two requests.
            return;
        }
        // The login value is not used; loadTodayInfoCount is only requested after login emits, and
        // a login error reaches the observer instead.
        ApiWORetrofit.getInstance()
                .login(username, psw)
                .compose(RxHelper.transformer())
                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        // RxHelper.transformer() is applied again to the inner request, because
                        // flatMap subscribes to it separately from the login Observable.
                        return ApiWORetrofit.getInstance().loadTodayInfoCount(precinctId)
                                .compose(RxHelper.transformer());
                    }
                })
                .subscribe(observer);
    }

    /**
     * Always queries directly, whatever V10_SERVER_URL holds; there is no login step.
     */
    public void loadTodayInfoCount(long precinctId, Observer observer) {
        ApiWORetrofit.getInstance().loadTodayInfoCount(precinctId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Takes no parameters and forwards straight to the API.
     */
    public void loadPrecinctList(Observer observer) {
        ApiWORetrofit.getInstance().loadPrecinctList()
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Looks up the owner by house id alone.
     */
    public void loadOwnerByHouseId(long houseId, Observer observer) {
        ApiWORetrofit.getInstance().loadOwnerByHouseId(houseId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * planAccomplishUserid is a nullable Long and is forwarded as is, while serviceTypeid is a
     * primitive and always carries a value.
     */
    public void dispatchOrder(long orderId, long actionId, String actionNameEn, String dispatchingRemark, String fileGroupId,
                              Long planAccomplishUserid, String planAccomplishUsername, String requireDate,
                              long serviceTypeid, List<UserBean> nextUserList,
                              Observer observer) {
        ApiWORetrofit.getInstance().dispatchOrder(orderId, actionId, actionNameEn, dispatchingRemark, fileGroupId, planAccomplishUserid,
                planAccomplishUsername, requireDate, serviceTypeid, nextUserList)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * All four ids and the action name are required; none of them is nullable.
     */
    public void acceptOrder(long orderId, long actionId, String actionNameEn, long serviceTypeId, Observer observer) {
        ApiWORetrofit.getInstance().acceptOrder(orderId, actionId, actionNameEn, serviceTypeId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * servicePayAmount is a primitive float and is always sent, even as 0. satisfactionScore and
     * responsibility are wrappers and may reach the API as null.
     */
    public void completeOrder(long orderId, long actionId, String actionNameEn, long serviceTypeid,
                              String accomplishBeforeFileGroupid, String accomplishAfterFileGroupid, String accomplishSignFileGroupid,
                              String accomplishRemark, float servicePayAmount, Integer satisfactionScore, Long responsibility,
                              Observer observer) {
        ApiWORetrofit.getInstance().completeOrder(orderId, actionId, actionNameEn, serviceTypeid,
                accomplishBeforeFileGroupid, accomplishAfterFileGroupid, accomplishSignFileGroupid, accomplishRemark, servicePayAmount, satisfactionScore, responsibility)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * responsibility is a nullable Long and is forwarded unchanged.
     */
    public void confirmOrder(long orderId, long actionId, String actionNameEn, Long responsibility, Observer observer) {
        ApiWORetrofit.getInstance().confirmOrder(orderId, actionId, actionNameEn, responsibility)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * flowStepId is a nullable Long; the two file and remark strings follow the action name in the
     * API's argument order.
     */
    public void rejectOrder(long orderId, long actionId, Long flowStepId, String actionNameEn,
                            String opFileGroupid, String opRemark, Observer observer) {
        ApiWORetrofit.getInstance().rejectOrder(orderId, actionId, flowStepId, actionNameEn, opFileGroupid, opRemark)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The params map is sent as built by the caller; this method adds no keys.
     */
    public void visitOrder(Map<String, Object> params, Observer observer) {
        ApiWORetrofit.getInstance().visitOrder(params)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Forwards precinct, order and action ids in that order.
     */
    public void loadOrderFlowBindUser(long precinctId, long orderId, long actionId, Observer observer) {
        ApiWORetrofit.getInstance().loadOrderFlowBindUser(precinctId, orderId, actionId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Copy recipients are passed as UserBean objects, while replyOrder takes them as Long ids.
     */
    public void copySendOrder(String actionNameEn, long orderId, String remark, String enclosure,
                              List<UserBean> copies, Observer observer) {
        ApiWORetrofit.getInstance().copySendOrder(actionNameEn, orderId, remark, enclosure, copies)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * copies here is a list of Long ids, unlike copySendOrder's UserBean list.
     */
    public void replyOrder(long BillID, String content, String enclosure, List<Long> copies, Observer observer) {
        ApiWORetrofit.getInstance().replyOrder(BillID, content, enclosure, copies)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * invalidType is a primitive int and is always sent.
     */
    public void invalidOrder(String actionNameEn, long orderId, int invalidType, String remark, String enclosure, Observer observer) {
        ApiWORetrofit.getInstance().invalidOrder(actionNameEn, orderId, invalidType, remark, enclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Carries two user ids, operateUserId and userId, as separate arguments; reasonableFlag is a
     * nullable Integer.
     */
    public void transferOrder(String actionNameEn, long orderId, long operateUserId, long userId,
                              String remark, Integer reasonableFlag, Observer observer) {
        ApiWORetrofit.getInstance().transferOrder(actionNameEn, orderId, operateUserId, userId, remark, reasonableFlag)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * isDelay, isEstateLegacy and closeReasonId are primitive ints and always sent; delayTime is
     * an Integer and may reach the API as null.
     */
    public void closedOrDelayOrder(long orderId, String remark, int isDelay, Integer delayTime,
                                   String enclosure, int isEstateLegacy, int closeReasonId,
                                   Observer observer) {
        ApiWORetrofit.getInstance().closedOrDelayOrder(orderId, remark, isDelay, delayTime, enclosure,
                isEstateLegacy, closeReasonId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Has the same argument shape as closedApprove but calls the delay-approval endpoint.
     */
    public void delayApprove(long orderId, int subStep, int isPass, String remark,
                             String fileGroupId, Observer observer) {
        ApiWORetrofit.getInstance().delayApprove(orderId, subStep, isPass, remark,
                fileGroupId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Has the same argument shape as delayApprove but calls the close-approval endpoint.
     */
    public void closedApprove(long orderId, int subStep, int isPass,
                              String remark, String fileGroupId, Observer observer) {
        ApiWORetrofit.getInstance().closedApprove(orderId, subStep, isPass, remark,
                fileGroupId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * followUpType is a primitive int and is always sent with the remark and enclosure.
     */
    public void followUpOrder(long orderId, int followUpType, String remark, String enclosure,
                              Observer observer) {
        ApiWORetrofit.getInstance().followUpOrder(orderId, followUpType, remark, enclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The three lists are forwarded as separate arguments with no size check here, so the caller
     * keeps their entries aligned by index.
     */
    public void addAssociates(long orderId, List<Long> cooperateUserid, List<String> cooperateUsername,
                              List<Float> hourProportion, Observer observer) {
        ApiWORetrofit.getInstance().addAssociates(orderId, cooperateUserid, cooperateUsername, hourProportion)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Reads the associates of one order by id.
     */
    public void loadAssociatesList(long orderId, Observer observer) {
        ApiWORetrofit.getInstance().loadAssociatesList(orderId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Forwards the organization, precinct, order and service type ids plus servicesNo in that
     * order.
     */
    public void reportService(long organizationId, long precinctId, long orderId, long serviceTypeId, String servicesNo, Observer observer) {
        ApiWORetrofit.getInstance().reportService(organizationId, precinctId, orderId, serviceTypeId, servicesNo)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Still forwards to the API; loadCustomParamList takes nullable customer type, precinct and
     * user filters instead of a code.
     */
    @Deprecated
    public void loadCustomParam(String code, Observer observer) {
        ApiWORetrofit.getInstance().loadCustomParam(code)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * All three filters are wrapper types and may be sent as null.
     */
    public void loadCustomParamList(Integer customerTypeId, Long precinctId, Long userId, Observer observer) {
        ApiWORetrofit.getInstance().loadCustomParamList(customerTypeId, precinctId, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The three costs are passed as Strings, not parsed or summed here; squareType is a primitive
     * int.
     */
    public void orderPayment(long orderId, String laborCost, String materialCost, String otherCost,
                             int squareType, String remark, Observer observer) {
        ApiWORetrofit.getInstance().orderPayment(orderId, laborCost, materialCost, otherCost, squareType, remark)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Sends only the order id and a remark.
     */
    public void pendingOrder(long orderId, String remark, Observer observer) {
        ApiWORetrofit.getInstance().pendingOrder(orderId, remark)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Sends the order id with a remark and an enclosure string.
     */
    public void arriveOrder(long orderId, String remark, String enclosure, Observer observer) {
        ApiWORetrofit.getInstance().arriveOrder(orderId, remark, enclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * flowStepId may be null here, as in rejectOrder.
     */
    public void backOrder(long orderId, Long flowStepId, String remark, String enclosure, Observer observer) {
        // Forwards the four arguments unchanged.
        ApiWORetrofit.getInstance().backOrder(orderId, flowStepId, remark, enclosure)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Filters warehouses by name; the name is forwarded unchanged.
     */
    public void loadWareHouseList(String storeHouseName, Observer observer) {
        ApiWORetrofit.getInstance().loadWareHouseList(storeHouseName)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Takes the warehouse id as an int and forwards the paging values unchanged.
     */
    public void loadMaterialList(int whId, String keyword, int pageIndex, int pageSize, Observer observer) {
        ApiWORetrofit.getInstance().loadMaterialList(whId, keyword, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The apply header and its item list are sent as two separate arguments.
     */
    public void applyMaterial(WOMaterialApplyBean applyInfo, List<WOMaterialItemBean> items, Observer observer) {
        ApiWORetrofit.getInstance().applyMaterial(applyInfo, items)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Reads the receive list for one bill id.
     */
    public void getMaterialReceiveList(long BillID, Observer observer) {
        ApiWORetrofit.getInstance().getMaterialReceiveList(BillID)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Sends only the form id.
     */
    public void onDelData(long formId, Observer observer) {
        ApiWORetrofit.getInstance().onDelData(formId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Sends only the order id.
     */
    public void remindOrder(long orderId, Observer observer) {
        ApiWORetrofit.getInstance().remindOrder(orderId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    //#endregion

    //#region 协作单

    public void collaboratorRefuse(long orderId, String refuseReason, Observer observer) {
        // Sends the order id with the refusal reason.
        ApiWORetrofit.getInstance().collaboratorRefuse(orderId, refuseReason)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void collaboratorAccept(long orderId, Observer observer) {
        // Sends only the order id.
        ApiWORetrofit.getInstance().collaboratorAccept(orderId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    //#endregion

    //#region 考勤打卡

    public void signIn(Observer observer) {
        // signIn, signOut and getSignInStatus take no arguments and each forward straight to the
        // API.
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
    public void dispatchTwiceOrder(long orderId, String dispatchingRemark,
                                   String fileGroupId, Long planAccomplishUserid, String requireDate, long serviceTypeid,
                                   Observer observer) {
        // Unlike dispatchOrder, takes no actionId, action name, assignee name or next-user list.
        ApiWORetrofit.getInstance().dispatchTwiceOrder(orderId, dispatchingRemark, fileGroupId, planAccomplishUserid, requireDate, serviceTypeid)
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
        // Has the same filters as loadOverviewOrderList and likewise no precinctIds list.
        ApiWORetrofit.getInstance().loadApproveList(precinctId, key, searchFlag, serviceStyle, serviceStatus,
                servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate, searchEndDate, pageIndex, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 分配审批接口
     */
    public void assignApprove(long orderId, String approveResult, String approveReason, String cancelReason,
                              Observer observer) {
        // The result and both reason strings are forwarded unchanged.
        ApiWORetrofit.getInstance().assignApprove(orderId, approveResult, approveReason, cancelReason)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void applyDepartmentAudit(long orderId, String remark, Observer observer) {
        // Sends only the order id and a remark.
        ApiWORetrofit.getInstance().applyDepartmentAudit(orderId, remark)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void departmentAudit(long orderId, Integer subStep, Integer isPass, Observer observer) {
        // subStep and isPass are Integers here, while delayApprove and closedApprove take them as
        // ints, so null may reach this API.
        ApiWORetrofit.getInstance().departmentAudit(orderId, subStep, isPass)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

    /**
     * 签单接口
     */
    public void constructOrder(long orderId, String content, String fileGroupId, Observer observer) {
        // The content and file group id are forwarded unchanged.
        ApiWORetrofit.getInstance().constructOrder(orderId, content, fileGroupId)
                .compose(RxHelper.transformer())
                .subscribe(observer);

    }

}
