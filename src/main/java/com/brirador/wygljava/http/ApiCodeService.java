/*
 * Declares Retrofit endpoints that all POST to the same relative path and differ in the request
 * body they send and the type their response is parsed into. Each method returns an RxJava
 * Observable of HttpResult wrapping the expected payload, so a request is made only when a caller
 * subscribes. Every method carries the serviceType header, and two of them add one of the array
 * headers. Payloads without a dedicated bean are typed as Object, fastjson JSONArray or JSONObject
 * lists, or plain strings and integers.
 */
package com.brirador.wygljava.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.ChargeUserBean;
import com.brirador.delegate.bean.AreaBean;
import com.brirador.delegate.bean.RequestCodeResult;
import com.brirador.delegate.bean.V8ApplyFileIdBean;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;
import com.brirador.delegate.bean.house_visit.HouseVisitGetInfoBean;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;
import com.brirador.wygljava.activity.matter.MatterFlowBean;
import com.brirador.wygljava.activity.publicHouse.bean.PRHAssertBean;
import com.brirador.wygljava.activity.publicHouse.bean.PRHPlanBean;
import com.brirador.wygljava.activity.publicHouse.bean.PRHTaskBean;
import com.brirador.wygljava.activity.publicHouse.bean.PRHTaskDetailBean;
import com.brirador.wygljava.activity.publicHouse.bean.PRHTaskResultBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakePrecinctBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemBean;
import com.brirador.wygljava.activity.voucher.GenerateVoucherBean;
import com.brirador.wygljava.activity.voucher.ProcessInfoBean;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.FitmentInspectInOutBean;
import com.brirador.wygljava.agent.data.entity.charge.CenterPayResponse;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeUserPermission;
import com.brirador.wygljava.agent.data.entity.charge.ChargeYBBHE;
import com.brirador.wygljava.agent.data.entity.charge.InvoiceBean;
import com.brirador.wygljava.agent.data.entity.charge.PaymentSubjectBean;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.matter.DraftBoxBean;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.quality.QualityTaskReportE;
import com.brirador.wygljava.mvpmodule.bean.ConferenceCountBean;
import com.brirador.wygljava.mvpmodule.bean.ConferenceListBean;
import com.brirador.wygljava.mvpmodule.bean.PublicParamBean;
import com.brirador.wygljava.mvpmodule.bean.ServiceCopyBean;
import com.brirador.wygljava.mvpmodule.bean.ServiceFlowBean;
import com.brirador.wygljava.pm.bean.ReservoirBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiCodeService {

    /**
     * Retrofit header entries use the "name:value" form, so this adds the header serviceType with
     * the value netApiCode. It must stay a compile-time constant to be usable inside an
     * annotation.
     */
    String SERVICE_TYPE = "serviceType:netApiCode";
    /**
     * Relative path without a leading slash, so Retrofit resolves it against the base URL of
     * whichever Retrofit instance builds this interface.
     */
    String API_CODE = "apiCode";
    /**
     * Adds the header request2Array with the value 1; among these methods it is attached only to
     * loadReservoirList.
     */
    String REQUEST_2_ARRAY = "request2Array:1";
    /**
     * Adds the header data2Array with the value 1; among these methods it is attached only to
     * operatorUndertake.
     */
    String DATA_2_ARRAY = "data2Array:1";

    // 提交服务类型ID
    @Headers({SERVICE_TYPE})
    @POST(API_CODE)
    Observable<HttpResult<Object>> commitServiceTypeId(@Body RequestBody requestBody);

    // 该接口用于根据费用项目类别ID和计费面积获取用于计算账单金额的面积
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<JSONArray>> calculateAmountByFormula(@Body RequestBody requestBody);

    // 楼盘二级行政组织
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<AreaBean>>> loadAreaCity(@Body RequestBody requestBody);

    // 楼盘配置参数
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<String>>> loadPrecinctConfigParam(@Body RequestBody requestBody);

    // 获取APP的业务流
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ServiceFlowBean>>> loadServiceFlowList(@Body RequestBody params);

    // 操作事务(改派、转发、提交、退回)
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> operateService(@Body RequestBody params);

    // 事务挂起
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> pendingService(@Body RequestBody params);

    // 获取主题的负责人行政组织
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<UndertakePrecinctBean>>> loadPrecinctList(@Body RequestBody requestBody);

    // 查询承接查验计划列表
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<UndertakeListBean>>> loadUndertakePlanList(@Body RequestBody requestBody);

    // 查询承接查验问题列表
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<UndertakeProblemBean>>> loadUndertakeRectifyList(@Body RequestBody requestBody);

    // 流程草稿箱列表
    @Headers({SERVICE_TYPE})
    @POST(API_CODE)
    Observable<HttpResult<List<DraftBoxBean>>> loadProcessDraftBoxList(@Body RequestBody requestBody);

    // 根据APP用户Id,城市Id,获取日程数量
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<Object>>> getConferenceStatus(@Body RequestBody params);

    // 获取会议中心数量
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ConferenceCountBean>>> loadConferenceCenterCount(@Body RequestBody params);

    // 获取会议列表(已经即将)
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ConferenceListBean>>> getConferenceList(@Body RequestBody params);

    // 会议签到
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> conferenceSign(@Body RequestBody params);

    // 获取会议历史记录详情
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ConferenceListBean>>> getConferenceDetail(@Body RequestBody params);

    // 获取用户列表
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ChargeUserBean>>> findUser(@Body RequestBody requestBody);

    /**
     * The only method without a description comment. Like the others, it posts the given body to
     * apiCode with the serviceType header, but its payload is parsed as a single Integer rather
     * than a list.
     */
    @Headers({SERVICE_TYPE})
    @POST(API_CODE)
    Observable<HttpResult<Integer>> lcHospital(@Body RequestBody requestBody);

    // 绑定文件组到实体表示例ID
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<V8ApplyFileIdBean>>> applyFileIdInServer(@Body RequestBody requestBody);

    // 中心：公共参数
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<PublicParamBean>>> loadPublicParam(@Body RequestBody body);

    // 获取表示例物理ID的附件信息
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<PhotoE>>> loadFileGroupInfo(@Body RequestBody body);

    // 获取任务列表
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<InspectTaskE>>> loadNeedTakeTaskList(@Body RequestBody body);

    // 提交任务
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> submitQualityTask(@Body RequestBody body);

    // 设备维保计划
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<MaintainPlanE>>> getEquipMaintainList(@Body RequestBody body);

    // 获得APP用户缴费主体
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<PaymentSubjectBean>>> fetchPaymentSubjects(@Body RequestBody params);

    // 获得收费分点信息
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ChargeYBBHE>>> fetchYBBH(@Body RequestBody params);

    // 中心收费项目支付
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<CenterPayResponse>>> centerPay(@Body RequestBody params);

    // 通过流水号（PAR_SERIAL_NUM）获取发票信息列表
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<InvoiceBean>>> getInvoiceInfo(@Body RequestBody params);

    // 获取业务流程节点,以及审批意见
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<MatterFlowBean>>> getFlowType(@Body RequestBody params);

    // 获取APP此工作流下的所有分支条件,供用户选择
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<String>>> getRemark(@Body RequestBody params);

    // 承接查验操作
    @Headers({SERVICE_TYPE, DATA_2_ARRAY})
    @POST(API_CODE)
    Observable<HttpResult<Object>> operatorUndertake(@Body RequestBody body);

    // 支付回调
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ChargePayOrderSyncE.ChargePayResultE>>> syncPaySuccess(@Body RequestBody params);

    // 该接口用于根据电子流水号获取当前的账单序列号
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<GenerateVoucherBean>>> generateVoucherBySerialNumber(@Body RequestBody params);

    // 获取流程信息
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ProcessInfoBean>>> getProcessInfoBySerialNumber(@Body RequestBody params);

    // 停车费缴费日志校验
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<JSONArray>> checkParkingFeePaymentRecord(@Body RequestBody body);

    // 使用权限
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ChargeUserPermission>>> getUserPermission(@Body RequestBody params);

    // 服务抄送读取设为已抄送
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> updateServiceCopyRead(@Body RequestBody params);

    // 服务抄送已读未读列表
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<ServiceCopyBean>>> getServiceCopyList(@Body RequestBody params);

    // 主题信息列表
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<HouseVisitTopicBean>>> getSurveyTopicList(@Body RequestBody requestBody);

    // 获取回访客户信息
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<HouseVisitBean>>> getVisitCustomerList(@Body RequestBody requestBody);

    // 获取实勘主题所需要获得的客户基本信息
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<HouseVisitGetInfoBean>>> getVisitCustomerInfo(@Body RequestBody requestBody);

    // 开始客户回访--生成调查单编号
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<HouseVisitBean>>> startCustomerSurvey(@Body RequestBody requestBody);

    // 提交主题选择信息
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> submitSurveyTopicList(@Body RequestBody requestBody);

    // 品质任务: 当日任务
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<QualityPlanE>>> getQuality(@Body RequestBody body);

    // 详细检查接口===详查记录
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<QualityTaskReportE>>> getNoCheckRecord(@Body RequestBody body);

    // 公共业务：概览
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<JSONObject>>> loadPRHOverview(@Body RequestBody body);

    // 公共业务：问题配置
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<PRHAssertBean>>> loadPRHAssertFault(@Body RequestBody body);

    // 公共业务：计划列表
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<PRHPlanBean>>> loadPRHPlanList(@Body RequestBody body);

    // 公共业务：任务排期功能
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<PRHTaskBean>>> loadPRHTaskList(@Body RequestBody body);

    // 公共业务：计划内任务详情列表
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<PRHTaskDetailBean>>> loadPRHTaskDetailList(@Body RequestBody body);

    // 公共业务：任务记录基础数据给予
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<PRHTaskResultBean>>> loadPRHTaskResult(@Body RequestBody body);

    // 公共业务：任务记录
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<RequestCodeResult>>> submitPRHTaskResult(@Body RequestBody body);

    // 装修巡检（进场审批/巡检/退场审批）
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<FitmentInspectInOutBean>>> loadFitmentInspectionInOutCard(@Body RequestBody body);

    // 水库管理
    @Headers({SERVICE_TYPE, REQUEST_2_ARRAY})
    @POST(API_CODE)
    Observable<HttpResult<List<ReservoirBean>>> loadReservoirList(@Body RequestBody body);

    // 审批单
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> doTaskAction(@Body RequestBody body);
}
