/*
 * Turns the house-inspection app's service calls into JSON POST bodies and hands them to the
 * Retrofit-generated ApiService, returning its RxJava Observables unchanged. Most public methods
 * copy their arguments into a HashMap under the server's field names. getBody serialises that map
 * with Gson into a UTF-8 JSON RequestBody, and the matching ApiService method receives it.
 * loginSSO and loadCustomParamList pass plain arguments instead of a body. A single lazily built
 * instance holds the ApiService, so callers go through getInstance, and RetrofitHelper must be
 * able to supply a Retrofit the first time that runs.
 */
package com.brirador.delegate.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brirador.core.http.RetrofitHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.api.ApiService;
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
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.ReportClassBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomModelBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.bean.check_house.RoomResultBean;
import com.brirador.delegate.bean.check_house.SSOBean;
import com.brirador.delegate.bean.work_order.WOCustomParamBean;
import com.brirador.delegate.utils.EncryptionUtil;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds no per-request state: apart from the one ApiService reference, every method works on maps
 * it creates itself, so calls from different threads do not share data here.
 */
public class ApiRetrofit {

    /**
     * Set once in the private constructor and never reassigned, so every request made through the
     * instance uses the same ApiService proxy.
     */
    private ApiService mApiService;

    /**
     * The field is volatile so that the double-checked locking in getInstance cannot hand another
     * thread a reference to an object whose constructor has not finished.
     */
    private static volatile ApiRetrofit mInstance;
    private ApiRetrofit() {
        mApiService = RetrofitHelper.getInstance().getRetrofit().create(ApiService.class);
    }
    /**
     * The first null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static ApiRetrofit getInstance() {
        if (mInstance == null) {
            synchronized (ApiRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new ApiRetrofit();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null map is replaced by an empty one, so the body becomes "{}" rather than "null". A new
     * Gson is built on each call. By default Gson leaves out map entries whose value is null, so
     * putting a null parameter into a map means that key is absent from the JSON rather than sent
     * as null.
     */
    private RequestBody getBody(Map<String, Object> params){
        if (params == null) {
            params = new HashMap<>();
        }
        // The string is encoded as UTF-8 to match the charset in the media type. The same media
        // type is used for every body built here.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));
    }

