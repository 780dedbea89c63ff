/*
 * Wraps calls to a remote API that is addressed by a request code rather than by URL: each public
 * method fills a map with the code under the "NWCode" key plus its own parameters, turns it into a
 * JSON body with getBody, and hands it to the matching ApiCodeService method, returning that
 * Observable unchanged. One lazily created instance holds the single Retrofit service proxy that
 * every method shares. Some methods pull the precinct ID, user ID or page size from
 * LocalStoreSingleton instead of from arguments, so their bodies depend on the current login
 * state. Many numeric arguments are turned into strings by concatenating them with "", so the same
 * kind of value reaches the server as a JSON string in some calls and as a JSON number in others.
 */
package com.brirador.wygljava.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.brirador.core.http.RetrofitHelper;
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
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeUserPermission;
import com.brirador.wygljava.agent.data.entity.charge.ChargeYBBHE;
import com.brirador.wygljava.agent.data.entity.charge.InvoiceBean;
import com.brirador.wygljava.agent.data.entity.charge.ParkingFeeCheckRequest;
import com.brirador.wygljava.agent.data.entity.charge.PaymentSubjectBean;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.matter.DraftBoxBean;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.quality.QualityTaskReportE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.mvpmodule.bean.ConferenceCountBean;
import com.brirador.wygljava.mvpmodule.bean.ConferenceListBean;
import com.brirador.wygljava.mvpmodule.bean.PublicParamBean;
import com.brirador.wygljava.mvpmodule.bean.ServiceCopyBean;
import com.brirador.wygljava.mvpmodule.bean.ServiceFlowBean;
import com.brirador.wygljava.pm.bean.ReservoirBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 代表方法体里面查询的内容是通过接口编号，而不是url去请求的
 */
public class ApiCodeRetrofit {
    /**
     * Service proxy built once in the constructor and used by every request method; methods differ
     * only in which proxy method they call and what they put in the body.
     */
    private ApiCodeService mApiService;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ApiCodeRetrofit mInstance;
    /**
     * 请求码
     */
    private static final String NWCode = "NWCode";

    /**
     * Private so instances come only from getInstance; the proxy is created from the Retrofit
     * object that RetrofitHelper holds at the moment the first instance is built.
     */
    private ApiCodeRetrofit() {
        mApiService = RetrofitHelper.getInstance().getRetrofit().create(ApiCodeService.class);
    }

