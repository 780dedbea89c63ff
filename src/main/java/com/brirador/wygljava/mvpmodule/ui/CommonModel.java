/*
 * Wraps the legacy server requests. Nearly every method takes the Retrofit observable from
 * ApiCodeRetrofit, unwraps its HttpResult through RxHelper's transformer and subscribes the
 * caller's observer. A few methods add a map step to reshape the payload, and loginH5 uses
 * ApiWORetrofit instead. Overloads that take IResult or BriradorHttpCallback wrap those callbacks
 * in an observer and then delegate to the Observer version. Each call subscribes at once, and
 * nothing is kept between calls.
 */
package com.brirador.wygljava.mvpmodule.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.core.http.result.Pager;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.delegate.http.ApiWORetrofit;
import com.brirador.delegate.http.IResult;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemBean;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ParkingFeeCheckRequest;
import com.brirador.wygljava.agent.helper.BriradorHttpCallback;
import com.brirador.wygljava.http.ApiCodeRetrofit;
import com.brirador.wygljava.pm.bean.ReservoirBean;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 旧版服务器 (按接口号) 的公共请求: 每个方法发起一次 ApiCodeRetrofit 请求, 经 RxHelper 解包后交给调用方.
 */
public class CommonModel implements IMvpModel {

    /**
     * The observer is raw, so the payload type is not checked here: the caller's observer must
     * expect the type that the ApiCodeRetrofit method declares, or the mismatch only shows up when
     * its callback uses the value.
     */
    private static <T> void call(Observable<HttpResult<T>> request, Observer observer) {
        request.compose(RxHelper.<T>transformer()).subscribe(observer);
    }

    /**
     * This Observer form is where the IResult and BriradorHttpCallback overloads of
     * loadPublicParam end up.
     */
    public void loadPublicParam(String paramTypeID, Observer observer) {
        call(ApiCodeRetrofit.getInstance().loadPublicParam(paramTypeID), observer);
    }

    public void loadPublicParam(String paramTypeID, IResult result) {
        loadPublicParam(paramTypeID, toObserver(result));
    }

    /**
     * Maps the three observer callbacks onto the callback object: success data to SuccessCallback,
     * failure to ErrorCallback without its code, and onFinish to AfterCallback.
     */
    public <T> void loadPublicParam(String paramTypeID, final BriradorHttpCallback<T> callback) {
        loadPublicParam(paramTypeID, new HttpObserver<T>() {
            @Override
            public void onSuccess(T data) {
                callback.SuccessCallback(data);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                callback.ErrorCallback(e);
            }

            @Override
            public void onFinish() {
                callback.AfterCallback();
            }
        });
    }

    public void loadReservoirById(String id, Observer observer) {
        call(ApiCodeRetrofit.getInstance().loadReservoirById(id), observer);
    }

    // 蓄水池的一页: 每行带着同一份分页信息 (PageInfo), 交给调用方的是 Pager
    public void loadReservoirList(int pageNum, int pageSize, String projectName, String cityDepID, String bidResult,
                                  String bidDateTimeStart, String bidDateTimeEnd, String trackUserName, int mobileMode,
                                  Observer observer) {
        ApiCodeRetrofit.getInstance().loadReservoirList(pageNum, pageSize, projectName, cityDepID, bidResult,
                        bidDateTimeStart, bidDateTimeEnd, trackUserName, mobileMode)
                .compose(RxHelper.<List<ReservoirBean>>transformer())
                .map(list -> {
                    Pager<List<ReservoirBean>> pager = new Pager<List<ReservoirBean>>();
                    pager.data = list;
                    // The page info comes from the first row. An empty page, or a first row
                    // without PageInfo, gets a fresh PageInfo instead, so pager.pageInfo is never
                    // null. For example, a page of 20 rows whose first row carries PageInfo yields
                    // a Pager holding those 20 rows and that PageInfo.
                    pager.pageInfo = list.isEmpty() || list.get(0).PageInfo == null ? new Pager.PageInfo() : list.get(0).PageInfo;
                    return pager;
                })
                .subscribe(observer);
    }

    public void loadPrecinctList(Set<Long> houseIds, IResult result) {
        call(ApiCodeRetrofit.getInstance().loadPrecinctList(houseIds), toObserver(result));
    }

    public void loadPrecinctConfigParam(String code, Observer observer) {
        call(ApiCodeRetrofit.getInstance().loadPrecinctConfigParam(code), observer);
    }

    public void loadFileGroupInfo(long fileID, Observer observer) {
        call(ApiCodeRetrofit.getInstance().loadFileGroupInfo(fileID), observer);
    }

    // 向服务器申请 count 个文件编号, 交给调用方的是编号 (字符串) 列表
    public void applyFileIdInServer(int count, Observer observer) {
        // Uses the untyped transformer, because each returned row is converted to a JSONObject
        // only to read its FileID.
        ApiCodeRetrofit.getInstance().applyFileIdInServer(count)
                .compose(RxHelper.transformer())
                .map(list -> {
                    List<String> ids = new ArrayList<String>();
                    for (Object bean : (List<?>) list) {
                        // Rows are read in order, so the ids keep the server's order; three rows
                        // give the observer three strings, and a row without FileID contributes
                        // null.
                        ids.add(((JSONObject) JSON.toJSON(bean)).getString("FileID"));
                    }
                    return ids;
                })
                .subscribe(observer);
    }

    public void applyFileIdInServer(int count, IResult result) {
        applyFileIdInServer(count, toObserver(result));
    }

    public void loadUndertakePlanList(long userID, int scheduleID, int submitState, int isExpired, String departID,
                                      String startTime, String endTime, int pageIndex, int pageSize, Observer observer) {
        call(ApiCodeRetrofit.getInstance().loadUndertakePlanList(userID, scheduleID, submitState, isExpired, departID,
                startTime, endTime, pageIndex, pageSize), observer);
    }

