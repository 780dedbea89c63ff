/*
 * Builds request payloads for a work-order backend and hands them to the Retrofit-generated
 * ApiWOService, returning the service's RxJava Observables unchanged so callers subscribe and
 * handle results themselves. Most methods copy their arguments into a HashMap under the key names
 * the server expects and pass it through getBody, which serializes it with Gson into a JSON
 * request body; the rest forward their arguments straight to service methods as separate
 * parameters. Login chooses between an encrypted SSO ticket and a form-encoded username and
 * password body, depending on the SDK user id stored in LocalManager, and loginH5 sends an
 * encrypted JSON envelope as plain text. A single lazily created instance holds the one service
 * proxy that every call shares.
 */
package com.brirador.delegate.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.brirador.core.http.RetrofitHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.api.ApiWOService;
import com.brirador.delegate.bean.CheckPointNfcListBean;
import com.brirador.delegate.bean.DepartmentBean;
import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.HouseBean;
import com.brirador.delegate.bean.OwnerBean;
import com.brirador.delegate.bean.PrecinctBean;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.bean.work_order.WOAssociatesBean;
import com.brirador.delegate.bean.work_order.WOChargeBean;
import com.brirador.delegate.bean.work_order.WOClassifyBean;
import com.brirador.delegate.bean.work_order.WOCustomParamBean;
import com.brirador.delegate.bean.work_order.WOMenuWrapperBean;
import com.brirador.delegate.bean.work_order.WOStepBean;
import com.brirador.delegate.bean.work_order.WOStyleBean;
import com.brirador.delegate.bean.work_order.WOTodayInfoCountBean;
import com.brirador.delegate.bean.work_order.WOWrapperOrderBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialApplyBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialDetailBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialItemBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialReceiveBean;
import com.brirador.delegate.bean.work_order.material.WOWarehouseBean;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.http.interceptor.EncryptionAndDecryptionInterceptor;
import com.brirador.delegate.utils.EncryptionUtil;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Singleton wrapper over the work-order service. The methods do no networking themselves: each
 * builds arguments and returns the Observable produced by the matching ApiWOService method, so
 * whatever that Observable does on subscription is the whole request.
 */
public class ApiWORetrofit {

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference before the constructor's write to mApiService is
     * visible.
     */
    private static volatile ApiWORetrofit mInstance = null;
    /**
     * Created once in the private constructor and then only read, so all methods share the same
     * proxy and its Retrofit configuration.
     */
    private ApiWOService mApiService;

    /**
     * Fixed value passed as the first argument to every department and user lookup below: root
     * department, department, members, user search and user by id.
     */
    private static final String FUN_C_ID = "brirador-nsservice-root-funcid-mywaitlist";

    /**
     * Private so instances only come from getInstance; the service inherits base URL, interceptors
     * and converters from the Retrofit held by RetrofitHelper.
     */
    private ApiWORetrofit() {
        mApiService = RetrofitHelper.getInstance().getRetrofit().create(ApiWOService.class);
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check, made while
     * holding the lock, stops two threads that both saw null from each building an instance.
     */
    public static ApiWORetrofit getInstance() {
        if (mInstance == null) {
            synchronized (ApiRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new ApiWORetrofit();
                }
            }
        }
        return mInstance;
    }

    // get body
    private RequestBody getBody(Map<String, Object> dataMap) {
        // A null map is swapped for an empty one so the body is "{}"; Gson would otherwise
        // serialize null as the literal "null".
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        // A fresh default Gson is used per call, and default Gson leaves out map entries whose
        // value is null. So putting a null value is the same as not sending the key: a null key
        // filter in the list methods produces no "key" field at all.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(dataMap));
    }