    /**
     * 获取实例
     *
     * @return mInstance
     */
    public static ApiCodeRetrofit getInstance() {
        // The outer check skips locking once the instance exists; the inner check inside the lock
        // stops two threads that both passed the outer check from each building an instance.
        if (mInstance == null) {
            synchronized (ApiCodeRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new ApiCodeRetrofit();
                }
            }
        }
        return mInstance;
    }
    /**
     * Serializes the map with a new Gson into a JSON body typed application/json with UTF-8. A
     * null map becomes an empty one, so the body is {}. With Gson's default settings, entries
     * whose value is null are left out of the JSON rather than written as null. The map is
     * serialized as given, not copied first.
     */
    private RequestBody getBody(Map<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
    }

    /**
     * HouseID goes in as an int, so it is sent as a JSON number, not a string.
     */
    public Observable<HttpResult<List<HouseVisitGetInfoBean>>> getVisitCustomerInfo(int houseId){
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"6801");
        hashMap.put("HouseID",houseId);
        return mApiService.getVisitCustomerInfo(getBody(hashMap));
    }

    /**
     * Each argument goes under a key that is its name with a capital first letter; the ints are
     * sent as JSON numbers and a null string argument drops its key from the body.
     */
    public Observable<HttpResult<List<HouseVisitBean>>> startCustomerSurvey(int surveyPlanID, int houseID, String customerName, int customerType,
                                                                            String mobilePhone, int houseStatus,
                                                                            String surveyLat,String surveyLng,String surveyLocation) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"6802");
        hashMap.put("SurveyPlanID",surveyPlanID);
        hashMap.put("HouseID",houseID);
        hashMap.put("CustomerName",customerName);
        hashMap.put("CustomerType",customerType);
        hashMap.put("MobilePhone",mobilePhone);
        hashMap.put("HouseStatus",houseStatus);
        hashMap.put("SurveyLat",surveyLat);
        hashMap.put("SurveyLng",surveyLng);
        hashMap.put("SurveyLocation",surveyLocation);
        return mApiService.startCustomerSurvey(getBody(hashMap));
    }

    /**
     * HouseID here is taken as a String even though the other survey calls take an int. PageSize
     * is not a parameter; it always comes from LocalStoreSingleton.Fetch_PageSize, and PageIndex
     * is sent as a number.
     */
    public Observable<HttpResult<List<HouseVisitBean>>> getVisitCustomerList(String customerInfo, String houseID,String surveyStatus,
                                                                             String surveyBeginDate, String surveyEndDate, int pageIndex) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"6803");
        hashMap.put("CustomerInfo",customerInfo);
        hashMap.put("HouseID",houseID);
        hashMap.put("SurveyStatus",surveyStatus);
        hashMap.put("SurveyBeginDate",surveyBeginDate);
        hashMap.put("SurveyEndDate",surveyEndDate);
        hashMap.put("PageIndex",pageIndex);
        hashMap.put("PageSize", LocalStoreSingleton.Fetch_PageSize);
        return mApiService.getVisitCustomerList(getBody(hashMap));
    }


    /**
     * The survey object ID is sent as a JSON number; the topics come back as a list.
     */
    public Observable<HttpResult<List<HouseVisitTopicBean>>> getSurveyTopicList(int surveyObjectID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"6804");
        hashMap.put("SurveyObjectID",surveyObjectID);
        return mApiService.getSurveyTopicList(getBody(hashMap));
    }

    /**
     * answerInfo is passed through as one string, so any structure inside it is built by the
     * caller; location fields missing as null are left out of the body.
     */
    public Observable<HttpResult<Object>> submitSurveyTopicList(int surveyObjectID, String answerInfo,
                                                                String surveyLat, String surveyLng,
                                                                String surveyLocation) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"6805");
        hashMap.put("SurveyObjectID",surveyObjectID);
        hashMap.put("AnswerInfo",answerInfo);
        hashMap.put("SurveyLat",surveyLat);
        hashMap.put("SurveyLng",surveyLng);
        hashMap.put("SurveyLocation",surveyLocation);
        return  mApiService.submitSurveyTopicList(getBody(hashMap));
    }


    /**
     * 获得医院授权描述信息
     */
    public Observable<HttpResult<Integer>> getLcHospitalAuth(String PrecinctID, int UserID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"104091");
        hashMap.put("AppID",PrecinctID);
        hashMap.put("UserID",UserID);
        return mApiService.lcHospital(getBody(hashMap));
    }
    /**
     * Same body layout as getLcHospitalAuth with a different request code.
     */
    public Observable<HttpResult<Integer>> requestLcHospitalAuth(String PrecinctID, int UserID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"104090");
        hashMap.put("AppID",PrecinctID);
        hashMap.put("UserID",UserID);
        return mApiService.lcHospital(getBody(hashMap));
    }


    /***
     * 设备保养-查维保记录
     */
    public Observable<HttpResult<List<MaintainPlanE>>> getEquipMaintainHistoryList(int userId, String BeginDate, String EndDate
                                                                                 ) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203015");
        hashMap.put("ChargeUserID",userId);
        hashMap.put("BeginDate",BeginDate);
        hashMap.put("EndDate",EndDate);
        return mApiService.getEquipMaintainList(getBody(hashMap));
    }


    /**
     * PageIndex is fixed at 0 and PageSize at 9999, so this asks for up to 9999 records in a
     * single page rather than paging.
     */
    public Observable<HttpResult<List<ServiceCopyBean>>> getServiceCopyList(int userId) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"602028");
        hashMap.put("UserId",userId);
        hashMap.put("PageIndex",0);
        hashMap.put("PageSize",9999);
        return mApiService.getServiceCopyList(getBody(hashMap));
    }

    /**
     * The record ID is sent as a JSON number.
     */
    public Observable<HttpResult<Object>> updateServiceCopyRead(int id) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"602027");
        hashMap.put("ID",id);
        return mApiService.updateServiceCopyRead(getBody(hashMap));
    }

    /**
     * Uses a raw Map, and ServicesID is concatenated with "" so it travels as text; for example 42
     * becomes "42". forceCloseService and copySendService also go through the pendingService proxy
     * method and differ only in request code and extra keys.
     */
    public Observable<HttpResult<Object>> pendingService(long ServicesID, String Reason) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"602030");
        hashMap.put("ServicesID",ServicesID+"");
        hashMap.put("Reason",Reason);
        return mApiService.pendingService(getBody(hashMap));
    }

    /**
     * Both IDs are sent as strings; unlike the other service actions above, this goes through
     * operateService.
     */
    public Observable<HttpResult<Object>> transferToGroup(long id,long UserID, String Reason) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode, "253001");
        hashMap.put("ID", id + "");
        hashMap.put("UserID", UserID+"");
        hashMap.put("Reason", Reason);
        return mApiService.operateService(getBody(hashMap));
    }

    /**
     * Same keys and same proxy method as pendingService, with a different request code.
     */
    public Observable<HttpResult<Object>> forceCloseService(long ServicesID, String Reason) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"602031");
        hashMap.put("ServicesID",ServicesID+"");
        hashMap.put("Reason",Reason);
        return mApiService.pendingService(getBody(hashMap));
    }

    /**
     * Adds MessageUserId, which is passed through as given, to the pendingService layout under its
     * own request code.
     */
    public Observable<HttpResult<Object>> copySendService(long ServicesID, String MessageUserId, String Reason) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"602032");
        hashMap.put("ServicesID",ServicesID+"");
        hashMap.put("MessageUserId",MessageUserId);
        hashMap.put("Reason",Reason);
        return mApiService.pendingService(getBody(hashMap));
    }

    /***
     * 获取当前用户会议列表 签到状态
     */
    public Observable<HttpResult<List<Object>>> getConferenceStatus(int userId, int meetingId) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode, "OA_MEETING_getMeetingAttendance");
        hashMap.put("userId", userId + "");
        hashMap.put("meetingId", meetingId + "");
        return mApiService.getConferenceStatus(getBody(hashMap));
    }

    /**
     * IsSignIn is sent under the key "receipt" as a string, and SignInRemark under "remark"; a
     * null time or remark drops that key.
     */
    public Observable<HttpResult<Object>> conferenceSign(int userId, int meetingId,int IsSignIn,String SignInTime,String SignInRemark) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"OA_MEETING_addMeetingAttendance");
        hashMap.put("userId",userId+"");
        hashMap.put("meetingId",meetingId+"");
        hashMap.put("receipt",IsSignIn+"");
        hashMap.put("signInTime",SignInTime);
        hashMap.put("remark",SignInRemark);
        return mApiService.conferenceSign(getBody(hashMap));
    }

    /**
     * The key here is "userID" with a capital ID, while the status and sign-in calls use "userId";
     * the server sees these as different keys.
     */
    public Observable<HttpResult<List<ConferenceCountBean>>> loadConferenceCenterCount(int userId) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"OA_MEETING_getMeetingAttendCount");
        hashMap.put("userID",userId+"");
        return mApiService.loadConferenceCenterCount(getBody(hashMap));
    }

    /**
     * Page size always comes from LocalStoreSingleton.Fetch_PageSize; all three values and the
     * page size are sent as strings.
     */
    public Observable<HttpResult<List<ConferenceListBean>>> getConferenceList(long userID,long isAttend,long pageNum) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"OA_MEETING_getMeetingAttendInfo");
        hashMap.put("userID",userID+"");
        hashMap.put("isAttend",isAttend+"");
        hashMap.put("pageSize",LocalStoreSingleton.Fetch_PageSize+"");
        hashMap.put("pageNum",pageNum+"");
        return mApiService.getConferenceList(getBody(hashMap));
    }

    /**
     * Returns a list even though it looks up one meeting by id and user.
     */
    public Observable<HttpResult<List<ConferenceListBean>>> getConferenceDetail(long id,int userId) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"OA_MEETING_getMeetingByUserIDAndID");
        hashMap.put("id",id+"");
        hashMap.put("userID",userId+"");
        return mApiService.getConferenceDetail(getBody(hashMap));
    }

    /***
     * 审批流程
     */
    public Observable<HttpResult<List<MatterFlowBean>>> handleFlowType(String Path,String BpmVersion) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode, "255101");
        hashMap.put("Path", Path);
        hashMap.put("BpmVersion", BpmVersion);
        return mApiService.getFlowType(getBody(hashMap));
    }
    /***
     * 发起流程
     */
    public Observable<HttpResult<List<MatterFlowBean>>> waitFlowType(String Path,String BpmVersion) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode, "250101");
        hashMap.put("Path", Path);
        hashMap.put("BpmVersion", BpmVersion);
        return mApiService.getFlowType(getBody(hashMap));
    }

    /**
     * 品质任务 获取当日任务列表
     * @param ItemIDs
     */
    public Observable<HttpResult<List<QualityPlanE>>> getQuality(String ItemIDs) {
        Map<String,Object> hashMap=new HashMap<>();
        hashMap.put(NWCode,"610102");
        hashMap.put("ItemIDs",ItemIDs);
        return mApiService.getQuality(getBody(hashMap));
    }

    /**
     * 品质任务 获取当前登陆人未巡检任务
     */
    public Observable<HttpResult<List<QualityTaskReportE>>> getNoCheckRecord(int isReported, int CycleType) {
        // PlanDate is always today's date from DataUtils.getNowToFormatSlash, and the user and
        // precinct come from LocalStoreSingleton as strings, with the precinct ID sent under the
        // key "HouseID". isReported and CycleType stay numbers.
        Map<String,Object> hashMap=new HashMap<>();
        hashMap.put(NWCode,"6104");
        hashMap.put("PlanDate",DataUtils.getNowToFormatSlash());
        hashMap.put("PlanUserID",LocalStoreSingleton.getInstance().getUserId()+"");
        hashMap.put("HouseID",LocalStoreSingleton.getInstance().getPrecinctID()+"");
        hashMap.put("IsReported", isReported);
        hashMap.put("CycleType", CycleType);
        return mApiService.getNoCheckRecord(getBody(hashMap));
    }

    /***
     * app提交品质巡检任务
     */
    public Observable<HttpResult<Object>> submitQualityTask(String IDs,int IsReported,String ReportReason) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"6105");
        hashMap.put("IDs",IDs);
        hashMap.put("IsReported",IsReported+"");
        hashMap.put("ReportReason",ReportReason);
        return mApiService.submitQualityTask(getBody(hashMap));
    }


    /**
     * Every ID, status and paging value is sent as a string. TaskName, TaskDate and Location are
     * passed through, and a null one drops its key.
     */
    public Observable<HttpResult<List<InspectTaskE>>> loadNeedTakeTaskList(long HouseID,long TaskUserID,
                                                                           String TaskName,int ReceiveState,int InspectStatus,
                                                                           String TaskDate,String Location,int CycleType,
                                                                           int PageIndex,int PageSize) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203105");
        hashMap.put("HouseID",HouseID+"");
        hashMap.put("TaskUserID",TaskUserID+"");
        hashMap.put("TaskName",TaskName);
        hashMap.put("ReceiveState", ReceiveState+"");
        hashMap.put("InspectStatus", InspectStatus+"");
        hashMap.put("TaskDate",TaskDate);
        hashMap.put("Location",Location);
        // A CycleType of 0 leaves the key out of the body entirely; any other value, for example
        // 2, is sent as "2".
        if(CycleType != 0){
            hashMap.put("CycleType",CycleType+"");
        }
        hashMap.put("PageSize","" + PageSize);
        hashMap.put("PageIndex","" + PageIndex);
        return mApiService.loadNeedTakeTaskList(getBody(hashMap));
    }

    /***
     *领取、执行当前IDs的保养任务
     */
    public Observable<HttpResult<Object>> doTaskAction(long TaskUserID, List<Long> taskId) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203106");
        hashMap.put("TaskUserID",TaskUserID+"");
        StringBuffer sbIds = new StringBuffer();
        for(Long temp:taskId){
            sbIds.append(temp);
            sbIds.append(",");
        }
        // Removes the trailing comma the loop leaves. The length check matters: on an empty
        // buffer, delete(-1, 0) would throw StringIndexOutOfBoundsException.
        if(sbIds.length() > 0) {
            sbIds.delete(sbIds.length() - 1, sbIds.length());
        }
        hashMap.put("ID",sbIds.toString());
        return mApiService.doTaskAction(getBody(hashMap));
    }

    /***
     * 物业公共空间 查看总览
     */
    public Observable<HttpResult<List<JSONObject>>> loadPRHOverview(long HouseID,long UserID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203135");
        hashMap.put("HouseID",HouseID);
        hashMap.put("UserID",UserID);
        return mApiService.loadPRHOverview(getBody(hashMap));
    }

    /**
     * The RoomID argument goes out under the key "HouseID", whereas loadPRHTaskList sends its room
     * under "RoomID".
     */
    public Observable<HttpResult<List<PRHPlanBean>>> loadPRHPlanList(long RoomID,long UserID,int PlanStatus,int CycleTypeID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203136");
        hashMap.put("HouseID",RoomID);
        hashMap.put("UserID",UserID);
        hashMap.put("PlanStatus",PlanStatus);
        hashMap.put("CycleTypeID",CycleTypeID);
        return mApiService.loadPRHPlanList(getBody(hashMap));
    }

    /**
     * RoomID, UserID and TaskStatus are all sent as JSON numbers under their own names.
     */
    public Observable<HttpResult<List<PRHTaskBean>>> loadPRHTaskList(long RoomID,long UserID,int TaskStatus) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203137");
        hashMap.put("RoomID",RoomID);
        hashMap.put("UserID",UserID);
        hashMap.put("TaskStatus",TaskStatus);
        return mApiService.loadPRHTaskList(getBody(hashMap));
    }

    /**
     * Looks up task details by plan and equipment, with both IDs sent as numbers.
     */
    public Observable<HttpResult<List<PRHTaskDetailBean>>> loadPRHTaskDetailList(long PlanID,long EquipID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203138");
        hashMap.put("PlanID",PlanID);
        hashMap.put("EquipID",EquipID);
        return mApiService.loadPRHTaskDetailList(getBody(hashMap));
    }

    /**
     * PlanDetailID is sent as "ID" and Remark as "ItemRemark". This call shares the
     * submitPRHTaskResult proxy method with the batch version below.
     */
    public Observable<HttpResult<List<RequestCodeResult>>> submitPRHTaskResult(long PlanDetailID, int ItemResult, String Remark, long OpUserID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203139");
        hashMap.put("ID",PlanDetailID);
        hashMap.put("ItemResult",ItemResult);
        hashMap.put("ItemRemark",Remark);
        hashMap.put("OpUserID",OpUserID);
        return mApiService.submitPRHTaskResult(getBody(hashMap));
    }

    /**
     * The IDs arrive already joined into one string and are sent unchanged under "IDs"; no
     * splitting or checking happens here.
     */
    public Observable<HttpResult<List<RequestCodeResult>>> submitBatchPRHTaskResult(String PlanDetailID, long OpUserID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203141");
        hashMap.put("IDs",PlanDetailID);
        hashMap.put("OpUserID",OpUserID);
        return mApiService.submitPRHTaskResult(getBody(hashMap));
    }

    /**
     * Reads back the stored result for one plan detail, with the ID sent under "ID".
     */
    public Observable<HttpResult<List<PRHTaskResultBean>>> loadPRHTaskResult(long PlanDetailID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203140");
        hashMap.put("ID",PlanDetailID);
        return mApiService.loadPRHTaskResult(getBody(hashMap));
    }

    /**
     * loadPRHAssert and loadPRHFault share the loadPRHAssertFault proxy method and the
     * PRHAssertBean result; they differ in request code and in whether a room ID or an equipment
     * ID is sent.
     */
    public Observable<HttpResult<List<PRHAssertBean>>> loadPRHAssert(long PublicRoomID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203131");
        hashMap.put("PublicRoomID",PublicRoomID);
        return mApiService.loadPRHAssertFault(getBody(hashMap));
    }

    /**
     * Same proxy method as loadPRHAssert, keyed by equipment ID instead of room.
     */
    public Observable<HttpResult<List<PRHAssertBean>>> loadPRHFault(long EquipID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"203132");
        hashMap.put("EquipID",EquipID);
        return mApiService.loadPRHAssertFault(getBody(hashMap));
    }

    /**
     * menuID and deleteState are the same fixed strings on every call. The pageIndex argument is
     * sent as "pageNum"; the paging values and mobileMode are stringified, and the filter strings
     * pass through, with null ones dropped.
     */
    public Observable<HttpResult<List<ReservoirBean>>> loadReservoirList(int pageIndex, int pageSize, String projectName, String cityDepID_mobile, String bidResult, String bidDateTimeStart, String bidDateTimeEnd, String trackUserName, int mobileMode) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode, "BCRM_ReservoirProject_GetProjectByPage");
        hashMap.put("menuID", "35057001");
        hashMap.put("deleteState", "0");
        hashMap.put("pageNum", pageIndex+"");
        hashMap.put("pageSize", pageSize+"");
        hashMap.put("projectName", projectName);
        hashMap.put("cityDepID_mobile",cityDepID_mobile);
        hashMap.put("bidResult",bidResult);
        hashMap.put("bidDateTimeStart",bidDateTimeStart);
        hashMap.put("bidDateTimeEnd",bidDateTimeEnd);
        hashMap.put("trackUserName", trackUserName);
        hashMap.put("mobileMode",mobileMode+"");
        return mApiService.loadReservoirList(getBody(hashMap));
    }

    /**
     * Reuses the loadReservoirList proxy method with a different request code, so a single project
     * comes back inside a list.
     */
    public Observable<HttpResult<List<ReservoirBean>>> loadReservoirById(String rowId) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode, "BCRM_ReservoirProject_GetProjectByID");
        hashMap.put("id", rowId);
        return mApiService.loadReservoirList(getBody(hashMap));
    }

    /**
     * 整改
     * @param UserID
     * @param Status
     */
    public Observable<HttpResult<List<UndertakeProblemBean>>> loadUndertakeRectifyList(long UserID, int Status, int PageIndex, int PageSize) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"6912");
        hashMap.put("UserID",UserID+"");
        hashMap.put("Status",Status+"");
        hashMap.put("PageIndex",PageIndex+"");
        hashMap.put("PageSize",PageSize+"");
        return mApiService.loadUndertakeRectifyList(getBody(hashMap));
    }

    /**
     * IDs, statuses and the date are sent as strings. Because of the + "" concatenation, a null
     * Remark or Date is sent as the text null instead of being left out.
     */
    public Observable<HttpResult<Object>> rectifyUndertake(long ID, long UserID, int Status, int ProblemStatus, String FileID, String Remark, String Date) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"6911");
        hashMap.put("ID",ID+"");
        hashMap.put("UserID",UserID+"");
        // TextUtils.isEmpty is true for both null and "", so either value turns into null and Gson
        // then leaves FileID out of the body.
        hashMap.put("FileID",TextUtils.isEmpty(FileID) ? null:FileID);
        hashMap.put("ProblemStatus",ProblemStatus+"");
        hashMap.put("Remark",Remark +"");
        hashMap.put("Date",Date+"");
        hashMap.put("Status",Status+"");
        return mApiService.operatorUndertake(getBody(hashMap));
    }


    /**
     * Uses the same request layout and proxy method as loadUndertakeRectifyList, but asks by
     * record ID and status under its own request code.
     */
    public Observable<HttpResult<List<UndertakeProblemBean>>> loadUndertakeRectify(long ID, int Status) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"6910");
        hashMap.put("ID",ID+"");
        hashMap.put("Status",Status+"");
        return mApiService.loadUndertakeRectifyList(getBody(hashMap));
    }

    /***
     * 获取文件id
     */
    public Observable<HttpResult<List<V8ApplyFileIdBean>>> applyFileIdInServer(int FileCount) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"3050020");
        hashMap.put("FileCount",FileCount+"");
        return mApiService.applyFileIdInServer(getBody(hashMap));
    }


    /***
     * 查询进出场-交底房建装饰装修巡检记录
     */
    public Observable<HttpResult<List<FitmentInspectInOutBean>>> loadFitmentInspectionInOutCard(long HouseID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"204106");
        hashMap.put("HouseID",HouseID+"");
        return mApiService.loadFitmentInspectionInOutCard(getBody(hashMap));
    }

    /**
     * The page number goes under "CurrentPage", not "PageIndex" as in most other paged calls here;
     * both values are strings.
     */
    public Observable<HttpResult<List<DraftBoxBean>>> loadProcessDraftBoxList(int CurrentPage, int PageSize) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode, "2554");
        hashMap.put("CurrentPage", CurrentPage + "");
        hashMap.put("PageSize", PageSize + "");
        return mApiService.loadProcessDraftBoxList(getBody(hashMap));
    }

    /**
     * 获取图片组信息
     * @param FileID        图片组ID
     */
    public Observable<HttpResult<List<PhotoE>>> loadFileGroupInfo(long FileID) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put(NWCode, "9902");
        hashMap.put("FileID", FileID + "");
        return mApiService.loadFileGroupInfo(getBody(hashMap));
    }

    /**
     * 获取公共参数
     * @param ParamTypeID
     */
    public Observable<HttpResult<List<PublicParamBean>>> loadPublicParam(String ParamTypeID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"9904");
        hashMap.put("ParamTypeID",ParamTypeID);
        return mApiService.loadPublicParam(getBody(hashMap));
    }

    /***
     * 提交报事报修分类ID
     */
    public Observable<HttpResult<Object>> commitServiceTypeId(String MultiServiceTypeID,long ServicesID) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"602034");
        hashMap.put("MultiServiceTypeID",MultiServiceTypeID);
        hashMap.put("ServicesID",ServicesID +"");
        return mApiService.commitServiceTypeId(getBody(hashMap));
    }


    /***
     * 报事报修流转事件---业务处理
     */
    public Observable<HttpResult<List<ServiceFlowBean>>> loadServiceFlowList(String FlowStyleID) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"602008");
        hashMap.put("FlowStyleID",FlowStyleID);
        return mApiService.loadServiceFlowList(getBody(hashMap));
    }

    /**
     * 根据houseId请求小区信息列表
     *
     * @param houseIds
     */
    public Observable<HttpResult<List<UndertakePrecinctBean>>> loadPrecinctList(Set<Long> houseIds) {
        Map<String, Object> map = new HashMap<>();
        map.put(NWCode, "6913");
        StringBuffer sbIds = new StringBuffer();
        for (Long temp : houseIds) {
            sbIds.append(temp);
            sbIds.append(",");
        }
        // Drops the trailing comma, and skips the step when the set was empty.
        if (sbIds.length() > 0) {
            sbIds.delete(sbIds.length() - 1, sbIds.length());
        }
        map.put("PrecinctID", sbIds.toString());
        return mApiService.loadPrecinctList(getBody(map));
    }

    /**
     * 承接查验-查看待提交巡检计划列表
     * @param UserID
     * @param ScheduleID
     * @param SubmitState
     * @param PageIndex
     * @param PageSize
     */
    public Observable<HttpResult<List<UndertakeListBean>>> loadUndertakePlanList(long UserID, int ScheduleID, int SubmitState, int IsExpired, String DepartID, String StartTime, String EndTime, int PageIndex, int PageSize) {
        Map hashMap = new HashMap();
        hashMap.put(NWCode,"6915");
        hashMap.put("CheckUserID",UserID+"");
        hashMap.put("ScheduleID",ScheduleID+"");
        hashMap.put("SubmitStatus",SubmitState+"");
        hashMap.put("PageIndex",PageIndex+"");
        hashMap.put("DepartmentID",DepartID);
        hashMap.put("BeginDate",StartTime);
        hashMap.put("EndDate",EndTime);
        hashMap.put("PageSize",PageSize+"");
        hashMap.put("IsExpired",IsExpired+"");
        return mApiService.loadUndertakePlanList(getBody(hashMap));
    }

    /**
     * 同步支付结果
     * @param params
     */
    public Observable<HttpResult<List<ChargePayOrderSyncE.ChargePayResultE>>> syncPaySuccess(int type, HashMap<String, Object> params) {
        // Writes the request code into the caller's own map, replacing any NWCode already there,
        // and the caller's map keeps it afterwards. A type of 1 picks one code and any other value
        // picks the other. A null map throws here, before getBody could replace it.
        params.put(NWCode, type == 1 ? "500203" : "5002");
        return mApiService.syncPaySuccess(getBody(params));
    }

    /**
     * The precinct ID comes from LocalStoreSingleton as a string; code goes under
     * "businessNumber".
     */
    public Observable<HttpResult<List<String>>> loadPrecinctConfigParam(String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(NWCode, "8001");
        params.put("precinctId", LocalStoreSingleton.getInstance().getPrecinctID()+"");
        params.put("businessNumber", code);
        return mApiService.loadPrecinctConfigParam(getBody(params));
    }

    /**
     * 支付--自支付
     */
    public Observable<HttpResult<List<CenterPayResponse>>> centerPay(String transactionNo, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(NWCode, "6003CENTERPAY");
        params.put("transactionNo", transactionNo);
        params.put("payConfigurationType", code);
        params.put("isGetPayInfo", "1");
        return mApiService.centerPay(getBody(params));
    }

    /**
     * 专票抬头开票信息
     * @param ownerId
     * @param orderNo
     * @param houseID
     */
    public Observable<HttpResult<List<InvoiceBean>>> getInvoiceInfo(Long ownerId, String orderNo, String houseID) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(NWCode, "5223");
        params.put("ownerId",ownerId);
        params.put("orderNo",orderNo);
        params.put("houseId",houseID);
        return mApiService.getInvoiceInfo(getBody(params));
    }

    /**
     * 收款备注
     */
    public Observable<HttpResult<List<String>>> getRemark(List<ChargePayOrderDetailE> paymentList, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(NWCode, "5224");
        String[] datas = new String[paymentList.size()];
        for (int i = 0; i < paymentList.size(); i++) {
            datas[i] = paymentList.get(i).chargepaymentId;
        }
        // Values from entries after the first are not sent for these fields, and a null field is
        // concatenated into the text null.
        params.put("enterpriseId", paymentList.get(0).enterpriseId + "");
        params.put("organizationId", paymentList.get(0).organizationId + "");
        params.put("precinctId", paymentList.get(0).PrecinctID + "");
        params.put("customerId", paymentList.get(0).CustomerID + "");
        params.put("paymentIds", datas);
        params.put("billType", code + "");
        params.put("billRemark", paymentList.get(0).BillRemark + "");
        return mApiService.getRemark(getBody(params));
    }

    /**
     * 查询车位的收费项目
     */
    public Observable<HttpResult<List<PaymentSubjectBean>>> fetchPaymentSubjects(String houseId){
        HashMap<String, Object> params = new HashMap<>();
        params.put(NWCode, "5413");
        params.put("houseID",houseId);
        return mApiService.fetchPaymentSubjects(getBody(params));
    }

    /**
     * 获得表号
     */
    public Observable<HttpResult<List<ChargeYBBHE>>> fetchYBBH(String houseId, String itemId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(NWCode, "selectMeterListByChargeItemId");
        params.put("houseId", houseId);
        params.put("refChargeItemId", itemId);
        params.put("precinctId", LocalStoreSingleton.getInstance().getPrecinctID()+"");
        return mApiService.fetchYBBH(getBody(params));
    }

    /**
     * 停车费账单检查
     *
     * @param detail
     */
    public Observable<HttpResult<JSONArray>> checkParkingFeePaymentRecord(List<ParkingFeeCheckRequest> detail) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(NWCode, "5415");
        params.put("detail", detail);
        return mApiService.checkParkingFeePaymentRecord(getBody(params));
    }

    /**
     * 根据收费标准获取项目费用列表
     */
    public Observable<HttpResult<JSONArray>> calculateAmountByFormula(String houseId, String calcStartDate, String calcEndDate,
                                                                      String standardId, String quantity, String itemId, Integer naturalMonth) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(NWCode, "5319");
        params.put("houseId", houseId);
        params.put("calcStartDate", calcStartDate);
        params.put("calcEndDate", calcEndDate);
        params.put("standardId", standardId);
        params.put("quantity", quantity);
        params.put("itemId", itemId);
        params.put("naturalMonth", String.valueOf(naturalMonth));
        params.put("houseID", houseId);
        return mApiService.calculateAmountByFormula(getBody(params));
    }

    /**
     * The body carries only the request code and no parameters.
     */
    public Observable<HttpResult<List<ChargeUserPermission>>> getUserPermission() {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"5302");
        return mApiService.getUserPermission(getBody(hashMap));
    }

    /**
     * 根据上级区域编码获取区域列表
     * @param areaCode
     */
    public Observable<HttpResult<List<AreaBean>>> loadAreaCity(String areaCode) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"9011");
        hashMap.put("ParentAreaCode",areaCode);
        return mApiService.loadAreaCity(getBody(hashMap));
    }

    /**
     * The paging values are already strings from the caller and are passed through unchanged.
     */
    public Observable<HttpResult<List<ChargeUserBean>>> findUser(String UserName, String PageIndex, String PageSize) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"2013");
        hashMap.put("UserName", UserName);
        hashMap.put("PageIndex", PageIndex);
        hashMap.put("PageSize", PageSize);
        return mApiService.findUser(getBody(hashMap));
    }

    /**
     * 获取单据流程信息
     * @param code
     */
    public Observable<HttpResult<List<ProcessInfoBean>>> getProcessInfoBySerialNumber(String code) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"HH001");
        hashMap.put("Number", code);
        return mApiService.getProcessInfoBySerialNumber(getBody(hashMap));
    }

    /**
     * Same body layout as getProcessInfoBySerialNumber with its own request code, returning
     * voucher beans.
     */
    public Observable<HttpResult<List<GenerateVoucherBean>>> generateVoucherBySerialNumber(String code) {
        Map<String,Object> hashMap = new HashMap<>();
        hashMap.put(NWCode,"HH002");
        hashMap.put("Number", code);
        return mApiService.generateVoucherBySerialNumber(getBody(hashMap));
    }
}
