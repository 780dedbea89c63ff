/*
 * Declares the Retrofit calls for house inspection and handover: buildings, rooms and batches,
 * inspection users and responsible units, problem records and their state changes, offline data,
 * customer info and completion steps. Almost every method posts a RequestBody to its own path
 * under api/checkhouse with the static serviceType header, and returns an RxJava Observable of
 * HttpResult around the payload. loginSSO and loadCustomParamList are the two that send no body;
 * they pass their inputs as query parameters and headers instead. Payloads range from typed beans
 * and lists to Integer, String, Object and raw JSON trees.
 */
package com.brirador.delegate.api;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.BuildingBean;
import com.brirador.delegate.bean.check_house.BuildingProblemBean;
import com.brirador.delegate.bean.check_house.CheckHouseUnReadBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckUserBean;
import com.brirador.delegate.bean.check_house.CommunityBean;
import com.brirador.delegate.bean.check_house.CustomInfoBean;
import com.brirador.delegate.bean.check_house.HouseStateBean;
import com.brirador.delegate.bean.check_house.ProblemAttentionBean;
import com.brirador.delegate.bean.check_house.ReportClassBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomModelBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.bean.check_house.RoomResultBean;
import com.brirador.delegate.bean.check_house.SSOBean;
import com.brirador.delegate.bean.work_order.WOCustomParamBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Several comments repeat across different endpoints, so the path, not the comment, identifies the
 * call. getChildBatchList and getRandomUserBatchList share one label, as do randomCheckProblem and
 * randomCheckBatchProblem, loadCustomParam and loadCustomParamList, and both community loaders.
 * updateProblem and editProblem hit different paths and return Integer and Object respectively.
 * The JSON-tree results also come from two libraries: getCheckHouseProblemListForDown,
 * getHouseTreeByUserId and getHouseListByUserId return fastjson's JSONObject, while
 * getOfflinePublicParam returns Gson's JsonObject. Callers must read each result with its own
 * library's API.
 */
public interface ApiService {
    /**
     * Retrofit splits this at the first colon into a header serviceType with value javaCheckHouse.
     * Every method here declares it, including the GET and loginSSO, so this value is what sets
     * these requests apart from ApiLearnService's netApiCode requests.
     */
    String SERVICE_TYPE = "serviceType:javaCheckHouse";
    String SSO_LOGIN = "api/oauth/sso";

    /**
     * Sends no body. The token is added as a query parameter after the srcSys=v8 already in the
     * path, and appClientType and appId travel as per-call headers next to the static serviceType
     * and ssoLogin:1. Retrofit drops any query or header whose argument is null, so a null token
     * sends the request with only srcSys in the query. The result is a single SSOBean, not a list.
     */
    @Headers({SERVICE_TYPE, "ssoLogin:1"})
    @POST("api/oauth/sso?srcSys=v8")
    Observable<HttpResult<SSOBean>> loginSSO(@Query("token") String token,@Header("appClientType")String appClientType,
                                             @Header("appId")String appId);



    //====== 获取楼幢 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/house/getBuildingListByProjectId")
    Observable<HttpResult<List<BuildingBean>>> getBuildingList(@Body RequestBody params);

    //====== 获取房间统计列表 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/house/getRoomListByBuildingId")
    Observable<HttpResult<RoomResultBean>> getRoomList(@Body RequestBody params);

    //====== 下载楼盘报告 ========
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/house/previewTaskHouseRoomDocx")
    Observable<HttpResult<String>> previewTaskHouseRoomDocx(@Body RequestBody params);

    //====== 获取验收批次列表 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/batch/getBatchListByBatchId")
    Observable<HttpResult<List<HouseStateBean>>> getChildBatchList(@Body RequestBody params);

    //====== 获取验收批次列表 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/batch/getBatchListByProjectIdAndPhaseId")
    Observable<HttpResult<List<BatchBean>>> getRandomUserBatchList(@Body RequestBody params);

