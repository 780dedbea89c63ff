/*
 * Wraps the check-house server calls of ApiRetrofit for presenters and activities. All methods but
 * getCheckHouseProblemListForUser pass their arguments unchanged, in the same order, to the
 * ApiRetrofit call of the same name, and subscribe the caller's Observer. The class keeps no
 * state, so a new instance per call, as the select activities create, behaves the same as a shared
 * one. Only receiveHouse reshapes the response before the transformer is applied.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.http.ApiRetrofit;

import io.reactivex.Observer;

import java.util.List;

/**
 * 验房数据
 * Each method applies RxHelper.transformer() to the ApiRetrofit call and subscribes the given
 * observer, so results arrive on the main thread through it.
 */
public class HouseModel implements IMvpModel {

    /**
     * The stage is sent as a String here, while every other method that takes a stage takes it as
     * an int.
     */
    public void loadTotalCommunity(String checkStage, int userType, Observer observer) {
        ApiRetrofit.getInstance().loadTotalCommunity(checkStage, userType)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * projectId and projectPhaseId are boxed, so a caller can pass null for either.
     */
    public void getBatchList(int checkStage, Integer projectId, Integer projectPhaseId, int userType, Observer observer) {
        ApiRetrofit.getInstance().getBatchList(checkStage, projectId, projectPhaseId, userType)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getHouseStateByBatchId(int batchId, Observer observer) {
        ApiRetrofit.getInstance().getHouseStateByBatchId(batchId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * isRandomCheck is an int flag forwarded as is; getRoomList forwards the same flag.
     */
    public void getBuildingList(int projectId, int batchId, int checkStage, int isRandomCheck, Observer observer) {
        ApiRetrofit.getInstance().getBuildingList(projectId, batchId, checkStage, isRandomCheck)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getRoomList(int projectId, int batchId, int buildingId, int isRandomCheck, Observer observer) {
        ApiRetrofit.getInstance().getRoomList(projectId, batchId, buildingId, isRandomCheck)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * stateType is a plain int here, unlike the nullable stateType of the paged problem lists.
     */
    public void getRoomProblemList(int projectId, int batchId, int houseId, int stateType, Observer observer) {
        ApiRetrofit.getInstance().getRoomProblemList(projectId, batchId, houseId, stateType)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Paged: pageNum and pageSize go to the server unchanged, and stateType may be null.
     */
    public void getBuildingProblemList(int projectId, int batchId, Integer stateType, int checkStage, String houseName,
                                       String source, int pageNum, int pageSize, Observer observer) {
        ApiRetrofit.getInstance().getBuildingProblemList(projectId, batchId, stateType, checkStage, houseName, source, pageNum, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The account and user id are not sent: the server knows its user from the SSO session.
     */
    public void getCheckHouseProblemListForUser(String account, int userId, Integer stateType, int checkStage,
                                                String houseName, String source, int pageNum, int pageSize, Observer observer) {
        // Apart from the two dropped arguments, the request matches getBuildingProblemList without
        // projectId and batchId.
        ApiRetrofit.getInstance().getCheckHouseProblemListForUser(stateType, checkStage, houseName, source, pageNum, pageSize)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getCheckProblemById(int problemId, Observer observer) {
        ApiRetrofit.getInstance().getCheckProblemById(problemId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * CheckHouseSelectParamActivity calls this with the stage from its CheckStage when it is not
     * offline.
     */
    public void getRoomPartList(int houseId, int checkStage, Observer observer) {
        ApiRetrofit.getInstance().getRoomPartList(houseId, checkStage)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * houseId is a long here; layoutImgId and layerId are boxed, and
     * CheckHouseSelectReportClassActivity passes null for both.
     */
    public void getTargetListByBatchId(int checkStage, int positionId, long houseId, Long layoutImgId, Integer layerId, Observer observer) {
        ApiRetrofit.getInstance().getTargetListByBatchId(checkStage, positionId, houseId, layoutImgId, layerId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * problemId and isThird may be null; CheckHouseSelectParamActivity sends null for isThird, and
     * for problemId when it has no attention id.
     */
    public void getResponseDepartmentList(int projectId, int unitType, int checkStage, int houseId, Integer problemId,
                                          Integer isThird, Observer observer) {
        ApiRetrofit.getInstance().getResponseDepartmentList(projectId, unitType, checkStage, houseId, problemId, isThird)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getDefaultRecheckUser(int batchId, int houseId, Observer observer) {
        ApiRetrofit.getInstance().getDefaultRecheckUser(batchId, houseId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Unlike getDefaultRecheckUser, this is keyed by the batch alone.
     */
    public void getRecheckUserList(int batchId, Observer observer) {
        ApiRetrofit.getInstance().getRecheckUserList(batchId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getHouseCustomInfo(int houseId, int batchId, Observer observer) {
        ApiRetrofit.getInstance().getHouseCustomInfo(houseId, batchId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The boxed arguments (randomRecheckUserid, customerId, isCommonProblem, problemGrade) can be
     * null, while the unit ids, file id and times go as Strings.
     */
    public void createProblem(int projectId, int batchId, String checkFileid, String checkMemo,
                              List<ProblemCoordinateBean> coordinateList, int checkStage, int checkType, int houseId,
                              int housePositionid, String mendUnitid, int standardProblemid, int targetId,
                              int randomcheckCreate, Integer randomRecheckUserid, String randomRecheckUsername,
                              Integer customerId, String customerName, String customerPhone, String checkUnitid,
                              String mendEndtime, Integer isCommonProblem, Integer problemGrade,
                              String estimatedCompletionTimeStr, Observer observer) {
        ApiRetrofit.getInstance().createProblem(projectId, batchId, checkFileid, checkMemo, coordinateList, checkStage,
                checkType, houseId, housePositionid, mendUnitid, standardProblemid, targetId, randomcheckCreate,
                randomRecheckUserid, randomRecheckUsername, customerId, customerName, customerPhone, checkUnitid,
                mendEndtime, isCommonProblem, problemGrade, estimatedCompletionTimeStr)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * mendUnitid is a single int here, whereas createProblem and editProblem send it as a String.
     */
    public void updateProblem(int id, int mendUnitid, int standardProblemid, int targetId, int checkType, Observer observer) {
        ApiRetrofit.getInstance().updateProblem(id, mendUnitid, standardProblemid, targetId, checkType)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Unlike createProblem, this takes no coordinates, stage, house or customer fields, only the
     * editable ones keyed by the problem id.
     */
    public void editProblem(int id, String checkFileid, String checkMemo, int housePositionid, String mendUnitid,
                            int standardProblemid, String checkUnitid, Integer problemGrade,
                            String estimatedCompletionTimeStr, Observer observer) {
        ApiRetrofit.getInstance().editProblem(id, checkFileid, checkMemo, housePositionid, mendUnitid, standardProblemid,
                checkUnitid, problemGrade, estimatedCompletionTimeStr)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void deleteProblem(int problemId, Observer observer) {
        ApiRetrofit.getInstance().deleteProblem(problemId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * processProblem, recheckProblem and randomCheckProblem take the same four arguments and
     * differ only in the ApiRetrofit endpoint they call.
     */
    public void processProblem(int id, String processMemo, String processFileid, int processResult, Observer observer) {
        ApiRetrofit.getInstance().processProblem(id, processMemo, processFileid, processResult)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void recheckProblem(int id, String processMemo, String processFileid, int processResult, Observer observer) {
        ApiRetrofit.getInstance().recheckProblem(id, processMemo, processFileid, processResult)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void randomCheckProblem(int id, String processMemo, String processFileid, int processResult, Observer observer) {
        ApiRetrofit.getInstance().randomCheckProblem(id, processMemo, processFileid, processResult)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Sends only the ids; randomCheckBatchProblem below also applies one memo, file id and result
     * to every id.
     */
    public void batchRecheck(List<Integer> problemIds, Observer observer) {
        ApiRetrofit.getInstance().batchRecheck(problemIds)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void randomCheckBatchProblem(List<Integer> problemIds, String processMemo, String processFileid,
                                        int processResult, Observer observer) {
        ApiRetrofit.getInstance().randomCheckBatchProblem(problemIds, processMemo, processFileid, processResult)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The problems, houseIdList and the three RoomBean lists go up in one request, together with
     * the batch and stage.
     */
    public void batchCreateProblem(List<CheckProblemBean> problemList, List<Integer> houseIdList, List<RoomBean> checkRoomList,
                                   List<RoomBean> receiveRoomList, int batchId, int checkStage, List<RoomBean> visitRoomList,
                                   Observer observer) {
        ApiRetrofit.getInstance().batchCreateProblem(problemList, houseIdList, checkRoomList, receiveRoomList, batchId,
                checkStage, visitRoomList)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * All three ids are boxed, so null can be forwarded for any of them.
     */
    public void completeCheckHouse(Integer projectId, Integer batchId, Integer houseId, Observer observer) {
        ApiRetrofit.getInstance().completeCheckHouse(projectId, batchId, houseId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The meter readings, including the peak and valley electricity numbers, are boxed Doubles, so
     * any of them can be null; takehouseFileid is a nullable Long.
     */
    public void receiveHouse(int projectId, int batchId, int houseId, Long takehouseFileid, String electricMeterId,
                             Double electricMeterNum, String waterMeterId, Double waterMeterNum, String naturalGasId,
                             Double naturalGasNum, String checktime, String takehouseMemo, int takehouseState,
                             Double peakElectricMeterNum, Double valleyElectricMeterNum, Observer observer) {
        ApiRetrofit.getInstance().receiveHouse(projectId, batchId, houseId, takehouseFileid, electricMeterId,
                electricMeterNum, waterMeterId, waterMeterNum, naturalGasId, naturalGasNum, checktime, takehouseMemo,
                takehouseState, peakElectricMeterNum, valleyElectricMeterNum)
                .map(result -> {
                    // the callers read the server's message (resultMsg), not its data
                    HttpResult<String> message = new HttpResult<>();
                    message.resultCode = result.resultCode;
                    // The chained assignment puts the message in both fields: a result with
                    // message "ok" and any data becomes one with the same code, message "ok" and
                    // data "ok".
                    message.resultMsg = message.resultData = result.resultMsg;
                    return message;
                })
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * Takes the same meter fields as receiveHouse, but no file id, check time or state.
     */
    public void previewTaskHouseRoomDocx(int projectId, int batchId, int houseId, String electricMeterId,
                                         Double electricMeterNum, String waterMeterId, Double waterMeterNum,
                                         String naturalGasId, Double naturalGasNum, String takehouseMemo,
                                         Double peakElectricMeterNum, Double valleyElectricMeterNum, Observer observer) {
        ApiRetrofit.getInstance().previewTaskHouseRoomDocx(projectId, batchId, houseId, electricMeterId, electricMeterNum,
                waterMeterId, waterMeterNum, naturalGasId, naturalGasNum, takehouseMemo, peakElectricMeterNum,
                valleyElectricMeterNum)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The ids are ordered batch, project, house here, unlike the project, batch, house order of
     * receiveHouse.
     */
    public void updateVisitTime(int batchId, int projectId, int houseId, Observer observer) {
        ApiRetrofit.getInstance().updateVisitTime(batchId, projectId, houseId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadCustomParam(String customerCode, Observer observer) {
        ApiRetrofit.getInstance().loadCustomParam(customerCode)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * All three filters are boxed and may be null.
     */
    public void loadCustomParamList(Integer customerTypeId, Long precinctId, Long userId, Observer observer) {
        ApiRetrofit.getInstance().loadCustomParamList(customerTypeId, precinctId, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }
}