    public void loadUndertakeRectifyList(long userID, int status, int pageIndex, int pageSize, Observer observer) {
        call(ApiCodeRetrofit.getInstance().loadUndertakeRectifyList(userID, status, pageIndex, pageSize), observer);
    }

    /** The service answers the problem as a one-row list; the observer gets that problem. */
    public void loadUndertakeRectify(long id, int status, Observer observer) {
        ApiCodeRetrofit.getInstance().loadUndertakeRectify(id, status)
                .compose(RxHelper.<List<UndertakeProblemBean>>transformer()).map(list -> list.get(0)).subscribe(observer);
    }

    public void rectifyUndertake(long id, long userID, int status, int problemStatus, String fileID, String remark,
                                 String date, Observer observer) {
        call(ApiCodeRetrofit.getInstance().rectifyUndertake(id, userID, status, problemStatus, fileID, remark, date), observer);
    }

    public void loadConferenceCenterCount(int userId, Observer observer) {
        call(ApiCodeRetrofit.getInstance().loadConferenceCenterCount(userId), observer);
    }

    public void syncPaySuccess(int type, HashMap<String, Object> params, Observer observer) {
        call(ApiCodeRetrofit.getInstance().syncPaySuccess(type, params), observer);
    }

    public void centerPay(String transactionNo, String code, Observer observer) {
        call(ApiCodeRetrofit.getInstance().centerPay(transactionNo, code), observer);
    }

    public void getInvoiceInfo(Long ownerId, String orderNo, String houseID, Observer observer) {
        call(ApiCodeRetrofit.getInstance().getInvoiceInfo(ownerId, orderNo, houseID), observer);
    }

    public void getRemark(List<ChargePayOrderDetailE> paymentList, String code, Observer observer) {
        call(ApiCodeRetrofit.getInstance().getRemark(paymentList, code), observer);
    }

    public void fetchPaymentSubjects(String houseId, Observer observer) {
        call(ApiCodeRetrofit.getInstance().fetchPaymentSubjects(houseId), observer);
    }

    public void fetchYBBH(String houseId, String itemId, Observer observer) {
        call(ApiCodeRetrofit.getInstance().fetchYBBH(houseId, itemId), observer);
    }

    public void checkParkingFeePaymentRecord(List<ParkingFeeCheckRequest> detail, Observer observer) {
        call(ApiCodeRetrofit.getInstance().checkParkingFeePaymentRecord(detail), observer);
    }

    public void calculateAmountByFormula(String houseId, String calcStartDate, String calcEndDate, String standardId,
                                         String quantity, String itemId, Integer naturalMonth, Observer observer) {
        call(ApiCodeRetrofit.getInstance().calculateAmountByFormula(houseId, calcStartDate, calcEndDate, standardId,
                quantity, itemId, naturalMonth), observer);
    }

    public void loadAreaCity(String areaCode, Observer observer) {
        call(ApiCodeRetrofit.getInstance().loadAreaCity(areaCode), observer);
    }

    public void findUser(String userName, String pageIndex, String pageSize, Observer observer) {
        call(ApiCodeRetrofit.getInstance().findUser(userName, pageIndex, pageSize), observer);
    }

    // 以账号登录工单 (H5) 系统
    public void loginH5(String account, Observer observer) {
        // Unlike every other method here, it goes through ApiWORetrofit instead of
        // ApiCodeRetrofit.
        call(ApiWORetrofit.getInstance().loginH5(account), observer);
    }

    // 客户回访: 回访列表, 房屋的客户信息, 开始回访, 调查题目与提交答案
    public void getVisitCustomerList(String customerInfo, String houseID, String surveyStatus, String beginDate,
                                     String endDate, int pageIndex, Observer observer) {
        call(ApiCodeRetrofit.getInstance().getVisitCustomerList(customerInfo, houseID, surveyStatus, beginDate, endDate,
                pageIndex), observer);
    }

    /**
     * The house visit form subscribes here with an HttpObserver over a list of customer beans and
     * shows the first one.
     */
    public void getVisitCustomerInfo(int houseId, Observer observer) {
        call(ApiCodeRetrofit.getInstance().getVisitCustomerInfo(houseId), observer);
    }

    /**
     * Arguments pass straight through in the declared order; the house visit form sends plan 0 for
     * a house without customers and may send null location values.
     */
    public void startCustomerSurvey(int surveyPlanID, int houseID, String customerName, int customerType,
                                    String mobilePhone, int houseStatus, String lat, String lng, String location,
                                    Observer observer) {
        call(ApiCodeRetrofit.getInstance().startCustomerSurvey(surveyPlanID, houseID, customerName, customerType,
                mobilePhone, houseStatus, lat, lng, location), observer);
    }

    public void getSurveyTopicList(int surveyObjectID, Observer observer) {
        call(ApiCodeRetrofit.getInstance().getSurveyTopicList(surveyObjectID), observer);
    }

    /**
     * answerInfo is sent as one string; this model neither builds nor checks it.
     */
    public void submitSurveyTopicList(int surveyObjectID, String answerInfo, String lat, String lng, String location,
                                      Observer observer) {
        call(ApiCodeRetrofit.getInstance().submitSurveyTopicList(surveyObjectID, answerInfo, lat, lng, location), observer);
    }

    /**
     * Adapts an IResult to an observer: the failure code is dropped, only the Throwable reaches
     * result.error, and no onFinish hook is added.
     */
    private static HttpObserver<Object> toObserver(final IResult result) {
        return new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                result.success(data);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                result.error(e);
            }
        };
    }
}