    /**
     * Uses the same request shape and List<BatchBean> result as getRandomUserBatchList; only the
     * path differs, with AndCheckUser added. The same pairing appears in
     * loadRandomUserTotalCommunity and loadCheckUserTotalCommunity. loadCustomParamList takes
     * primitive int and long arguments, which can never be null, so all three query parameters are
     * always sent. batchUnlockRoom's path alone starts with a slash, so Retrofit resolves it from
     * the host root rather than under the base URL's path.
     */
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/batch/getBatchListByProjectIdAndPhaseIdAndCheckUser")
    Observable<HttpResult<List<BatchBean>>> getCheckUserBatchList(@Body RequestBody params);

    //====== 获取指定验收人 & 复检人 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/unit/selectCheckUserByBatchId")
    Observable<HttpResult<CheckUserBean>> getDefaultRecheckUser(@Body RequestBody params);

    //====== 获取验收复检人 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/unit/selectUserListByBatchId")
    Observable<HttpResult<List<CheckUserBean>>> getRecheckUserList(@Body RequestBody params);

    //====== 获取责任单位 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/unit/selectUnitByProjectId")
    Observable<HttpResult<List<ResponseDepartmentBean>>> getResponseDepartmentList(@Body RequestBody params);

    //====== 获取验收整改提醒问题列表 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/standardproblem/getStandardproblemListByTargetId")
    Observable<HttpResult<List<ProblemAttentionBean>>> getProblemAttentionList(@Body RequestBody params);

    //====== 获取验收一级模块 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/type/getTargetByBatchId")
    Observable<HttpResult<List<ReportClassBean>>> getTargetListByBatchId(@Body RequestBody params);

    //====== 获取房子户型 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/house/getLayoutImg")
    Observable<HttpResult<List<RoomModelBean>>> getRoomModelInfo(@Body RequestBody params);

    //====== 批量新建问题 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/addList")
    Observable<HttpResult<Integer>> batchCreateProblem(@Body RequestBody params);

    //====== 获取房子部位 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/house/getPositionByHouseId")
    Observable<HttpResult<List<RoomPartBean>>> getRoomPartList(@Body RequestBody params);

    //====== 获取房间问题 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getListByHouseId")
    Observable<HttpResult<RoomProblemBean>> getRoomProblemList(@Body RequestBody params);

    //====== 获取离线问题 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getListByHouseIdForDown")
    Observable<HttpResult<JSONObject>> getCheckHouseProblemListForDown(@Body RequestBody params);

    //====== 获取离线问题公共数据 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getDataListByHouseIds")
    Observable<HttpResult<JsonObject>> getOfflinePublicParam(@Body RequestBody params);

    //====== 获取离线问题 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getListByHouseIdForUser")
    Observable<HttpResult<BuildingProblemBean>> getCheckHouseProblemListForUser(@Body RequestBody params);

    //====== 获取离线问题数据 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getListByHouseIds")
    Observable<HttpResult<Object>> getOfflineProblemList(@Body RequestBody params);

    //====== 查询 一楼盘一问题 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getListByBatchIdAndState")
    Observable<HttpResult<BuildingProblemBean>> getBuildingProblemList(@Body RequestBody params);

    //====== 查询以子批次为单位的户表统计信息 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/batch/getHouseStateByBatchId")
    Observable<HttpResult<HouseStateBean>> getHouseStateByBatchId(@Body RequestBody params);

    //====== 查询以 阶段为单位的 房屋统计信息 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/batch/getHouseStateByCheckType")
    Observable<HttpResult<HouseStateBean>> getHouseStateByStage(@Body RequestBody params);

    //====== 查询户表未读房屋列表 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getTodoCheckResultForUser")
    Observable<HttpResult<List<CheckHouseUnReadBean>>> getCheckHouseUnReadCount(@Body RequestBody params);

