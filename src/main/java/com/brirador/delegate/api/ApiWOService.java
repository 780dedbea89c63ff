/*
 * Declares the Retrofit endpoints for the work-order service, each returning an RxJava Observable
 * of HttpResult. They cover logins, menus, order classification, styles and templates, to-do
 * counts and filtered order lists. They also cover each step of an order's lifecycle: accept,
 * reject, recall, dispatch, transfer, assist, arrive, construct, suspend, complete, close, void
 * and visit. The rest handle organization and user lookup, property and owner lookup, materials
 * and warehouses, quality check points and staff sign-in. Most calls post a RequestBody whose
 * fields the caller builds; others pass ids and filters as query parameters or take no arguments.
 * Every method carries the serviceType header with the javaWorkOrder value.
 */
package com.brirador.delegate.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.http.result.HttpResult;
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
import com.brirador.delegate.bean.work_order.material.WOMaterialDetailBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialReceiveBean;
import com.brirador.delegate.bean.work_order.material.WOWarehouseBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths come in two forms. Those starting with a slash, such as the flow-step, arrive and sign-in
 * calls, resolve against the base URL's host root; the rest resolve under the base URL's path. The
 * two forms reach the same prefix only when the base URL has no path. The three login calls add
 * their own marker header (WOLogin, ENC_DES or ssoLogin). loginSSO also sends appClientType and
 * appId as per-call headers and has a fixed srcSys=v8 query in its path. Department and user
 * lookups take a funcid header. Retrofit omits null boxed Integer or Long query arguments from the
 * URL.
 */
public interface ApiWOService {
    /**
     * Header serviceType with value javaWorkOrder, attached to every endpoint in this interface.
     * Most get it through this constant; the point lookup and quality project list calls get it
     * through an identical literal string.
     */
    String SERVICE_TYPE = "serviceType:javaWorkOrder";
    /**
     * Adds a serviceQuality header with value 1 alongside SERVICE_TYPE on quality endpoints. Only
     * the NFC point update uses this constant. The point lookup and quality project list repeat
     * the same text as literals, so editing the constant does not change those two calls.
     */
    String SERVICE_TYPE_QUALITY = "serviceQuality:1";
    /**
     * Relative path for uploading files through the gateway prefix. It has no leading slash, so it
     * resolves under the base URL's path.
     */
    String UPLOAD_PATH = "api/zuul/fastdfs/fastdfs/upload-files-standard";
    /**
     * Download counterpart of UPLOAD_PATH under the same prefix, also resolved relative to the
     * base URL's path.
     */
    String DOWNLOAD_PATH = "api/zuul/fastdfs/fastdfs/downloadFile";

    /**
     * ====我的工单模块====
     */
    //1.1 工单登录
    @Headers({SERVICE_TYPE, "WOLogin:1"})
    @POST("api/oauth/login")
    Observable<HttpResult<Object>> login(@Body RequestBody bodyInfo);

    //1.2 H5工单登录
    @Headers({SERVICE_TYPE, "ENC_DES:1"})
    @POST("api/oauth/remote/call")
    Observable<HttpResult<List<JSONObject>>> loginH5(@Body RequestBody bodyInfo);

    //1.3 免登录接口
    @Headers({SERVICE_TYPE, "ssoLogin:1"})
    @POST("api/oauth/sso?srcSys=v8")
    Observable<HttpResult<Object>> loginSSO(@Query("token") String token, @Header("appClientType") String appClientType, @Header("appId") String appId);

    //2.1 工单菜单
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getMyMenu")
    Observable<HttpResult<WOMenuWrapperBean>> loadMenus();

    //3.1 工单分类列表
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getServiceType")
    Observable<HttpResult<List<WOClassifyBean>>> loadOrderClassify(@Body RequestBody bodyInfo);

    //3.2 工单风格列表
    @GET("api/service/service-wygl/getStyleList")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<List<WOStyleBean>>> loadOrderStyleList();

    //3.3 工单流程绑定人员
    @Headers(SERVICE_TYPE)
    @POST("api/service/groupuser/getGroupUserByPrecinctFlow")
    Observable<HttpResult<List<UserBean>>> loadOrderFlowBindUser(@Body RequestBody bodyInfo);

    //4.1 今日超时以及响应时间统计
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getTopCount")
    Observable<HttpResult<WOTodayInfoCountBean>> loadTodayInfoCount(@Body RequestBody bodyInfo);