    /** SSO登录 */
    public Observable<HttpResult<SSOBean>> loginSSO(String userId, int platform){
        // Joins userId, platform and the current local time with "#" as separators. For userId
        // "a1" and platform 2 this gives "a1#2#" followed by 14 digits, year through seconds. The
        // code is therefore different in each second.
        StringBuffer ssoSrc = new StringBuffer();
        ssoSrc.append(userId);
        ssoSrc.append("#");
        ssoSrc.append(platform);
        ssoSrc.append("#");
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        ssoSrc.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));

        // Logs the plain joined string before it is encrypted.
        LogUtil.e(ssoSrc.toString());

        // Only the encrypted form of the joined string is sent. Its format is whatever
        // EncryptionUtil.encrypt produces.
        String ssoCode = EncryptionUtil.encrypt(ssoSrc.toString());

        // The encrypted code travels with two fixed string arguments that are the same on every
        // login.
        return mApiService.loginSSO(ssoCode, "mb", "YOUR_SSO_APP_SECRET");
    }

    /**
     * Both endpoints receive the same body, {"checkStage": taskrequestStage}. A null stage is
     * dropped from the JSON by Gson.
     */
    public Observable<HttpResult<List<CommunityBean>>> loadTotalCommunity(String taskrequestStage, int userType){
        Map<String, Object> params = new HashMap<>();
        params.put("checkStage", taskrequestStage);

        // userType 1 selects the random-user endpoint. Any other value, for example 0 or 2, falls
        // through to the check-user endpoint.
        if(userType == 1){
            //随机人员
            return mApiService.loadRandomUserTotalCommunity(getBody(params));
        }

        return mApiService.loadCheckUserTotalCommunity(getBody(params));
    }

    /**
     * Uses the same userType split as loadTotalCommunity: 1 goes to the random-user list and every
     * other value goes to the check-user list. projectId and projectPhaseid are boxed, so passing
     * null leaves those keys out of the body.
     */
    public Observable<HttpResult<List<BatchBean>>> getBatchList(int stage,
                                                                Integer projectId,
                                                                Integer projectPhaseid,
                                                                int userType){
        Map<String, Object> params = new HashMap<>();
        params.put("checkStage", stage);
        params.put("projectId", projectId);
        params.put("projectPhaseid", projectPhaseid);

        if(userType == 1){
            //随机人员
            return mApiService.getRandomUserBatchList(getBody(params));
        }

        return mApiService.getCheckUserBatchList(getBody(params));
    }

    /**
     * The batch id is sent under the key "id", not "batchId".
     */
    public Observable<HttpResult<HouseStateBean>> getHouseStateByBatchId(int batchId){
        Map<String, Object> params = new HashMap<>();
        params.put("id", batchId);
        return mApiService.getHouseStateByBatchId(getBody(params));
    }

    /**
     * communityId is sent as "projectId" and checkModel as "isRandomCheck". All four values are
     * primitives, so every key is always present.
     */
    public Observable<HttpResult<List<BuildingBean>>> getBuildingList(int communityId, int id, int checkStage, int checkModel){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", communityId);
        params.put("batchId", id);
        params.put("checkStage", checkStage);
        params.put("isRandomCheck", checkModel);

        return mApiService.getBuildingList(getBody(params));
    }

    /**
     * All four keys are always sent, because every argument is a primitive int.
     */
    public Observable<HttpResult<RoomResultBean>>  getRoomList(int projectId, int batchId, int houseId, int isRandomCheck){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("batchId", batchId);
        params.put("houseId", houseId);
        params.put("isRandomCheck", isRandomCheck);

        return mApiService.getRoomList(getBody(params));
    }

    /**
     * The source argument is sent under "stateType".
     */
    public Observable<HttpResult<RoomProblemBean>>  getRoomProblemList(int projectId,
                                                                       int batchId,
                                                                       int houseId,
                                                                       int source){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("batchId", batchId);
        params.put("houseId", houseId);
        params.put("stateType", source);

        return mApiService.getRoomProblemList(getBody(params));
    }

    /**
     * Returns one page of problems: currentPageIndex becomes "pageNum" and pageSize becomes
     * "pageSize". buildingId is sent as "houseName". A null stateType or source is omitted from
     * the JSON rather than sent as null.
     */
    public Observable<HttpResult<BuildingProblemBean>>  getBuildingProblemList(int id,
                                           int batchId,
                                           Integer stateType,
                                           int stage,
                                           String buildingId,
                                           String source,
                                           int currentPageIndex,//当前页
                                           int pageSize//每页大小
    ){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", id);
        params.put("batchId", batchId);
        params.put("stateType", stateType);
        params.put("checkStage", stage);
        params.put("houseName", buildingId);
        params.put("source", source);
        params.put("pageNum", currentPageIndex);
        params.put("pageSize", pageSize);

        return mApiService.getBuildingProblemList(getBody(params));
    }

    /**
     * Sends only the house id.
     */
    public Observable<HttpResult<List<RoomModelBean>>> getRoomModelInfo(int houseId){
        Map<String, Object> params = new HashMap<>();
        params.put("houseId", houseId);
        return mApiService.getRoomModelInfo(getBody(params));
    }

    /**
     * roomId is sent as "houseId", together with the check stage.
     */
    public Observable<HttpResult<List<RoomPartBean>>>  getRoomPartList(int roomId, int checkStage){
        Map<String, Object> params = new HashMap<>();
        params.put("houseId", roomId);
        params.put("checkStage", checkStage);

        return mApiService.getRoomPartList(getBody(params));
    }

    /**
     * layoutimgId and modelId are boxed, so null values drop the "id" and "layerId" keys from the
     * body. houseId is a long and is always sent.
     */
    public Observable<HttpResult<List<ReportClassBean>>>  getTargetListByBatchId(int batchId, int checkType, long houseId, Long layoutimgId, Integer modelId){
        Map<String, Object> params = new HashMap<>();
        params.put("checkStage", batchId);
        params.put("positionId", checkType);
        params.put("houseId", houseId);
        params.put("id", layoutimgId);
        params.put("layerId", modelId);

        return mApiService.getTargetListByBatchId(getBody(params));
    }

    /**
     * All three ids are primitives, so the body always carries exactly three keys.
     */
    public Observable<HttpResult<List<ProblemAttentionBean>>>  getProblemAttentionList(int checkResultProblemid, int targetId, int batchId){
        Map<String, Object> params = new HashMap<>();
        params.put("id", checkResultProblemid);
        params.put("positionId", targetId);
        params.put("checkStage", batchId);

        return mApiService.getProblemAttentionList(getBody(params));
    }

    /**
     * checkResultProblemid and isThird may be null, in which case "problemId" and "isThird" are
     * left out of the JSON.
     */
    public Observable<HttpResult<List<ResponseDepartmentBean>>> getResponseDepartmentList(int communityId,
                                                                                          int currentRoomId,
                                                                                          int batchId,
                                                                                          int checkType,
                                                                                          Integer checkResultProblemid,
                                                                                          Integer isThird){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", communityId);
        params.put("unitType", currentRoomId);
        params.put("checkStage", batchId);
        params.put("houseId", checkType);
        params.put("problemId", checkResultProblemid);
        params.put("isThird", isThird);

        return mApiService.getResponseDepartmentList(getBody(params));
    }

    /**
     * Creates one problem from a flat parameter set and returns the server's Integer result. Boxed
     * or object arguments that are null are dropped from the body, so optional fields can be left
     * out by passing null.
     */
    public Observable<HttpResult<Integer>>  createProblem(int projectId,
                                                          int batchId,
                                                          String checkFileid,
                                                          String checkMemo,
                                                          List<ProblemCoordinateBean> checkRersultxyList,
                                                          int checkStage,
                                                          int checkType,
                                                          int houseId,
                                                          int housePositionid,
                                                          String mendUnitid,
                                                          int standardProblemid,
                                                          int targetId,
                                                          int randomcheckCreate,
                                                          Integer randomRecheckUserid,
                                                          String randomRecheckUsername,
                                                          Integer customerId,
                                                          String customerName,
                                                          String customerPhone,
                                                          String checkUnitid,
                                                          String mendEndtime,
                                                          Integer isCommonProblem,
                                                          Integer problemGrade,
                                                          String estimatedCompletionTimeStr){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("batchId", batchId);
        params.put("checkFileid", checkFileid);
        params.put("checkMemo", checkMemo);
        // The coordinate beans are serialised by Gson as a JSON array of objects built from their
        // fields.
        params.put("checkRersultxyList", checkRersultxyList);
        params.put("checkStage", checkStage);
        params.put("checkType", checkType);
        params.put("houseId", houseId);
        params.put("housePositionid", housePositionid);
        params.put("mendUnitid", mendUnitid);
        params.put("standardProblemid", standardProblemid);
        params.put("targetId", targetId);
        params.put("randomcheckCreate", randomcheckCreate);
        params.put("randomRecheckUserid", randomRecheckUserid);
        params.put("randomRecheckUsername", randomRecheckUsername);
        // The three customer fields travel together and depend only on customerId. If customerId
        // is null, customerName and customerPhone are not sent even when they are set.
        if(customerId != null){
            params.put("customerId", customerId);
            params.put("customerName", customerName);
            params.put("customerPhone", customerPhone);
        }
        params.put("checkUnitid", checkUnitid);
        params.put("mendEndtime", mendEndtime);
        params.put("isCommonProblem", isCommonProblem);

        // A null grade or null completion-time string is omitted by Gson.
        params.put("problemGrade", problemGrade);
        params.put("estimatedCompletionTimeStr", estimatedCompletionTimeStr);

        return mApiService.createProblem(getBody(params));

    }

    /**
     * Sends the problem id under "id" and returns the single matching problem.
     */
    public Observable<HttpResult<CheckProblemBean>> getCheckProblemById(int id){
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        return mApiService.getCheckProblemById(getBody(params));
    }


    /**
     * The process details are nested as an inner JSON object under "cehckresultProcess". The body
     * looks like {"id": id, "cehckresultProcess": {"processResult": ..., "processMemo": ...,
     * "processFileid": ...}}. A null memo or file id is left out of the inner object.
     */
    public Observable<HttpResult<Integer>>  processProblem(int id,
                                                           String processMemo,
                                                           String processFileid,
                                                           int processResult){
        Map<String, Object> cehckresultProcess = new HashMap<>();
        cehckresultProcess.put("processResult", processResult);
        cehckresultProcess.put("processMemo", processMemo);
        cehckresultProcess.put("processFileid", processFileid);

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("cehckresultProcess", cehckresultProcess);

        return mApiService.processProblem(getBody(params));
    }

    /**
     * Every value is a primitive, so all five keys are always sent, including the problem type in
     * "checkType".
     */
    public Observable<HttpResult<Integer>>  updateProblem(int id,
                                                          int mendUnitid,
                                                          int standardProblemid,
                                                          int targetId,
                                                          int checkType){
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        params.put("mendUnitid", mendUnitid);
        params.put("standardProblemid", standardProblemid);
        params.put("targetId", targetId);

        //修改问题类型
        params.put("checkType", checkType);

        return mApiService.updateProblem(getBody(params));
    }

    /**
     * Builds the same nested body as processProblem. Only the ApiService endpoint differs.
     */
    public Observable<HttpResult<Integer>>  recheckProblem(int id,
                                                           String processMemo,
                                                           String processFileid,
                                                           int processResult){
        Map<String, Object> cehckresultProcess = new HashMap<>();
        cehckresultProcess.put("processResult", processResult);
        cehckresultProcess.put("processMemo", processMemo);
        cehckresultProcess.put("processFileid", processFileid);

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("cehckresultProcess", cehckresultProcess);

        return mApiService.recheckProblem(getBody(params));
    }

    /**
     * Builds the same nested body as processProblem and recheckProblem, but sends it to the
     * random-check endpoint.
     */
    public Observable<HttpResult<Integer>>  randomCheckProblem(int id,
                                                               String processMemo,
                                                               String processFileid,
                                                               int processResult){
        Map<String, Object> cehckresultProcess = new HashMap<>();
        cehckresultProcess.put("processResult", processResult);
        cehckresultProcess.put("processMemo", processMemo);
        cehckresultProcess.put("processFileid", processFileid);

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("cehckresultProcess", cehckresultProcess);

        return mApiService.randomCheckProblem(getBody(params));
    }

    /**
     * Each id is boxed, and any that is null is missing from the body.
     */
    public Observable<HttpResult<Integer>> completeCheckHouse(Integer projectId,
                                                              Integer batchId,
                                                              Integer houseId){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("batchId", batchId);
        params.put("houseId", houseId);

        return mApiService.completeCheckHouse(getBody(params));
    }

    /**
     * Sends an empty map, which serialises to "{}".
     */
    public Observable<HttpResult<List<CheckHouseUnReadBean>>>  getCheckHouseUnReadCount(){
        Map<String, Object> params = new HashMap<>();

        return mApiService.getCheckHouseUnReadCount(getBody(params));
    }
    /**
     * Uses the same paging and filter keys as getBuildingProblemList but has no project or batch
     * id. It asks for the current user's problems across houses.
     */
    public Observable<HttpResult<BuildingProblemBean>>  getCheckHouseProblemListForUser(Integer stateType,
                                           int stage,
                                           String buildingId,
                                           String source,
                                           int currentPageIndex,//当前页
                                           int pageSize//每页大小
    ){
        Map<String, Object> params = new HashMap<>();
        params.put("stateType", stateType);
        params.put("checkStage", stage);
        params.put("houseName", buildingId);
        params.put("source", source);
        params.put("pageNum", currentPageIndex);
        params.put("pageSize", pageSize);

        return mApiService.getCheckHouseProblemListForUser(getBody(params));

    }

    /**
     * The house id list becomes a JSON array under "houseIds". The result comes back as a fastjson
     * JSONObject, not as a typed bean.
     */
    public Observable<HttpResult<JSONObject>>  getCheckHouseProblemListForDown(int checkStage, List<Long> houseIds){
        Map<String, Object> params = new HashMap<>();
        params.put("checkStage", checkStage);
        params.put("houseIds", houseIds);

        return mApiService.getCheckHouseProblemListForDown(getBody(params));

    }

    /**
     * Records handing a house over, with meter ids and readings. Readings are boxed Doubles, so an
     * unread meter passed as null is omitted rather than sent as zero. takehouseState is always
     * sent.
     */
    public Observable<HttpResult<Integer>>  receiveHouse(int projectId,
                                                         int batchId,
                                                         int houseId,
                                                         Long takehouseFileid,
                                                         String electricMeterId,
                                                         Double electricMeterNum,
                                                         String waterMeterId,
                                                         Double waterMeterNum,
                                                         String naturalGasId,
                                                         Double naturalGasNum,
                                                         String checktime,
                                                         String takehouseMemo,
                                                         int takehouseState,
                                                         Double peakElectricMeterNum,
                                                         Double valleyElectricMeterNum){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("batchId", batchId);
        params.put("houseId", houseId);
        params.put("takehouseFileid", takehouseFileid);
        params.put("electricMeterId", electricMeterId);
        params.put("electricMeterNum", electricMeterNum);
        params.put("waterMeterId", waterMeterId);
        params.put("waterMeterNum", waterMeterNum);
        params.put("naturalGasId", naturalGasId);
        params.put("naturalGasNum", naturalGasNum);
        params.put("checktime", checktime);
        params.put("takehouseMemo", takehouseMemo);
        params.put("takehouseState", takehouseState);
        params.put("peakElectricMeterNum", peakElectricMeterNum);
        params.put("valleyElectricMeterNum", valleyElectricMeterNum);

        return mApiService.receiveHouse(getBody(params));
    }

    /**
     * Sends the handover fields without file id, check time or state, and the house id arrives
     * here as id. The server's String result is returned as is.
     */
    public Observable<HttpResult<String>>  previewTaskHouseRoomDocx(int projectId,
                                                                    int batchId,
                                                                    int id,
                                                                    String electricMeterId,
                                                                    Double electricMeterNum,
                                                                    String waterMeterId,
                                                                    Double waterMeterNum,
                                                                    String naturalGasId,
                                                                    Double naturalGasNum,
                                                                    String takehouseMemo,
                                                                    Double peakElectricMeterNum,
                                                                    Double valleyElectricMeterNum){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("batchId", batchId);
        params.put("houseId", id);
        params.put("electricMeterId", electricMeterId);
        params.put("electricMeterNum", electricMeterNum);
        params.put("waterMeterId", waterMeterId);
        params.put("waterMeterNum", waterMeterNum);
        params.put("naturalGasId", naturalGasId);
        params.put("naturalGasNum", naturalGasNum);
        params.put("takehouseMemo", takehouseMemo);
        params.put("peakElectricMeterNum", peakElectricMeterNum);
        params.put("valleyElectricMeterNum", valleyElectricMeterNum);

        return mApiService.previewTaskHouseRoomDocx(getBody(params));
    }

    /**
     * The house id is passed as id and sent under "houseId".
     */
    public Observable<HttpResult<CheckUserBean>> getDefaultRecheckUser(int batchId, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchId", batchId);
        params.put("houseId", id);

        return mApiService.getDefaultRecheckUser(getBody(params));
    }

    /**
     * Lists the users who can be chosen for recheck within one batch.
     */
    public Observable<HttpResult<List<CheckUserBean>>> getRecheckUserList(int batchId) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchId", batchId);

        return mApiService.getRecheckUserList(getBody(params));
    }

    /**
     * roomIdList goes under "houseIds" and currentSameLocalIdList under "lastHouseIds". The
     * untyped Object result is passed back for the caller to interpret.
     */
    public Observable<HttpResult<Object>> getOfflineProblemList(int communityId, int batchId, List<Integer> roomIdList, List<Integer> currentSameLocalIdList){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", communityId);
        params.put("batchId", batchId);
        params.put("houseIds", roomIdList);
        params.put("lastHouseIds", currentSameLocalIdList);

        return mApiService.getOfflineProblemList(getBody(params));
    }

    /**
     * Sends the same project, batch and house list as getOfflineProblemList, minus "lastHouseIds".
     * The result comes back as a Gson JsonObject.
     */
    public Observable<HttpResult<JsonObject>> getOfflinePublicParam(int communityId, int batchId, List<Integer> roomIdList){
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", communityId);
        params.put("batchId", batchId);
        params.put("houseIds", roomIdList);

        return mApiService.getOfflinePublicParam(getBody(params));
    }

    /**
     * Uploads offline work in one body with these keys: resultList (problems), houseIds,
     * checkhouseList, takehouseList, optional visitList, batchId and checkStage. checkProblemList,
     * checkRoomIdList and takehouseRoomIdList are iterated without a null check, so passing null
     * throws NullPointerException. Only visitRoomIdList may be null.
     */
    public Observable<HttpResult<Integer>> batchCreateProblem(List<CheckProblemBean> checkProblemList, List<Integer> houseIdList,
                                                              List<RoomBean> checkRoomIdList,
                                                              List<RoomBean> takehouseRoomIdList,
                                                              int taskrequestListUserId,
                                                              int stage,
                                                              List<RoomBean> visitRoomIdList){
        Map<String, Object> params = new HashMap<>();

        List<Map<String, Object>> resultList = new ArrayList<>();

        // Each problem is turned into a map. The entries in resultList keep the input list's
        // order.
        for (CheckProblemBean checkProblem : checkProblemList){
            Map<String, Object> checkProblemMap = new HashMap<>();
            // An id of 0 marks a problem not yet on the server, so the full creation fields are
            // sent. Any other id is treated as an existing problem, and only its id and process
            // record go up.
            if(checkProblem.id == 0){
                checkProblemMap.put("projectId", checkProblem.projectId);
                checkProblemMap.put("batchId", checkProblem.batchId);
                checkProblemMap.put("checkFileid", checkProblem.checkFileid);
                checkProblemMap.put("checkMemo", checkProblem.checkMemo);
                checkProblemMap.put("checkStage", checkProblem.checkStage);
                checkProblemMap.put("checkType", checkProblem.checkType);
                checkProblemMap.put("houseId", checkProblem.houseId);
                checkProblemMap.put("housePositionid", checkProblem.housePositionid);
                checkProblemMap.put("mendUnitid", checkProblem.mendUnitid);
                checkProblemMap.put("standardProblemid", checkProblem.standardProblemid);
                checkProblemMap.put("targetId", checkProblem.targetId);
                checkProblemMap.put("randomcheckCreate", checkProblem.randomcheckCreate);

                checkProblemMap.put("checkTime", checkProblem.checkTime);
                //-1 表示坐标未设置，此时坐标字段空传
                if(checkProblem.layoutimgId == -1
                        || checkProblem.xnumber == -1.0
                        || checkProblem.ynumber == -1.0){
                    checkProblemMap.put("layoutimgId", null);
                    checkProblemMap.put("xnumber", null);
                    checkProblemMap.put("ynumber", null);
                }else{
                    checkProblemMap.put("layoutimgId", checkProblem.layoutimgId);
                    checkProblemMap.put("xnumber", checkProblem.xnumber);
                    checkProblemMap.put("ynumber", checkProblem.ynumber);
                }

                // A randomRecheckUserid of 0 means no recheck user was chosen, so the id and name
                // are both left out.
                if(checkProblem.randomRecheckUserid != 0){
                    checkProblemMap.put("randomRecheckUserid", checkProblem.randomRecheckUserid);
                    checkProblemMap.put("randomRecheckUsername", checkProblem.randomRecheckUsername);
                }
                // The customer block depends on customerName being non-empty, not on the id. When
                // it is sent, customId goes out under "customerId".
                if(!TextUtils.isEmpty(checkProblem.customerName)){
                    checkProblemMap.put("customerId", checkProblem.customId);
                    checkProblemMap.put("customerName", checkProblem.customerName);
                    checkProblemMap.put("customerPhone", checkProblem.customerPhone);
                }
                // TextUtils.isEmpty is true for both null and "", so an empty unit id or end time
                // is never sent.
                if(!TextUtils.isEmpty(checkProblem.checkUnitid)){
                    checkProblemMap.put("checkUnitid", checkProblem.checkUnitid);
                }
                if(!TextUtils.isEmpty(checkProblem.mendEndtime)){
                    checkProblemMap.put("mendEndtime", checkProblem.mendEndtime);
                }
            }else {
                // For an existing problem the process object is passed as it stands and serialised
                // by Gson from its own fields.
                checkProblemMap.put("id", checkProblem.id);
                checkProblemMap.put("cehckresultProcess", checkProblem.cehckresultProcess);
            }
            resultList.add(checkProblemMap);
        }
        params.put("resultList", resultList);
        params.put("houseIds", houseIdList);

        List<Map<String, Object>> checkRoomAddList = new ArrayList<>();
        // Each checked room contributes only its house id and check time.
        for (RoomBean roomBean : checkRoomIdList){
            Map<String, Object> checkRoomMap = new HashMap<>();
            checkRoomMap.put("houseId", roomBean.houseId);
            checkRoomMap.put("checktime", roomBean.checkTime);
            checkRoomAddList.add(checkRoomMap);
        }
        params.put("checkhouseList", checkRoomAddList);

        List<Map<String, Object>> takeRoomAddList = new ArrayList<>();
        // Handover rooms map receiveFileId to "takehouseFileid" and receiveTime to "checktime".
        // Meter ids and the peak or valley readings are not part of this list.
        for (RoomBean roomBean : takehouseRoomIdList){
            Map<String, Object> takeRoomMap = new HashMap<>();
            takeRoomMap.put("houseId", roomBean.houseId);
            takeRoomMap.put("takehouseFileid", roomBean.receiveFileId);
            takeRoomMap.put("checktime", roomBean.receiveTime);
            takeRoomMap.put("electricMeterNum", roomBean.electricMeterNum);
            takeRoomMap.put("waterMeterNum", roomBean.waterMeterNum);
            takeRoomMap.put("naturalGasNum", roomBean.naturalGasNum);
            takeRoomMap.put("takehouseMemo", roomBean.takehouseMemo);
            takeRoomAddList.add(takeRoomMap);
        }
        params.put("takehouseList", takeRoomAddList);

        // A null visit list leaves out the "visitList" key entirely, while an empty list sends an
        // empty array.
        if(visitRoomIdList != null){
            List<Map<String, Object>> visitRoomAddList = new ArrayList<>();
            for (RoomBean roomBean : visitRoomIdList){
                Map<String, Object> takeRoomMap = new HashMap<>();
                takeRoomMap.put("houseId", roomBean.houseId);
                takeRoomMap.put("visitTime", roomBean.visitTime);
                visitRoomAddList.add(takeRoomMap);
            }
            params.put("visitList", visitRoomAddList);
        }

        // The taskrequestListUserId argument is what goes under "batchId".
        params.put("batchId", taskrequestListUserId);
        params.put("checkStage", stage);

        // Logs the whole upload JSON. This serialises the map a second time with its own Gson,
        // separate from getBody.
        LogUtil.e("upload json = " + new Gson().toJson(params));

        return mApiService.batchCreateProblem(getBody(params));
    }

    /**
     * isRandomCheck is only put when non-null. The other boxed ids are always put, but Gson drops
     * them from the JSON when null, so the effect on the body is the same.
     */
    public Observable<HttpResult<HouseStateBean>> getHouseStateByStage(
            int checkStage,
            Integer projectId,
            Integer projectPhaseid,
            Integer checkType,
            Integer isRandomCheck) {
        Map<String, Object> params = new HashMap<>();
        params.put("checkStage", checkStage);
        params.put("projectId", projectId);
        params.put("projectPhaseid", projectPhaseid);
        params.put("checkType", checkType);
        if(isRandomCheck != null){
            params.put("isRandomCheck", isRandomCheck);
        }
        return mApiService.getHouseStateByStage(getBody(params));
    }

    /**
     * The parent batch id is sent under "id".
     */
    public Observable<HttpResult<List<HouseStateBean>>> getChildBatchList(int batchId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", batchId);

        return mApiService.getChildBatchList(getBody(params));
    }

    /**
     * The list of rooms to lock is sent under "houseIds", with taskrequestListUserId sent as
     * "batchId".
     */
    public Observable<HttpResult<Object>> batchLockRoom(int taskrequestListUserId, List<Integer> roomList) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchId", taskrequestListUserId);
        params.put("houseIds", roomList);

        return mApiService.batchLockRoom(getBody(params));
    }


    /**
     * Uses the same body shape as batchLockRoom; only the endpoint differs.
     */
    public Observable<HttpResult<Object>> batchUnlockRoom(int batchId, List<Integer> roomList) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchId", batchId);
        params.put("houseIds", roomList);

        return mApiService.batchUnlockRoom(getBody(params));
    }

    /**
     * The same batch id convention as batchLockRoom: taskrequestListUserId is sent as "batchId".
     */
    public Observable<HttpResult<CustomInfoBean>> getHouseCustomInfo(int houseId, int taskrequestListUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchId", taskrequestListUserId);
        params.put("houseId", houseId);

        return mApiService.getHouseCustomInfo(getBody(params));
    }

    /**
     * Shares its body with getHouseTreeByUserId and differs only in the endpoint. A null houseName
     * is omitted, leaving only the stage.
     */
    public Observable<HttpResult<JSONObject>> getHouseListByUserId(int checkStage, String houseName) {
        Map<String, Object> params = new HashMap<>();
        params.put("checkStage", checkStage);
        params.put("houseName", houseName);

        return mApiService.getHouseListByUserId(getBody(params));
    }

    /**
     * Sends the same stage and name filter as getHouseListByUserId, to the tree endpoint.
     */
    public Observable<HttpResult<JSONObject>> getHouseTreeByUserId(int checkStage, String houseName) {
        Map<String, Object> params = new HashMap<>();
        params.put("checkStage", checkStage);
        params.put("houseName", houseName);

        return mApiService.getHouseTreeByUserId(getBody(params));
    }

    /**
     * The id argument is sent as "batchId".
     */
    public Observable<HttpResult<Object>> updateVisitTime(int id, int projectId, int houseId) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchId", id);
        params.put("projectId", projectId);
        params.put("houseId", houseId);
        return mApiService.updateVisitTime(getBody(params));
    }

    /**
     * Every listed result gets the same process, with processResult fixed at 1 and no memo or
     * file.
     */
    public Observable<HttpResult<Object>> batchRecheck(List<Integer> checkResultIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("resultIdList", checkResultIds);
        Map<String, Object> cehckresultProcess = new HashMap<>();
        cehckresultProcess.put("processResult", 1);
        params.put("cehckresultProcess", cehckresultProcess);
        return mApiService.batchRecheck(getBody(params));
    }

    /**
     * Unlike createProblem, this takes no project, batch, house or customer fields. Null string or
     * boxed arguments are omitted rather than cleared.
     */
    public Observable<HttpResult<Object>> editProblem(int id,
                                                      String checkFileid,
                                                      String checkMemo,
                                                      int housePositionid,
                                                      String mendUnitid,
                                                      int standardProblemid,
                                                      String checkUnitid,
                                                      Integer problemGrade,
                                                      String estimatedCompletionTimeStr) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("checkFileid", checkFileid);
        params.put("checkMemo", checkMemo);
        params.put("housePositionid", housePositionid);
        params.put("mendUnitid", mendUnitid);
        params.put("standardProblemid", standardProblemid);

        params.put("checkUnitid", checkUnitid);
        params.put("problemGrade", problemGrade);
        params.put("estimatedCompletionTimeStr", estimatedCompletionTimeStr);
        return mApiService.editProblem(getBody(params));
    }

    /**
     * The id is a long and is sent under "id".
     */
    public Observable<HttpResult<Object>> deleteProblem(long problemId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", problemId);
        return mApiService.deleteProblem(getBody(params));
    }

    /**
     * This is the one request built without getBody. The three possibly-null values go straight to
     * the ApiService method, and how they are sent is decided there.
     */
    public Observable<HttpResult<List<WOCustomParamBean>>> loadCustomParamList(Integer customerTypeId, Long precinctId, Long userId) {
        return mApiService.loadCustomParamList(customerTypeId,precinctId,userId);
    }

    /**
     * Looks up one custom parameter by its code.
     */
    public Observable<HttpResult<WOCustomParamBean>> loadCustomParam(String customerCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerCode", customerCode);
        return mApiService.loadCustomParam(getBody(params));
    }

    /**
     * Works like randomCheckProblem but for many results at once: the ids go under "resultIdList"
     * and problemstateToState becomes "processResult" in the shared process object.
     */
    public Observable<HttpResult<Integer>> randomCheckBatchProblem(List<Integer> checkResultIds,
                                                                   String processMemo,
                                                                   String newRandomRecheckFileId,
                                                                   int problemstateToState) {
        Map<String, Object> cehckresultProcess = new HashMap<>();
        cehckresultProcess.put("processResult", problemstateToState);
        cehckresultProcess.put("processMemo", processMemo);
        cehckresultProcess.put("processFileid", newRandomRecheckFileId);

        Map<String, Object> params = new HashMap<>();
        params.put("resultIdList", checkResultIds);
        params.put("cehckresultProcess", cehckresultProcess);

        return mApiService.randomCheckBatchProblem(getBody(params));
    }
}