    //====== 查询问题详情 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getCheckResultDetail")
    Observable<HttpResult<CheckProblemBean>> getCheckProblemById(@Body RequestBody params);

    //====== 修改问题 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/updateCheckResult")
    Observable<HttpResult<Integer>> updateProblem(@Body RequestBody params);
    //====== 编辑问题 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/editCheckResult")
    Observable<HttpResult<Object>> editProblem(@Body RequestBody params);

    //====== 新建问题 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/add")
    Observable<HttpResult<Integer>> createProblem(@Body RequestBody params);

    //====== 删除问题 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/deleteCheckResult")
    Observable<HttpResult<Object>> deleteProblem(@Body RequestBody params);

    //====== 完成构件 - 从 点击申请构件 变成 点击完成构件 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/mend")
    Observable<HttpResult<Integer>> processProblem(@Body RequestBody params);

    //====== 申请复检 - 从 点击完成构建 变成 点击申请复检 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/recheck")
    Observable<HttpResult<Integer>> recheckProblem(@Body RequestBody params);

    //====== 户表批量复检 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/recheckBatch")
    Observable<HttpResult<Object>> batchRecheck(@Body RequestBody params);

    //====== 从批次中锁定房子 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/lockHouseList")
    Observable<HttpResult<Object>> batchLockRoom(@Body RequestBody params);

    //====== 校验问题整改 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/randomcheck")
    Observable<HttpResult<Integer>> randomCheckProblem(@Body RequestBody params);

    //====== 校验问题整改 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/randomcheckBatch")
    Observable<HttpResult<Integer>> randomCheckBatchProblem(@Body RequestBody params);

    //====== 获取验收阶段列表 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/project/getProjectAndPhaseByCheckStage")
    Observable<HttpResult<List<CommunityBean>>> loadRandomUserTotalCommunity(@Body RequestBody params);

    //====== 获取验收阶段列表 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/project/getProjectByCheckStageAndCheckUser")
    Observable<HttpResult<List<CommunityBean>>> loadCheckUserTotalCommunity(@Body RequestBody params);

    //====== 获取自定义字段 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/customParam/getCustomParamByCode")
    Observable<HttpResult<WOCustomParamBean>> loadCustomParam(@Body RequestBody params);

    //====== 获取自定义字段 ======
    @GET("api/checkhouse/customParam/getYdwgParam")
    @Headers(SERVICE_TYPE)
    Observable<HttpResult<List<WOCustomParamBean>>> loadCustomParamList(@Query("customerTypeId") int customerTypeId,
                                                                        @Query("precinctId") long precinctId,
                                                                        @Query("userId") long userId);

    //====== 获取客户信息 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getCustomerInfo")
    Observable<HttpResult<CustomInfoBean>> getHouseCustomInfo(@Body RequestBody params);

    //====== 获取房屋树 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getHouseTreeByUserId")
    Observable<HttpResult<JSONObject>> getHouseTreeByUserId(@Body RequestBody params);

    //====== 获取用户房屋列表 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/checkresult/getHouseListByUserId")
    Observable<HttpResult<JSONObject>> getHouseListByUserId(@Body RequestBody params);

    //====== 完成验收 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/house/completeCheck")
    Observable<HttpResult<Integer>> completeCheckHouse(@Body RequestBody params);

    //====== 完成收楼 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/house/completeTakeHouse")
    Observable<HttpResult<Integer>> receiveHouse(@Body RequestBody params);

    //====== 访问房屋 ======
    @Headers(SERVICE_TYPE)
    @POST("api/checkhouse/house/visitHouse")
    Observable<HttpResult<Object>> updateVisitTime(@Body RequestBody params);

    //====== 验收户表批量取消锁定 ======
    @Headers(SERVICE_TYPE)
    @POST("/api/checkhouse/checkresult/unlockHouseList")
    Observable<HttpResult<Object>> batchUnlockRoom(@Body RequestBody params);
}