    //4.2 待办数量根据工单状态分组统计
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getTodoCount")
    Observable<HttpResult<HashMap<String, Integer>>> loadTodoCount(@Body RequestBody bodyInfo);

    //4.3 工单接口-待办工单(未处理)-带搜索条件
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getListTodo")
    Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadTodoOrderList(@Body RequestBody bodyInfo);

    //4.4 工单接口-待办工单(已处理)-带搜索条件
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getListDone")
    Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadMyHandleOrderList(@Body RequestBody bodyInfo);

    //4.5 工单接口-待办工单(待审批)-带搜索条件
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getListApprove")
    Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadApproveList(@Body RequestBody bodyInfo);

    //4.5_1 工单接口-待办工单(传阅工单)-带搜索条件
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getListCopy")
    Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadBackAccessOrderList(@Body RequestBody bodyInfo);

    //4.6 工单接口-待办工单(转我的)-带搜索条件
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getListSendToMe")
    Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadSendToMeOrderList(@Body RequestBody bodyInfo);

    //4.7 工单接口-待办工单(全部工单)-带搜索条件
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getListOverview")
    Observable<HttpResult<WOWrapperOrderBean<WorkOrderBean>>> loadOverviewOrderList(@Body RequestBody bodyInfo);

    //4.8 加载服务过程接口
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getById")
    Observable<HttpResult<JSONObject>> loadOrderById(@Body RequestBody bodyInfo);

    //4.9 获取项目列表
    @GET("api/service/precinct/getProjectListByUser")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<List<PrecinctBean>>> loadPrecinctList();

    //4.10 工单受理
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/acceptService")
    Observable<HttpResult<Object>> acceptOrder(@Body RequestBody bodyInfo);

    //4.11 驳回
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/rejectService")
    Observable<HttpResult<Object>> rejectOrder(@Body RequestBody bodyInfo);

    //4.12 驳回流程列表
    @GET("/api/service/flowstep/listBackStep")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<List<WOStepBean>>> loadBackStepList(@Query("id") long id);

    //4.13 撤单
    @Headers(SERVICE_TYPE)
    @POST("/api/service/service-wygl/backService")
    Observable<HttpResult<Object>> backOrder(@Body RequestBody bodyInfo);

    //4.14 工单作废
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/void")
    Observable<HttpResult<Object>> invalidOrder(@Body RequestBody bodyInfo);

    //4.15 到场
    @Headers(SERVICE_TYPE)
    @POST("/api/service/service-wygl/arrive")
    Observable<HttpResult<Object>> arriveOrder(@Body RequestBody bodyInfo);

    //4.16 创建工单
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/add")
    Observable<HttpResult<JSONObject>> createOrder(@Body RequestBody bodyInfo);

    //4.16_1 创建简单工单
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/addSimple")
    Observable<HttpResult<JSONObject>> createSimpleOrder(@Body RequestBody bodyInfo);

    //4.17 根据项目Id、工单类型以及工单风格获取模板列表
    @GET("api/service/service-wygl/getFlowByPrecinctIdAndStyleId")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<JSONObject>> loadTemplateByPrecinctId(@Query("styleId") int styleId, @Query("precinctId") long precinctId, @Query("kindId") int kindId, @Query("serviceSourceid") Integer serviceSourceid, @Query("serviceAreaid") Integer serviceAreaid);

    //4.18 查询房产子节点
    @GET("api/owner/owner-rest/house/house-child-tree")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<List<HouseBean>>> loadHouseList(@Query("houseId") long houseId);

    //4.19 查询业主信息
    @Headers(SERVICE_TYPE)
    @POST("api/owner/owner-rest/resultInfo")
    Observable<HttpResult<OwnerBean>> loadOwnerByHouseId(@Query("houseId") long houseId);

    //4.20 查询流程模板字典
    @Headers(SERVICE_TYPE)
    @POST("api/service/customParam/getCustomParamByCode")
    Observable<HttpResult<WOCustomParamBean>> loadCustomParam(@Body RequestBody bodyInfo);

    //4.21 查询流程模板字典列表
    @Headers(SERVICE_TYPE)
    @GET("api/service/customParam/getYdwgParam")
    Observable<HttpResult<List<WOCustomParamBean>>> loadCustomParamList(@Query("customerTypeId") int customerTypeId, @Query("precinctId") long precinctId, @Query("userId") long userId);

