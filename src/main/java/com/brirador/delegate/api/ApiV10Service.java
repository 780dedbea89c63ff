/*
 * Declares Retrofit endpoints that each return an RxJava Observable wrapping an HttpResult. They
 * cover account login, staff and department lookup, to-dos, menus, app upgrade, password change,
 * messages, push settings and code-based login. A static serviceType header splits the calls into
 * two groups. The first nine methods all post a RequestBody to the same relative path and carry
 * the v10ApiCode value, so only the body content tells those requests apart. The remaining methods
 * use named paths and the javaWorkOrder value. The interface itself holds no state.
 */
package com.brirador.delegate.api;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonArray;
import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.bean.V10.AccountInfoBean;
import com.brirador.delegate.bean.V10.B_VerificationCode;
import com.brirador.delegate.bean.V10.TipInfoBean;
import com.brirador.delegate.bean.V10.V10MenuBean;
import com.brirador.delegate.bean.V10.V10MessageBean;
import com.brirador.delegate.bean.V10.V10TodoBean;
import com.brirador.delegate.bean.V10.V10TodoCategory;
import com.brirador.delegate.bean.V10.V10UserBean;
import com.brirador.delegate.bean.V10.ZYAccountInfoBean;
import com.brirador.delegate.bean.work_order.WOWrapperOrderBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Result types vary by method. Some return beans or lists of beans, others a raw Gson JsonArray or
 * fastjson JSONObject, and some Object, so for those the caller must read or ignore the payload
 * itself.
 */
public interface ApiV10Service {
    /**
     * Relative path shared by endpoints 1 to 9. It has no leading slash, so it resolves under the
     * base URL's path rather than the host root.
     */
    String API_CODE = "apiCode";
    /**
     * Retrofit splits this string at the colon into a header named serviceType with value
     * v10ApiCode, and adds it to every method annotated with it.
     */
    String SERVICE_TYPE = "serviceType:v10ApiCode";
    /**
     * Same header name with value javaWorkOrder. The string equals ApiWOService.SERVICE_TYPE, so
     * calls from both interfaces carry an identical header.
     */
    String SERVICE_TYPE_JAVA = "serviceType:javaWorkOrder";

    /**
     * 1.V10用户登录
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<AccountInfoBean>>> login(@Body RequestBody bodyInfo);

    /**
     * 2.获取员工部门信息
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<V10UserBean>>> loadDepartmentInfo(@Body RequestBody bodyInfo);

    /**
     * 3.获取员工信息
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<JsonArray>> loadUserInfo(@Body RequestBody bodyInfo);

    /**
     * 4.模糊搜索员工信息
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<V10UserBean>>> searchEmployees(@Body RequestBody bodyInfo);

    /**
     * 5.加载V10待办
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<V10TodoBean>>> loadTodoList(@Body RequestBody bodyInfo);

    /**
     * 6.加载V10待办状态
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<JsonArray>> loadTodoStatus(@Body RequestBody bodyInfo);

    /**
     * 7.加载V10个人功能菜单
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<List<V10MenuBean>>> loadMenus(@Body RequestBody bodyInfo);

    /**
     * 8.升级应用
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<Object>> upgradeApp(@Body RequestBody bodyInfo);

    /**
     * 9.修改密码
     */
    @Headers(SERVICE_TYPE)
    @POST(API_CODE)
    Observable<HttpResult<JsonArray>> changePassword(@Body RequestBody bodyInfo);

    /**
     * 10.V10消息
     */
    @Headers(SERVICE_TYPE_JAVA)
    @POST("api/notice/management/get-messageListByBusinessKind")
    Observable<HttpResult<WOWrapperOrderBean<V10MessageBean>>> loadMessageList(@Body RequestBody bodyInfo);

    /**
     * Marks one message as read by its id. The id is sent as the id query parameter on a GET with
     * no body, and the Object result carries no typed data.
     */
    @GET("api/notice/management/update-messageReadFlag")
    @Headers(SERVICE_TYPE_JAVA)
    Observable<HttpResult<Object>> updateMessageStatus(@Query("id") long id);

    /**
     * 11.获取待办分类
     */
    @Headers(SERVICE_TYPE_JAVA)
    @POST("api/backlog/myBackLog/getCategories")
    Observable<HttpResult<V10TodoCategory>> loadTodoCategories(@Body RequestBody bodyInfo);

    /**
     * 12.获取菜单待办数据
     */
    @GET("api/backlog/myBackLog/backlogWarn")
    @Headers(SERVICE_TYPE_JAVA)
    Observable<HttpResult<JSONObject>> getMenuTodoCount(@Query("userId") String userId, @Query("account") String account);

    /**
     * 13.根据用户id获取用户关怀提示信息
     */
    @GET("api/hr/employeeCare/getUserCaseByUserId")
    @Headers(SERVICE_TYPE_JAVA)
    Observable<HttpResult<TipInfoBean>> getUserCaseByUserId(@Query("userId") long userId);

    /**
     * 14.设置消息推送
     */
    @GET("api/notice/UpdateIsPush")
    @Headers(SERVICE_TYPE_JAVA)
    Observable<HttpResult<Boolean>> setPushNotify(@Query("account") String userName, @Query("isPush") int push);

    /**
     * 15.查询消息推送设置信息
     */
    @GET("api/notice/isPush")
    @Headers(SERVICE_TYPE_JAVA)
    Observable<HttpResult<Integer>> isPush(@Query("account") String account);

    /**
     * 16.推送消息设置上传
     */
    @Headers(SERVICE_TYPE_JAVA)
    @POST("api/notice/receiveAppClient")
    Observable<HttpResult<Object>> uploadDevice(@Body RequestBody bodyInfo);

    /**
     * Posts a caller-built body to the oauth sendVerificationCode path and parses the reply into
     * B_VerificationCode.
     */
    @Headers(SERVICE_TYPE_JAVA)
    @POST("api/oauth/oauth/sendVerificationCode")
    Observable<HttpResult<B_VerificationCode>> sendVerificationCode(@Body RequestBody bodyInfo);

    /**
     * Posts a body to the oauth login/verifyCode path and parses the reply into a single
     * ZYAccountInfoBean. That is a different type from the List<AccountInfoBean> returned by
     * login, so the two login paths cannot share result handling.
     */
    @Headers(SERVICE_TYPE_JAVA)
    @POST("api/oauth/oauth/login/verifyCode")
    Observable<HttpResult<ZYAccountInfoBean>> verifyCode(@Body RequestBody bodyInfo);
}