    // get body: for list
    private RequestBody getBody(List dataList) {
        // List counterpart of getBody: null becomes "[]", and each element is serialized by Gson
        // reflection over its fields.
        if (dataList == null) {
            dataList = new ArrayList();
        }
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                new Gson().toJson(dataList));
    }

    // login
    public Observable<HttpResult<Object>> login(String account, String pwd) {
        // -1 marks that no SDK user id is stored; any other value selects the SSO path, and the
        // account and pwd arguments are then not used at all.
        if (LocalManager.getInstance().getWoSDKUserId() != -1) {
            // Ticket plaintext is "account#userId#timestamp"; for account "a" and user id 42 it
            // becomes "a#42#" followed by 14 digits of the current local time.
            StringBuffer ticketBuffer = new StringBuffer();
            ticketBuffer.append(LocalManager.getInstance().getWOSDKAccount());
            ticketBuffer.append("#");
            ticketBuffer.append(LocalManager.getInstance().getWoSDKUserId());
            ticketBuffer.append("#");

            // SimpleDateFormat uses the device's default time zone, so the timestamp is local
            // time, not UTC.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date nowDate = new Date();
            ticketBuffer.append(simpleDateFormat.format(nowDate));

            LogUtil.e(ticketBuffer.toString());
            // The whole ticket string is encrypted with EncryptionUtil.encrypt before sending; the
            // server receives only the encrypted form.
            String ticket = EncryptionUtil.encrypt(ticketBuffer.toString());

            // Along with the ticket, the constants "mb" and the app key are passed as parameters
            // of loginSSO.
            return mApiService.loginSSO(ticket, "mb", "YOUR_SSO_APP_KEY");
        } else {
            // This is a urlencoded form body of the shape "username=<account>&password=<encrypted
            // pwd>". The password is encrypted; the account is form-encoded as UTF-8.
            String encodedAccount;
            // String.valueOf turns a null account into the text "null" rather than failing;
            // URLEncoder then form-encodes it, for example "a b@c" becomes "a+b%40c".
            try {
                encodedAccount = URLEncoder.encode(String.valueOf(account), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run; it turns the checked exception into an unchecked one.
                throw new IllegalStateException(e);
            }
            StringBuffer sb = new StringBuffer();
            sb.append("username=").append(encodedAccount).append("&");
            // The password goes through encryptionWO and is appended as that method returns it,
            // with no URL encoding of its own.
            sb.append("password=").append(EncryptionUtil.encryptionWO(pwd));

            // The content type names no charset, unlike the JSON bodies built by getBody.
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded"),
                    sb.toString());

            return mApiService.login(body);
        }
    }

    // login h5
    public Observable<HttpResult<List<JSONObject>>> loginH5(String account) {
        // escape the account so it stays a single JSON string value
        String escapedAccount = String.valueOf(account).replace("\\", "\\\\").replace("\"", "\\\"");
        // The account was escaped backslash first, then quote; the reverse order would double the
        // backslash added in front of each quote. For the account a"b the Data field becomes
        // "a\"b". The Head block holds fixed values.
        String content = "{\n" +
                "  \"Request\" : {\n" +
                "    \"Head\" : {\n" +
                "      \"NWExID\" : \"\",\n" +
                "      \"NWVersion\" : \"1\",\n" +
                "      \"NWCode\" : \"1SR\",\n" +
                "      \"NWGUID\" : \"\"\n" +
                "    },\n" +
                "    \"Data\" : {\n" +
                "      \"account\" : \"" + escapedAccount + "\"\n" +
                "    }\n" +
                "  }\n" +
                "}";
        // The whole JSON text is encrypted with the server key from ApplicationHelper and sent as
        // text/plain, so the request body is ciphertext rather than JSON.
        RequestBody body = RequestBody.create(
                MediaType.parse("text/plain;charset=UTF-8"),
                EncryptionAndDecryptionInterceptor.encrypt(content, ApplicationHelper.getInstance().getServerKey()));
        return mApiService.loginH5(body);
    }

    // loadDictionary
    public Observable<HttpResult<DictionaryBean>> loadDictionary(String dicId) {
        // The dictionary code is sent under the key "dictionaryDdcode"; a null dicId is dropped by
        // Gson and the body is "{}".
        Map<String, Object> map = new HashMap<>();
        map.put("dictionaryDdcode", dicId);
        return mApiService.loadDictionary(getBody(map));
    }

    // loadTodayInfoCount
    public Observable<HttpResult<WOTodayInfoCountBean>> loadTodayInfoCount(long precinctId) {
        Map<String, Object> map = new HashMap<>();
        // Only a positive precinctId is sent; for 0 or below the body is "{}" and no precinct
        // filter reaches the server.
        if (precinctId > 0) {
            map.put("precinctId", precinctId);
        }

        return mApiService.loadTodayInfoCount(getBody(map));
    }

    // loadMenus
    public Observable<HttpResult<WOMenuWrapperBean>> loadMenus() {
        // No request body; the call takes no arguments.
        return mApiService.loadMenus();
    }

    // loadTodoCount
    public Observable<HttpResult<HashMap<String, Integer>>> loadTodoCount(long precinctId, List<String> codeList) {
        Map<String, Object> map = new HashMap<>();
        // Unlike loadTodayInfoCount, precinctId is sent even when it is 0. A null codeList is left
        // out of the body, and an empty one is sent as [].
        map.put("precinctId", precinctId);
        map.put("codeList", codeList);

        return mApiService.loadTodoCount(getBody(map));
    }

    // loadTodoOrderList
    public Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadTodoOrderList(
            long precinctId, String key,
            Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid,
            String status, String searchStartDate, String searchEndDate, List<Long> precinctIds,
            int pageNum, int pageSize) {

        // Only the page fields and, when positive, precinctId are primitives; every boxed or
        // string filter that is null is dropped by Gson, so callers pass null to mean no filter.
        Map<String, Object> map = new HashMap<>();
        if (precinctId > 0) {
            map.put("precinctId", precinctId);
        }
        // When precinctId is 0 the body carries no precinct, and precinctIds, if given, is the
        // only precinct filter sent.
        map.put("key", key);
        map.put("searchFlag", searchFlag);
        map.put("serviceStyle", serviceStyle);
        map.put("serviceStatus", serviceStatus);
        map.put("servicePropertyid", servicePropertyid);
        map.put("serviceLevelId", serviceLevelId);
        map.put("serviceSourceid", serviceSourceid);
        map.put("status", status);
        map.put("searchStartDate", searchStartDate);
        map.put("searchEndDate", searchEndDate);
        // Sent as a JSON array of numbers; a null list is omitted.
        map.put("precinctIds", precinctIds);

        // Paging values are primitives and so are sent on every call.
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        return mApiService.loadTodoOrderList(getBody(map));
    }

    // loadOverviewOrderList
    public Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadOverviewOrderList(
            long precinctId, String key,
            Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid,
            String status, String searchStartDate, String searchEndDate,
            int pageNum, int pageSize) {

        // Same filter fields as loadTodoOrderList, but precinctId is sent unconditionally, 0
        // included, and there is no precinctIds list.
        Map<String, Object> map = new HashMap<>();
        map.put("precinctId", precinctId);
        map.put("key", key);
        map.put("searchFlag", searchFlag);
        map.put("serviceStyle", serviceStyle);
        map.put("serviceStatus", serviceStatus);
        map.put("servicePropertyid", servicePropertyid);
        map.put("serviceLevelId", serviceLevelId);
        map.put("serviceSourceid", serviceSourceid);
        map.put("status", status);
        map.put("searchStartDate", searchStartDate);
        map.put("searchEndDate", searchEndDate);

        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        return mApiService.loadOverviewOrderList(getBody(map));
    }

    // loadMyHandleOrderList
    public Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadMyHandleOrderList(
            long precinctId, String key,
            Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid,
            String status, String searchStartDate, String searchEndDate, List<Long> precinctIds,
            int pageNum, int pageSize) {

        // Same field set as loadTodoOrderList, except precinctId is sent even when it is 0.
        Map<String, Object> map = new HashMap<>();
        map.put("precinctId", precinctId);
        map.put("key", key);
        map.put("searchFlag", searchFlag);
        map.put("serviceStyle", serviceStyle);
        map.put("serviceStatus", serviceStatus);
        map.put("servicePropertyid", servicePropertyid);
        map.put("serviceLevelId", serviceLevelId);
        map.put("serviceSourceid", serviceSourceid);
        map.put("searchStartDate", searchStartDate);
        map.put("searchEndDate", searchEndDate);

        // The order in which keys are put has no effect, because a HashMap holds them without
        // order.
        map.put("status", status);
        map.put("precinctIds", precinctIds);

        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        return mApiService.loadMyHandleOrderList(getBody(map));
    }

    // loadSendToMeOrderList
    public Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadSendToMeOrderList(
            long precinctId, String key,
            Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid,
            String status, String searchStartDate, String searchEndDate, List<Long> precinctIds,
            int pageNum, int pageSize) {

        // Same body shape as loadMyHandleOrderList; only the service endpoint differs.
        Map<String, Object> map = new HashMap<>();
        map.put("precinctId", precinctId);
        map.put("key", key);
        map.put("searchFlag", searchFlag);
        map.put("serviceStyle", serviceStyle);
        map.put("serviceStatus", serviceStatus);
        map.put("servicePropertyid", servicePropertyid);
        map.put("serviceLevelId", serviceLevelId);
        map.put("serviceSourceid", serviceSourceid);
        map.put("status", status);
        map.put("searchStartDate", searchStartDate);
        map.put("searchEndDate", searchEndDate);

        map.put("precinctIds", precinctIds);

        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        return mApiService.loadSendToMeOrderList(getBody(map));
    }

    // loadBackAccessOrderList
    public Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadBackAccessOrderList(
            long precinctId, String key,
            Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid,
            String status, String searchStartDate, String searchEndDate,
            int pageNum, int pageSize) {

        // Same body shape as loadOverviewOrderList, with no precinctIds list; only the endpoint
        // differs.
        Map<String, Object> map = new HashMap<>();
        map.put("precinctId", precinctId);
        map.put("key", key);
        map.put("searchFlag", searchFlag);
        map.put("serviceStyle", serviceStyle);
        map.put("serviceStatus", serviceStatus);
        map.put("servicePropertyid", servicePropertyid);
        map.put("serviceLevelId", serviceLevelId);
        map.put("serviceSourceid", serviceSourceid);
        map.put("status", status);
        map.put("searchStartDate", searchStartDate);
        map.put("searchEndDate", searchEndDate);

        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        return mApiService.loadBackAccessOrderList(getBody(map));
    }

    // loadOrderById
    public Observable<HttpResult<JSONObject>> loadOrderById(long serviceId, long collaboratorDetailId) {
        // The order id is sent under the plain key "id".
        Map<String, Object> map = new HashMap<>();
        map.put("id", serviceId);
        // collaboratorDetailId is only included when positive, so callers pass 0 when no
        // collaborator detail applies.
        if (collaboratorDetailId > 0) {
            map.put("collaboratorDetailId", collaboratorDetailId);
        }

        return mApiService.loadOrderById(getBody(map));
    }

    // loadOrderStyleList
    public Observable<HttpResult<List<WOStyleBean>>> loadOrderStyleList() {
        return mApiService.loadOrderStyleList();
    }

    // loadTemplateByPrecinctId
    public Observable<HttpResult<JSONObject>> loadTemplateByPrecinctId(
            int styleId, long precinctId, int kindId,
            Integer serviceSourceId, Integer serviceAreaId) {

        // Arguments are forwarded positionally to the service method; serviceSourceId and
        // serviceAreaId are boxed so callers can pass null.
        return mApiService.loadTemplateByPrecinctId(styleId, precinctId, kindId, serviceSourceId, serviceAreaId);
    }

    // loadOrderClassify
    public Observable<HttpResult<List<WOClassifyBean>>> loadOrderClassify(long userId, long parentId, int serviceStyleId) {
        // serviceStyleId is sent under the shorter key "styleId"; all three values are primitives
        // and are sent on every call.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("parentId", parentId);
        map.put("styleId", serviceStyleId);
        return mApiService.loadOrderClassify(getBody(map));
    }

    // createSimpleOrder
    public Observable<HttpResult<JSONObject>> createSimpleOrder(int serviceKindId, long precinctId, long houseId,
                                                                String userName, String userPhone, String title, String content,
                                                                String fileGroupId, Long voiceId, Float voiceTime, int serviceStyleId,
                                                                Long ownerId, String ownerName, String ownerPhone,
                                                                Integer businessKind, String businessID, String equipID, String equipNo, String equipName,
                                                                Long serviceTypeId, Long templateId, List<UserBean> nextUserList, List<UserBean> addAccomplishUserList,
                                                                Long areaId, Long serviceClassTypeid) {

        // Several arguments are renamed for the server: userName and userPhone become contactName
        // and contactPhone, the owner fields become customerId, customerName and customerPhone,
        // and voiceId becomes soundFileId.
        Map<String, Object> map = new HashMap<>();
        map.put("serviceKindId", serviceKindId);
        map.put("precinctId", precinctId);
        map.put("houseId", houseId);

        map.put("contactName", userName);
        map.put("contactPhone", userPhone);
        map.put("title", title);
        map.put("content", content);
        map.put("fileGroupId", fileGroupId);

        map.put("soundFileId", voiceId);
        // voiceTime is in seconds and is sent in milliseconds, truncated by the long cast: 1.5f
        // becomes 1500. A null voiceTime leaves the duration out.
        if (voiceTime != null) {
            map.put("soundFileDuration", (long) (voiceTime * 1000));
        }
        map.put("serviceStyleId", serviceStyleId);

        map.put("customerId", ownerId);
        map.put("customerName", ownerName);
        map.put("customerPhone", ownerPhone);

        map.put("businessKind", businessKind);
        map.put("businessID", businessID);
        // This body uses the key "equipId", while createOrder writes "equipID".
        map.put("equipId", equipID);
        map.put("equipNo", equipNo);
        map.put("equipName", equipName);
        // 值为-1时不传当前key
        if (serviceTypeId != -1) {
            map.put("serviceTypeId", serviceTypeId);
        }
        map.put("templateId", templateId);
        map.put("areaId", areaId);
        map.put("serviceClassTypeid", serviceClassTypeid);

        // A null list leaves the key out and an empty list sends []; each user is reduced to a map
        // with only userId and userName.
        if (nextUserList != null) {
            List userList = new ArrayList();
            for (UserBean bean : nextUserList) {
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("userId", bean.userId);
                userMap.put("userName", bean.userName);

                userList.add(userMap);
            }
            map.put("nextUserList", userList);
        }

        // 我已完成
        if (addAccomplishUserList != null) {
            // Built the same way as nextUserList: a null list omits the key, and each user becomes
            // a userId and userName pair.
            List userList = new ArrayList();
            for (UserBean bean : addAccomplishUserList) {
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("userId", bean.userId);
                userMap.put("userName", bean.userName);

                userList.add(userMap);
            }
            map.put("addAccomplishUserList", userList);
        }

        return mApiService.createSimpleOrder(getBody(map));
    }

    // createOrder
    public Observable<HttpResult<JSONObject>> createOrder(Map<String, Object> data, Integer businessKind, String businessID, String equipID, String equipNo, String equipName) {
        // Writes straight into the caller's map, so the caller sees the added keys afterwards;
        // data must be non-null and support put. Null values added here are then dropped by
        // getBody.
        data.put("businessKind", businessKind);
        data.put("businessID", businessID);

        data.put("equipID", equipID);
        data.put("equipNo", equipNo);
        data.put("equipName", equipName);

        return mApiService.createOrder(getBody(data));
    }

    // dispatchOrder
    public Observable<HttpResult<Object>> dispatchOrder(long id, long actionId, String actionNameEn,
                                                        String dispatchingRemark,
                                                        String fileGroupId,
                                                        Long planAccomplishUserid,
                                                        String planAccomplishUsername,
                                                        String requireDate,
                                                        long serviceTypeid,
                                                        List<UserBean> nextUserList) {

        // Key spellings differ from other calls: attachments go under "fileGroupid" and the type
        // under "serviceTypeid".
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("actionId", actionId);
        map.put("actionNameEn", actionNameEn);
        map.put("dispatchingRemark", dispatchingRemark);
        map.put("fileGroupid", fileGroupId);
        map.put("planAccomplishUserid", planAccomplishUserid);
        map.put("planAccomplishUsername", planAccomplishUsername);
        map.put("requireDate", requireDate);
        map.put("serviceTypeid", serviceTypeid);

        // Each next user is reduced to userId and userName; a null list omits the key.
        if (nextUserList != null) {
            List userList = new ArrayList();
            for (UserBean bean : nextUserList) {
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("userId", bean.userId);
                userMap.put("userName", bean.userName);

                userList.add(userMap);
            }
            map.put("nextUserList", userList);
        }

        return mApiService.dispatchOrder(getBody(map));
    }

    // acceptOrder
    public Observable<HttpResult<Object>> acceptOrder(long id, long actionId, String actionNameEn, long serviceTypeId) {
        // The type key here is "serviceTypeId", while dispatchOrder and completeOrder use
        // "serviceTypeid".
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("actionId", actionId);
        map.put("actionNameEn", actionNameEn);
        map.put("serviceTypeId", serviceTypeId);

        return mApiService.acceptOrder(getBody(map));
    }

    // completeOrder
    public Observable<HttpResult<Object>> completeOrder(long id, long actionId, String actionNameEn,
                                                        long serviceTypeid,
                                                        String accomplishBeforeFileGroupid,
                                                        String accomplishAfterFileGroupid,
                                                        String accomplishSignFileGroupid,
                                                        String accomplishRemark,
                                                        float servicePayAmount,
                                                        Integer satisfactionScore,
                                                        Long responsibility) {
        // servicePayAmount is a primitive float, so it is sent on every call, for example as 12.5;
        // satisfactionScore and responsibility are boxed and are omitted when null.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("actionId", actionId);
        map.put("actionNameEn", actionNameEn);
        map.put("serviceTypeid", serviceTypeid);
        map.put("accomplishBeforeFileGroupid", accomplishBeforeFileGroupid);
        map.put("accomplishAfterFileGroupid", accomplishAfterFileGroupid);
        map.put("accomplishSignFileGroupid", accomplishSignFileGroupid);
        map.put("accomplishRemark", accomplishRemark);
        map.put("servicePayAmount", servicePayAmount);
        map.put("satisfactionScore", satisfactionScore);
        map.put("responsibility", responsibility);

        return mApiService.completeOrder(getBody(map));
    }

    // confirmOrder
    public Observable<HttpResult<Object>> confirmOrder(long id, long actionId, String actionNameEn, Long responsibility) {
        // responsibility is boxed, so a null value leaves it out of the body.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("actionId", actionId);
        map.put("responsibility", responsibility);
        map.put("actionNameEn", actionNameEn);
        return mApiService.confirmOrder(getBody(map));
    }

    // rejectOrder
    public Observable<HttpResult<Object>> rejectOrder(long id, long actionId, Long flowStepId, String actionNameEn, String opFileGroupid, String opRemark) {
        // A null flowStepId is omitted; remark and attachments go under "opRemark" and
        // "opFileGroupid", the same keys backOrder uses.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("actionId", actionId);
        map.put("flowStepId", flowStepId);
        map.put("actionNameEn", actionNameEn);
        map.put("opFileGroupid", opFileGroupid);
        map.put("opRemark", opRemark);
        return mApiService.rejectOrder(getBody(map));
    }

    // visitOrder
    public Observable<HttpResult<Object>> visitOrder(Map<String, Object> map) {
        // The caller's map is serialized as given; null becomes "{}".
        return mApiService.visitOrder(getBody(map));
    }

    // copySendOrder
    public Observable<HttpResult<Object>> copySendOrder(String actionNameEn, long serviceId, String copyContent, String fileGroupId, List<UserBean> userList) {
        // Unlike most methods, the order id is sent under "serviceId" and attachments under
        // "fileGroupid".
        Map<String, Object> map = new HashMap<>();
        map.put("actionNameEn", actionNameEn);
        map.put("serviceId", serviceId);
        map.put("copyContent", copyContent);
        map.put("fileGroupid", fileGroupId);

        // userList is iterated without a null check, so it must be non-null; each user keeps
        // userId, userName and userTelephone.
        List list = new ArrayList();
        for (UserBean bean : userList) {
            Map<String, Object> userMap = new HashMap<>();
            userMap.put("userId", bean.userId);
            userMap.put("userName", bean.userName);
            userMap.put("userTelephone", bean.userTelephone);

            list.add(userMap);
        }
        map.put("userList", list);

        return mApiService.copySendOrder(getBody(map));
    }

    // replyOrder
    public Observable<HttpResult<Object>> replyOrder(long serviceId, String copyContent, String fileGroupId, List<Long> userList) {
        // userList holds plain ids and is sent as an array of numbers, unlike copySendOrder, which
        // sends user objects.
        Map<String, Object> map = new HashMap<>();
        map.put("serviceId", serviceId);
        map.put("copyContent", copyContent);
        map.put("fileGroupid", fileGroupId);
        map.put("userList", userList);
        return mApiService.replyOrder(getBody(map));
    }

    // invalidOrder
    public Observable<HttpResult<Object>> invalidOrder(String actionNameEn, long id, int cancelReason, String cancelRemark, String cancelFileGroupid) {
        // cancelRemark is sent under "content" and the attachment group under "fileGroupid";
        // cancelReason is a primitive and is sent on every call.
        Map<String, Object> map = new HashMap<>();
        map.put("actionNameEn", actionNameEn);
        map.put("id", id);
        map.put("cancelReason", cancelReason);
        map.put("content", cancelRemark);
        map.put("fileGroupid", cancelFileGroupid);

        return mApiService.invalidOrder(getBody(map));
    }

    // transferOrder
    public Observable<HttpResult<Object>> transferOrder(String actionNameEn, long id, long operateUserId, long userId, String remark, Integer reasonableFlag) {
        // The acting user goes under "userId" and the target user under "toUserId", and the remark
        // under "reason"; a null reasonableFlag is omitted.
        Map<String, Object> map = new HashMap<>();
        map.put("actionNameEn", actionNameEn);
        map.put("id", id);
        map.put("userId", operateUserId);
        map.put("toUserId", userId);
        map.put("reason", remark);
        map.put("reasonableFlag", reasonableFlag);
        return mApiService.transferOrder(getBody(map));
    }

    // closedOrDelayOrder
    public Observable<HttpResult<Object>> closedOrDelayOrder(long id, String reason, int isDelay, Integer delayTime, String fileGroupId,
                                                             int isEstateLegacy, int closeReasonId) {
        // isDelay is sent as "opType" and delayTime as "delayDay"; delayTime is boxed, so a null
        // value leaves it out.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("content", reason);
        map.put("opType", isDelay);
        map.put("delayDay", delayTime);
        map.put("fileGroupId", fileGroupId);
        map.put("isEstateLegacy", isEstateLegacy);
        map.put("closeReasonId", closeReasonId);

        return mApiService.closedOrDelayOrder(getBody(map));
    }

    // delayApprove
    public Observable<HttpResult<Object>> delayApprove(long id, int subStep, int isPass, String remark, String fileGroupId) {
        // Builds the same body as closedApprove; the two differ only in the service endpoint
        // called.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("subStep", subStep);
        map.put("isPass", isPass);
        map.put("content", remark);
        map.put("fileGroupId", fileGroupId);

        return mApiService.delayApprove(getBody(map));
    }

    // closedApprove
    public Observable<HttpResult<Object>> closedApprove(long id, int subStep, int isPass, String remark, String fileGroupId) {
        // Identical body to delayApprove, with the remark under "content" and attachments under
        // "fileGroupId".
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("subStep", subStep);
        map.put("isPass", isPass);
        map.put("content", remark);
        map.put("fileGroupId", fileGroupId);

        return mApiService.closedApprove(getBody(map));
    }

    // followUpOrder
    public Observable<HttpResult<Object>> followUpOrder(long id, int followUpType, String remark, String fileGroupId) {
        // followUpType is sent as "commentType" and the remark as "content".
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("commentType", followUpType);
        map.put("content", remark);
        map.put("fileGroupId", fileGroupId);

        return mApiService.followUpOrder(getBody(map));
    }

    // addAssociates
    public Observable<HttpResult<Object>> addAssociates(
            long id, List<Long> cooperateUserid, List<String> cooperateUsername, List<Float> hourProportion) {

        // Zips three parallel lists by index into cooperateList. The loop length comes from
        // cooperateUserid, so the name and proportion lists must be at least as long. Ids [7, 9],
        // names [A, B] and proportions [0.5, 0.5] give two entries: {7, A, 0.5} and {9, B, 0.5}.
        Map<String, Object> map = new HashMap<>();
        map.put("serviceId", id);
        List list = new ArrayList();
        for (int i = 0; i < cooperateUserid.size(); i++) {
            Map<String, Object> actionMap = new HashMap<>();
            actionMap.put("cooperateUserid", cooperateUserid.get(i));
            actionMap.put("cooperateUsername", cooperateUsername.get(i));
            actionMap.put("hourProportion", hourProportion.get(i));
            list.add(actionMap);
        }
        map.put("cooperateList", list);

        return mApiService.addAssociates(getBody(map));
    }

    // loadAssociatesList
    public Observable<HttpResult<List<WOAssociatesBean>>> loadAssociatesList(long id) {
        // The order id is sent under "serviceId".
        Map<String, Object> map = new HashMap<>();
        map.put("serviceId", id);
        return mApiService.loadAssociatesList(getBody(map));
    }

    // reportService
    public Observable<HttpResult<Object>> reportService(long organizationId, long precinctId, long serviceId, long serviceTypeId, String servicesNo) {
        // All five values are sent under the same names as the arguments; only servicesNo can be
        // null, and it is omitted when it is.
        Map<String, Object> map = new HashMap<>();
        map.put("organizationId", organizationId);
        map.put("precinctId", precinctId);
        map.put("serviceId", serviceId);
        map.put("serviceTypeId", serviceTypeId);
        map.put("servicesNo", servicesNo);
        return mApiService.reportService(getBody(map));
    }

    // loadCustomParam
    public Observable<HttpResult<WOCustomParamBean>> loadCustomParam(String customCode) {
        Map<String, Object> map = new HashMap<>();
        // The argument customCode is sent under the key "customerCode".
        map.put("customerCode", customCode);
        return mApiService.loadCustomParam(getBody(map));
    }

    //loadCustomParamList
    public Observable<HttpResult<List<WOCustomParamBean>>> loadCustomParamList(Integer customerTypeId, Long precinctId, Long userId) {
        // Forwarded as separate parameters; all three are boxed so callers can pass null.
        return mApiService.loadCustomParamList(customerTypeId, precinctId, userId);
    }

    // loadOrganizationInfo
    public Observable<HttpResult<DepartmentBean>> loadOrganizationInfo(Long organizationId) {
        // Forwarded directly, with no request body built here.
        return mApiService.loadOrganizationInfo(organizationId);
    }

    // loadPrecinctList
    public Observable<HttpResult<List<PrecinctBean>>> loadPrecinctList() {
        return mApiService.loadPrecinctList();
    }

    // loadHouseList
    public Observable<HttpResult<List<HouseBean>>> loadHouseList(long houseId) {
        // Forwarded directly; the house id is passed as a parameter, not in a JSON body.
        return mApiService.loadHouseList(houseId);
    }

    // searchHouse
    public Observable<HttpResult<List<HouseBean>>> searchHouse(String houseNo, int houseType, long precinctId) {
        // Forwarded directly as three parameters in the same order.
        return mApiService.searchHouse(houseNo, houseType, precinctId);
    }

    // loadOwnerByHouseId
    public Observable<HttpResult<OwnerBean>> loadOwnerByHouseId(long houseId) {
        return mApiService.loadOwnerByHouseId(houseId);
    }

    // loadRootDepartment
    public Observable<HttpResult<JSONObject>> loadRootDepartment() {
        // The fixed FUN_C_ID value is the only argument sent.
        return mApiService.loadRootDepartment(FUN_C_ID);
    }

    // loadDepartment
    public Observable<HttpResult<JSONObject>> loadDepartment(long id) {
        // Sends FUN_C_ID followed by the department id.
        return mApiService.loadDepartment(FUN_C_ID, id);
    }

    // loadDepartmentMembers
    public Observable<HttpResult<JSONArray>> loadDepartmentMembers(long id) {
        // Sends FUN_C_ID, the department id and a constant true as the third argument.
        return mApiService.loadDepartmentMembers(FUN_C_ID, id, true);
    }

    // searchUserFromServer
    public Observable<HttpResult<WOWrapperOrderBean<UserBean>>> searchUserFromServer(String key, int pageNum, int pageSize) {
        // Paging is passed through unchanged, with FUN_C_ID first and the constant true before the
        // page values.
        return mApiService.searchUserFromServer(FUN_C_ID, key, true, pageNum, pageSize);
    }

    // loadUserInfoById
    public Observable<HttpResult<UserBean>> loadUserInfoById(long id) {
        // Sends FUN_C_ID followed by the user id.
        return mApiService.loadUserInfoById(FUN_C_ID, id);
    }

    // loadOrderFlowBindUser
    public Observable<HttpResult<List<UserBean>>> loadOrderFlowBindUser(long precinctId, long serviceId, long actionId) {
        // All three ids are primitives and are sent even when 0.
        Map<String, Object> map = new HashMap<>();
        map.put("precinctId", precinctId);
        map.put("serviceId", serviceId);
        map.put("actionId", actionId);
        return mApiService.loadOrderFlowBindUser(getBody(map));
    }

    // orderPayment
    public Observable<HttpResult<WOChargeBean>> orderPayment(long id, String laborCost, String materialCost, String otherCost, int squareType, String remark) {
        // The three cost values are strings, so they reach the server as JSON strings, not
        // numbers; squareType is sent on every call.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("laborCost", laborCost);
        map.put("materialCost", materialCost);
        map.put("otherCost", otherCost);
        map.put("squareType", squareType);
        map.put("remark", remark);
        return mApiService.orderPayment(getBody(map));
    }

    // pendingOrder
    public Observable<HttpResult<Object>> pendingOrder(long id, String reason) {
        // A null reason is dropped, leaving only the id.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("reason", reason);
        return mApiService.pendingOrder(getBody(map));
    }

    // arriveOrder
    public Observable<HttpResult<Object>> arriveOrder(long id, String arriveRemark, String arriveFileGroupid) {
        // Remark and attachments are sent under "arriveRemark" and "arriveFileGroupid".
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("arriveRemark", arriveRemark);
        map.put("arriveFileGroupid", arriveFileGroupid);
        return mApiService.arriveOrder(getBody(map));
    }

    // backOrder
    public Observable<HttpResult<Object>> backOrder(long id, Long flowStepId, String backRemark, String backFileGroupid) {
        // backRemark and backFileGroupid are sent as "opRemark" and "opFileGroupid", the same keys
        // rejectOrder uses.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("flowStepId", flowStepId);
        map.put("opRemark", backRemark);
        map.put("opFileGroupid", backFileGroupid);
        return mApiService.backOrder(getBody(map));
    }

    // loadBackStepList
    public Observable<HttpResult<List<WOStepBean>>> loadBackStepList(long id) {
        // Forwarded directly with the order id.
        return mApiService.loadBackStepList(id);
    }

    // loadPrecinctListForQuality
    public Observable<HttpResult<List<PrecinctBean>>> loadPrecinctListForQuality() {
        // No arguments; forwarded directly.
        return mApiService.loadPrecinctListForQuality();
    }

    // loadPointByPrecinctId
    public Observable<HttpResult<List<PrecinctBean>>> loadPointByPrecinctId(long precinctId) {
        // Forwarded directly with the precinct id.
        return mApiService.loadPointByPrecinctId(precinctId);
    }

    // loadUpdatePointByNFC
    public Observable<HttpResult<Object>> loadUpdatePointByNFC(List<CheckPointNfcListBean> list) {
        // Uses the list overload of getBody, so the body is a JSON array of the beans' fields, and
        // null becomes "[]".
        return mApiService.loadUpdatePointByNFC(getBody(list));
    }

    // wareHouse
    public Observable<HttpResult<List<WOWarehouseBean>>> loadWareHouseList(String storeHouseName) {
        // The name filter is forwarded as given.
        return mApiService.loadWareHouseList(storeHouseName);
    }

    // material
    public Observable<HttpResult<List<WOMaterialDetailBean>>> loadMaterialList(int storeHouseId, String queryCondition, int pageIndex, int pageSize) {
        // materialClassId and stockStatus are fixed at 0 for every material query, so only the
        // store house, query and paging come from the caller.
        int materialClassId = 0;
        int stockStatus = 0;
        // Arguments are passed positionally, so their order must match the service method: store
        // house, class, stock status, query, page index, page size.
        return mApiService.loadMaterialList(storeHouseId, materialClassId, stockStatus, queryCondition, pageIndex, pageSize);
    }

    // applyMaterial
    public Observable<HttpResult<Object>> applyMaterial(WOMaterialApplyBean bean, List<WOMaterialItemBean> materialItemBeanList) {
        // Fields are copied one by one from the bean's getters; any getter that returns null
        // leaves its key out of the body.
        Map<String, Object> map = new HashMap<>();
        map.put("serviceId", bean.getServiceId());//	=	  工单ID
        map.put("usage", bean.getUsage());//	=	  用途
        map.put("drawDepartmentName", bean.getDrawDepartmentName());//	=	  领用部门
        map.put("drawDepartmentId", bean.getDrawDepartmentId());
        map.put("serviceNo", bean.getServiceNo());//	=	  工单编号
        map.put("remark", bean.getRemark());//	=	  备注
        map.put("serviceType", bean.getServiceType());//	=	  工单类型
        map.put("costDepartmentName", bean.getCostDepartmentName());//	=	  费用部门
        map.put("costDepartmentId", bean.getCostDepartmentId());
        // The item beans are nested as a JSON array through Gson's field reflection; a null list
        // omits the key.
        map.put("materialDetail", materialItemBeanList);
        map.put("businessType", bean.getBusinessType());
        map.put("storeHouseId", bean.getStoreHouseId());
        map.put("storeHouseName", bean.getStoreHouseName());
        map.put("inOutOpdate", bean.getInOutOpdate());
        return mApiService.applyMaterial(getBody(map));
    }

    // getMaterialReceiveList
    public Observable<HttpResult<List<WOMaterialReceiveBean>>> getMaterialReceiveList(long serviceId) {
        // Forwarded directly with the order id.
        return mApiService.getMaterialReceiveList(serviceId);
    }

    // delete material
    public Observable<HttpResult<Object>> onDelData(long id) {
        // The body is only {"id": n}.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return mApiService.onDelData(getBody(map));
    }

    // remindOrder
    public Observable<HttpResult<Object>> remindOrder(long serviceId) {
        // serviceId is sent under the key "id".
        Map<String, Object> map = new HashMap<>();
        map.put("id", serviceId);
        return mApiService.remindOrder(getBody(map));
    }

    // collaboratorRefuse
    public Observable<HttpResult<Object>> collaboratorRefuse(long id, String remark) {
        // The remark is sent under "refuseReason".
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("refuseReason", remark);
        return mApiService.collaboratorRefuse(getBody(map));
    }

    // collaboratorAccept
    public Observable<HttpResult<Object>> collaboratorAccept(long id) {
        // The body holds only the id.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return mApiService.collaboratorAccept(getBody(map));
    }

    // signIn
    public Observable<HttpResult<Object>> signIn() {
        // No arguments and no body; forwarded directly.
        return mApiService.signIn();
    }

    // signOut
    public Observable<HttpResult<Object>> signOut() {
        // No arguments and no body; forwarded directly.
        return mApiService.signOut();
    }

    // getSignInStatus
    public Observable<HttpResult<Object>> getSignInStatus() {
        // No arguments and no body; forwarded directly.
        return mApiService.getSignInStatus();
    }

    // dispatchTwiceOrder
    public Observable<HttpResult<Object>> dispatchTwiceOrder(long id, String dispatchingRemark, String fileGroupId, Long planAccomplishUserid, String requireDate, long serviceTypeid) {
        // A smaller version of dispatchOrder's body: no action fields, no user name and no
        // nextUserList, with the same "fileGroupid" and "serviceTypeid" spellings.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("dispatchingRemark", dispatchingRemark);
        map.put("fileGroupid", fileGroupId);
        map.put("planAccomplishUserid", planAccomplishUserid);
        map.put("requireDate", requireDate);
        map.put("serviceTypeid", serviceTypeid);
        return mApiService.dispatchTwiceOrder(getBody(map));
    }

    // loadApproveList
    public Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadApproveList(
            long precinctId, String key,
            Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid,
            String status, String searchStartDate, String searchEndDate,
            int pageNum, int pageSize) {

        // Same body shape as loadOverviewOrderList, with precinctId sent even when 0; only the
        // endpoint differs.
        Map<String, Object> map = new HashMap<>();
        map.put("precinctId", precinctId);
        map.put("key", key);
        map.put("searchFlag", searchFlag);
        map.put("serviceStyle", serviceStyle);
        map.put("serviceStatus", serviceStatus);
        map.put("servicePropertyid", servicePropertyid);
        map.put("serviceLevelId", serviceLevelId);
        map.put("serviceSourceid", serviceSourceid);
        map.put("status", status);
        map.put("searchStartDate", searchStartDate);
        map.put("searchEndDate", searchEndDate);

        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        return mApiService.loadApproveList(getBody(map));
    }

    // assignApprove
    public Observable<HttpResult<Object>> assignApprove(long serviceId, String approveResult, String approveReason, String cancelReason) {
        // Every value except serviceId is a string that is omitted when null.
        Map<String, Object> map = new HashMap<>();
        map.put("serviceId", serviceId);
        map.put("approveResult", approveResult);
        map.put("approveReason", approveReason);
        map.put("cancelReason", cancelReason);

        return mApiService.assignApprove(getBody(map));
    }

    // applyDepartmentAudit
    public Observable<HttpResult<Object>> applyDepartmentAudit(long id, String content) {
        // The body holds the id and the content text; a null content is omitted.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("content", content);

        return mApiService.applyDepartmentAudit(getBody(map));
    }

    // departmentAudit
    public Observable<HttpResult<Object>> departmentAudit(long id, Integer subStep, Integer isPass) {
        // subStep and isPass are boxed, so passing null leaves them out and sends only the id.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("subStep", subStep);
        map.put("isPass", isPass);

        return mApiService.departmentAudit(getBody(map));
    }

    // construct
    public Observable<HttpResult<Object>> constructOrder(long serviceId, String content, String fileGroupId) {
        // serviceId is sent under "id" and attachments under "fileGroupid".
        Map<String, Object> map = new HashMap<>();
        map.put("id", serviceId);
        map.put("content", content);
        map.put("fileGroupid", fileGroupId);
        return mApiService.constructOrder(getBody(map));
    }

}