    //4.22 工单接口-派单确认
    @Headers(SERVICE_TYPE)
    @POST("api/service/service/assignApprove")
    Observable<HttpResult<Object>> assignApprove(@Body RequestBody bodyInfo);

    //4.23 工单接口-派单
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/assignService")
    Observable<HttpResult<Object>> dispatchOrder(@Body RequestBody bodyInfo);

    //4.24 工单接口-工单转派二次派单
    @Headers(SERVICE_TYPE)
    @POST("/api/service/service-wygl/assignTwice")
    Observable<HttpResult<Object>> dispatchTwiceOrder(@Body RequestBody bodyInfo);

    //4.25 工单接口-工单转派
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/transfer")
    Observable<HttpResult<Object>> transferOrder(@Body RequestBody bodyInfo);

    //4.26 工单接口-工单协办
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/distribute")
    Observable<HttpResult<Object>> addAssociates(@Body RequestBody bodyInfo);

    //4.27 工单接口-工单协办列表
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/getCooperateList")
    Observable<HttpResult<List<WOAssociatesBean>>> loadAssociatesList(@Body RequestBody bodyInfo);

    //4.28 工单接口-工单协办确认
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/collaboratorAccept")
    Observable<HttpResult<Object>> collaboratorAccept(@Body RequestBody bodyInfo);

    //4.29 工单接口-工单协办拒绝
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/collaboratorRefuse")
    Observable<HttpResult<Object>> collaboratorRefuse(@Body RequestBody bodyInfo);

    //4.30 工单接口-工单加载部门
    @GET("api/system/organization/get-child-organization-form-standard")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<JSONObject>> loadDepartment(@Header("funcid") String funcid, @Query("id") long id);

    //4.31 工单接口-工单加载部门员工
    @GET("api/system/user/list-user-by-organizationId")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<JSONArray>> loadDepartmentMembers(@Header("funcid") String funcid, @Query("organizationId") long id, @Query("UserStatesFilter") boolean UserStatesFilter);

    //4.32 工单接口-工单待办回复
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/reply")
    Observable<HttpResult<Object>> replyOrder(@Body RequestBody bodyInfo);

    //4.33 上报接口
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-app/upgradeByCIOT")
    Observable<HttpResult<Object>> reportService(@Body RequestBody bodyInfo);

    //4.34 工单接口-工单加载数据字典
    @Headers(SERVICE_TYPE)
    @POST("api/system/dictionary/getDictionary")
    Observable<HttpResult<DictionaryBean>> loadDictionary(@Body RequestBody bodyInfo);

    //4.35 工单接口-工单签收
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/confirmService")
    Observable<HttpResult<Object>> confirmOrder(@Body RequestBody bodyInfo);

    //4.36 工单接口-工单完成
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/accomplishService")
    Observable<HttpResult<Object>> completeOrder(@Body RequestBody bodyInfo);

    //工单接口-加载部门信息
    @GET("api/system/organization/get-organization-form-standard")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<DepartmentBean>> loadOrganizationInfo(@Query("id") Long organizationId);

    //工单接口-加载人员信息
    @GET("api/system/user/get-user-form-standard")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<UserBean>> loadUserInfoById(@Header("funcid") String funcid, @Query("id") long id);

    //4.37 工单接口-工单(全部)加载部门
    @GET("api/system/organization/get-orgtree-form-standard")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<JSONObject>> loadRootDepartment(@Header("funcid") String funcid);

    //4.38 工单接口-工单添加流水
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/comment")
    Observable<HttpResult<Object>> followUpOrder(@Body RequestBody bodyInfo);

    //4.39 工单接口-工单抄送转发
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/send")
    Observable<HttpResult<Object>> copySendOrder(@Body RequestBody bodyInfo);

    //4.40 工单部门审批申请
    @Headers(SERVICE_TYPE)
    @POST("/api/service/service-wygl/applyDepartmentAudit")
    Observable<HttpResult<Object>> applyDepartmentAudit(@Body RequestBody bodyInfo);

    //4.41 工单部门审批申请确认
    @Headers(SERVICE_TYPE)
    @POST("/api/service/service-wygl/departmentAuditApprove")
    Observable<HttpResult<Object>> departmentAudit(@Body RequestBody bodyInfo);

    //4.42 获取仓库列表
    @GET("api/service/store/getMobileList")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<List<WOWarehouseBean>>> loadWareHouseList(@Query("StoreHouseName") String storeHouseName);

