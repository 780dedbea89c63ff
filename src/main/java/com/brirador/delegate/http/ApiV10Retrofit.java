/*
 * Builds the request for each V10 call and returns the matching ApiV10Service Observable without
 * subscribing to it. A lazily created singleton holds the service, made once from RetrofitHelper's
 * Retrofit. Numeric-code calls start from code(), which puts NWCode into a fresh map, then add
 * their fields and turn the map into a JSON body through getBody. The other calls fill a plain
 * map, serialise a DTO, or pass their arguments straight to the service with no body built here.
 */
package com.brirador.delegate.http;

import com.brirador.core.http.RetrofitHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.api.ApiV10Service;
import com.brirador.delegate.bean.V10.AccountInfoBean;
import com.brirador.delegate.bean.V10.B_VerificationCode;
import com.brirador.delegate.bean.V10.TipInfoBean;
import com.brirador.delegate.bean.V10.V10MenuBean;
import com.brirador.delegate.bean.V10.V10MessageBean;
import com.brirador.delegate.bean.V10.V10TodoBean;
import com.brirador.delegate.bean.V10.V10TodoCategory;
import com.brirador.delegate.bean.V10.V10UserBean;
import com.brirador.delegate.bean.V10.ZYAccountInfoBean;
import com.brirador.delegate.bean.V10.dto.AppClientDTO;
import com.brirador.delegate.bean.work_order.WOWrapperOrderBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * V10 back end: the numeric-code calls go to the single apiCode path with their NWCode in the body
 * (DataConvertInterceptor moves it into the envelope's head), the Java calls to their own paths.
 * Codes: 1 login, 9007 user info, 900601 employee search, 900602 department info, 2501 menus,
 * 253203 to-do list, 253204 to-do status, 4010 upgrade, 3 password change.
 */
public class ApiV10Retrofit {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile ApiV10Retrofit mInstance = null;
    private ApiV10Service mApiService;

    private ApiV10Retrofit() {
        // The service is made once, bound to whatever Retrofit RetrofitHelper returns at first
        // use, and every call of this class goes through it.
        mApiService = RetrofitHelper.getInstance().getRetrofit().create(ApiV10Service.class);
    }

    /**
     * The outer check skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from each building an instance.
     */
    public static ApiV10Retrofit getInstance() {
        if (mInstance == null) {
            synchronized (ApiV10Retrofit.class) {
                if (mInstance == null) {
                    mInstance = new ApiV10Retrofit();
                }
            }
        }
        return mInstance;
    }

    private RequestBody getBody(Object data) {
        // A new Gson is built on every call; with its default settings, map entries whose value is
        // null are left out of the JSON, so a null argument means the key is absent rather than
        // sent as null.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(data));
    }

    /**
     * Each call gets its own mutable map, so the fields one request adds never reach another.
     */
    private Map<String, Object> code(String nwCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("NWCode", nwCode);
        return map;
    }

    // dataFlag: "" 登录, "1" SaaS 取账号列表, "2" 以选定的账号 accountId 登录
    public Observable<HttpResult<List<AccountInfoBean>>> login(String account, String password, String dataFlag, String accountId) {
        // All four keys are put every time; a null dataFlag or accountId is dropped by Gson in
        // getBody instead of going out as null.
        Map<String, Object> map = code("1");
        map.put("Account", account);
        map.put("Password", password);
        map.put("dataFlag", dataFlag);
        map.put("AccountID", accountId);
        return mApiService.login(getBody(map));
    }

    public Observable<HttpResult<List<V10MenuBean>>> loadMenus(long userId, long organizationId, long enterpriseId, String userName) {
        Map<String, Object> map = code("2501");
        map.put("UserID", userId);
        map.put("OrganizationID", organizationId);
        map.put("EnterpriseID", enterpriseId);
        map.put("UserName", userName);
        // OSType is always sent as Android, whatever the caller.
        map.put("OSType", "Android");
        return mApiService.loadMenus(getBody(map));
    }

    public Observable<HttpResult<List<V10TodoBean>>> loadTodoList(long userId) {
        Map<String, Object> map = code("253203");
        map.put("UserID", userId);
        return mApiService.loadTodoList(getBody(map));
    }

    public Observable<HttpResult<JsonArray>> loadTodoStatus(long userId) {
        Map<String, Object> map = code("253204");
        map.put("UserID", userId);
        return mApiService.loadTodoStatus(getBody(map));
    }

    /**
     * UserID is a String here, so Gson writes it as a JSON string, whereas loadTodoList and
     * loadTodoStatus take a long and send a JSON number.
     */
    public Observable<HttpResult<JsonArray>> loadUserInfo(String userId) {
        Map<String, Object> map = code("9007");
        map.put("UserID", userId);
        return mApiService.loadUserInfo(getBody(map));
    }

    public Observable<HttpResult<List<V10UserBean>>> loadDepartmentInfo(String parentId, String organizationId, int superLevel, int lowerLevel) {
        Map<String, Object> map = code("900602");
        map.put("ParentID", parentId);
        map.put("OrganizationID", organizationId);
        map.put("SuperLevel", superLevel);
        map.put("LowerLevel", lowerLevel);
        return mApiService.loadDepartmentInfo(getBody(map));
    }

    public Observable<HttpResult<List<V10UserBean>>> searchEmployees(String keyWord) {
        Map<String, Object> map = code("900601");
        map.put("KeyWord", keyWord);
        return mApiService.searchEmployees(getBody(map));
    }

    public Observable<HttpResult<JsonArray>> changePassword(String account, String oldPassword, String newPassword) {
        Map<String, Object> map = code("3");
        map.put("Account", account);
        map.put("OldPassword", oldPassword);
        map.put("NewPassword", newPassword);
        return mApiService.changePassword(getBody(map));
    }

    public Observable<HttpResult<Object>> upgradeApp(String softName) {
        Map<String, Object> map = code("4010");
        map.put("SoftName", softName);
        return mApiService.upgradeApp(getBody(map));
    }

    /**
     * The DTO itself becomes the body, with no NWCode key added.
     */
    public Observable<HttpResult<Object>> uploadDevice(AppClientDTO client) {
        return mApiService.uploadDevice(getBody(client));
    }

    /**
     * These keys are camel case and carry no NWCode; pageIndex goes out under pageNum, and a null
     * status is dropped from the JSON.
     */
    public Observable<HttpResult<WOWrapperOrderBean<V10MessageBean>>> loadMessageList(Integer status, String userId, int pageIndex, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("userId", userId);
        map.put("pageNum", pageIndex);
        map.put("pageSize", pageSize);
        return mApiService.loadMessageList(getBody(map));
    }

    /**
     * Passed straight to the service as a parameter; no JSON body is built here.
     */
    public Observable<HttpResult<Object>> updateMessageStatus(long msgId) {
        return mApiService.updateMessageStatus(msgId);
    }

    public Observable<HttpResult<Integer>> isPush(String account) {
        return mApiService.isPush(account);
    }

    public Observable<HttpResult<TipInfoBean>> getUserCaseByUserId(Long userId) {
        return mApiService.getUserCaseByUserId(userId);
    }

    public Observable<HttpResult<Boolean>> setPushNotify(String account, int status) {
        return mApiService.setPushNotify(account, status);
    }

    /**
     * The service takes userId before code, so the two arguments are handed over in the reverse of
     * this method's order.
     */
    public Observable<HttpResult<JSONObject>> getMenuTodoCount(String code, String userId) {
        return mApiService.getMenuTodoCount(userId, code);
    }

    public Observable<HttpResult<V10TodoCategory>> loadTodoCategories(String userId, List<String> todoId, Long sourceId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("todoId", todoId);
        map.put("sourceId", sourceId);
        return mApiService.loadTodoCategories(getBody(map));
    }

    /**
     * Like verifyCode below, a plain map with no NWCode, the number going under the key phone.
     */
    public Observable<HttpResult<B_VerificationCode>> sendVerificationCode(String phoneNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phoneNum);
        return mApiService.sendVerificationCode(getBody(map));
    }

    public Observable<HttpResult<ZYAccountInfoBean>> verifyCode(String phoneNum, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phoneNum);
        map.put("code", code);
        return mApiService.verifyCode(getBody(map));
    }
}