    //4.43 通过NFC设置点位信息
    @Headers({SERVICE_TYPE, SERVICE_TYPE_QUALITY})
    @POST("api/quality/checkPoint/updatePointByNFC")
    Observable<HttpResult<Object>> loadUpdatePointByNFC(@Body RequestBody bodyInfo);

    //4.44 根据项目查询点位信息
    @GET("api/quality/checkPoint/getPointByPrecinctId")
    @Headers({"serviceType:javaWorkOrder", "serviceQuality:1"})
    Observable<HttpResult<List<PrecinctBean>>> loadPointByPrecinctId(@Query("precinctId") long precinctId);

    //4.45 获取品质项目列表
    @GET("api/quality/precinct/getProjectListByUser")
    @Headers({"serviceType:javaWorkOrder", "serviceQuality:1"})
    Observable<HttpResult<List<PrecinctBean>>> loadPrecinctListForQuality();

    //4.46 工单接口-工单申请预算(材料申请)
    @Headers(SERVICE_TYPE)
    @POST("api/service/application-form/save")
    Observable<HttpResult<Object>> applyMaterial(@Body RequestBody bodyInfo);

    //4.47 获取材料领用列表
    @GET("api/service/application-form/getList")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<List<WOMaterialReceiveBean>>> getMaterialReceiveList(@Query("service_id") long id);

    //4.47_1 删除材料领用
    @Headers(SERVICE_TYPE)
    @POST("api/service/application-form/delete")
    Observable<HttpResult<Object>> onDelData(@Body RequestBody bodyInfo);

    //4.48 获取材料列表
    @GET("api/service/material/getList")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<List<WOMaterialDetailBean>>> loadMaterialList(@Query("storeHouseId") int storeHouseId, @Query("materialClassID") int materialClassID, @Query("stockStatus") int stockStatus, @Query("queryCondition") String queryCondition, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    //4.49 工单接口-工单缴费
    @Headers(SERVICE_TYPE)
    @POST("/api/service/service/charge")
    Observable<HttpResult<WOChargeBean>> orderPayment(@Body RequestBody bodyInfo);

    //4.50 工单接口-工单关闭
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/close")
    Observable<HttpResult<Object>> closedOrDelayOrder(@Body RequestBody bodyInfo);

    //4.51 工单接口-工单延期审批申请
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/delayApprove")
    Observable<HttpResult<Object>> delayApprove(@Body RequestBody bodyInfo);

    //4.52 工单接口-工单关闭审批申请
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/closeApprove")
    Observable<HttpResult<Object>> closedApprove(@Body RequestBody bodyInfo);

    //4.55 获取人员签到状态
    @GET("/api/service/user-sign/getSignInStatus")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<Object>> getSignInStatus();

    //4.56 人员签退
    @POST("/api/service/user-sign/signOut")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<Object>> signOut();

    //4.57 人员签到
    @POST("/api/service/user-sign/signIn")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<Object>> signIn();

    //4.58 搜索人员
    @POST("api/system/user/getUserListByUserName")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<WOWrapperOrderBean<UserBean>>> searchUserFromServer(@Header("funcid") String funcid,
                                                                              @Query("userName") String userName,
                                                                              @Query("UserStatesFilter") boolean UserStatesFilter,
                                                                              @Query("pageIndex") int pageIndex,
                                                                              @Query("pageSize") int pageSize);

    //4.59 搜索房产
    @GET("api/owner/owner-rest/house/house-tree-search")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<List<HouseBean>>> searchHouse(
            @Query("houseName") String houseName,
            @Query("houseType") int houseType,
            @Query("precinctId") long precinctId
    );

    //4.60 工单接口-工单施工
    @Headers(SERVICE_TYPE)
    @POST("/api/service/service-wygl/construct")
    Observable<HttpResult<Object>> constructOrder(@Body RequestBody bodyInfo);

    //4.61 工单接口-工单挂起
    @Headers(SERVICE_TYPE)
    @POST("/api/service/service-wygl/pendingService")
    Observable<HttpResult<Object>> pendingOrder(@Body RequestBody bodyInfo);

    //4.62 工单接口-工单催办
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-app/remind")
    Observable<HttpResult<Object>> remindOrder(@Body RequestBody bodyInfo);

    //4.63 工单接口-工单回访
    @Headers(SERVICE_TYPE)
    @POST("api/service/service-wygl/visit")
    Observable<HttpResult<Object>> visitOrder(@Body RequestBody bodyInfo);

}
