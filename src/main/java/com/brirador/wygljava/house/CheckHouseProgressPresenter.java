/*
 * Supplies the progress screen with a batch's house state from the server and runs the offline
 * cycle for a batch. downloadBatch copies the batch's data into CheckHouseDb, loadOfflineState and
 * loadOfflineWork read what the device holds, and uploadBatch sends that work and removes the
 * copy. The offline methods run on an io thread, where network calls block through blockingFirst
 * and are unwrapped by data, and they report on the main thread. A server result that is not
 * successful becomes a ResultException, which ends the whole step through the error path. The
 * activity calls loadOfflineWork, uploads the photos itself, then calls uploadBatch.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.BuildingBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemProgressBean;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.FileImageBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.check_house.HouseStateBean;
import com.brirador.delegate.bean.check_house.ReportClassBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.http.ApiRetrofit;
import com.brirador.wygljava.house.db.CheckHouseDb;
import com.brirador.wygljava.house.fragment.OnResponseCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CheckHouseProgressPresenter extends BasePresenter<CheckHouseProgressContract.View, HouseModel>
        implements CheckHouseProgressContract.Presenter {

    @Override
    public void getHouseStateByBatchId(int batchId) {
        getModel().getHouseStateByBatchId(batchId, new HttpObserver<HouseStateBean>() {
            @Override
            public void onSuccess(HouseStateBean houseStateBean) {
                getView().closeLoading();
                // A null bean only closes loading and leaves the view's counts unchanged.
                if (houseStateBean != null) {
                    getView().onHouseStateSuccess(houseStateBean);
                }
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    /**
     * Keeps the batch on the device for offline work: its buildings and rooms, their parts, repair
     * units, report classes, targets and plans (copied into planDir), and their problems.
     */
    public void downloadBatch(int projectId, BatchBean batch, int checkStage, int isRandomCheck, File planDir,
                              OnResponseCallback callback) {
        // Fetches buildings, then the rooms of each building, then the shared lists for those
        // houses, then plan images, then problems. Nothing is saved until all of these are
        // fetched.
        Observable.fromCallable(() -> {
            ApiRetrofit api = ApiRetrofit.getInstance();
            CheckHouseDb db = CheckHouseDb.getInstance();
            List<BuildingBean> buildings = data(api.getBuildingList(projectId, batch.id, checkStage, isRandomCheck).blockingFirst());
            List<RoomBean> rooms = new ArrayList<>();
            List<Integer> houseIds = new ArrayList<>();
            for (BuildingBean building : buildings) {
                // Makes one request per building. houseIds follows building order, then room
                // order.
                for (RoomBean room : data(api.getRoomList(projectId, batch.id, building.buildingId, isRandomCheck).blockingFirst()).houseList) {
                    rooms.add(room);
                    houseIds.add(room.houseId);
                }
            }
            JsonObject lists = data(api.getOfflinePublicParam(projectId, batch.id, houseIds).blockingFirst());
            List<ResponseDepartmentBean> units = list(lists, "unitList", ResponseDepartmentBean.class);
            for (ResponseDepartmentBean unit : units) {
                // convertFromJson runs on each unit before saveUnit stores them.
                unit.convertFromJson();
            }
            List<FileImageBean> plans = list(lists, "layoutImgList", FileImageBean.class);
            for (FileImageBean plan : plans) {
                // Plans are downloaded one by one to planDir/<fileId>.png. A failed download
                // throws, which aborts the whole call before any save.
                plan.localPath = download(plan.fileUrl, new File(planDir, plan.fileId + ".png"));
            }
            // The problem data is re-serialised to a JsonObject so list can read its keys. This
            // requires the result data to be a JSON object.
            JsonObject work = new Gson().toJsonTree(data(api.getOfflineProblemList(projectId, batch.id, houseIds, null).blockingFirst())).getAsJsonObject();
            List<CheckProblemBean> problems = list(work, "problemList", CheckProblemBean.class);
            for (CheckProblemBean problem : problems) {
                // the photos the offline detail shows
                problem.checkFileUrls = "";
                // For example, files with URLs a and b give a§b, the separator uploadPhotos splits
                // on. With no files the result is an empty string.
                for (FileResultBean file : problem.fileList == null ? new ArrayList<FileResultBean>() : problem.fileList) {
                    problem.checkFileUrls += (problem.checkFileUrls.isEmpty() ? "" : "§") + file.fileUrl;
                }
            }
            batch.parentId = 0;
            // The saves are chained with &&, so the first false skips the rest, and earlier saves
            // stay on the device. deleteProblemDetailInfo runs before saveProblemList, so the
            // batch's older problems are cleared first.
            return db.saveHouseInfo(batch.id, buildings, rooms) && db.saveBatchList(0, Collections.singletonList(batch), batch.id)
                    && db.savePart(list(lists, "positionList", RoomPartBean.class), batch.id) && db.saveUnit(units, projectId)
                    && db.saveReportClass(list(lists, "reportClassList", ReportClassBean.class), projectId)
                    && db.saveTarget(list(lists, "targetList", CheckProblemTargetBean.class), batch.id)
                    && db.saveFileImage(plans, batch.id) && db.deleteProblemDetailInfo(batch.id) && db.saveProblemList(problems)
                    && db.saveProcessList(list(work, "processList", CheckProblemProgressBean.class))
                    && db.saveProblemInfoList(list(work, "roomList", RoomProblemBean.class));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    getView().closeLoading();
                    if (saved) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailure("保存离线数据失败");
                    }
                }, e -> {
                    getView().closeLoading();
                    callback.onFailure(e.getMessage());
                });
    }

    /** How much offline work of the batch waits to be uploaded, and whether the batch is kept offline. */
    public void loadOfflineState(int batchId, Consumer<int[]> callback) {
        Observable.fromCallable(() -> {
            CheckHouseDb db = CheckHouseDb.getInstance();
            // Element 0 sums five local counts; for example, 2 new problems plus 1 step gives 3.
            // Element 1 is the count of batches under this id as parent.
            return new int[]{db.getLocalProblemCount(batchId) + db.getLocalProblemProcessCount(batchId)
                    + db.getLocalCompleteHouseCount(batchId) + db.getLocalReceiveHouseCount(batchId)
                    + db.getLocalVisitTimeHouseCount(batchId), db.getBatchCountByParentBatchId(batchId)};
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * The batch's offline work: the problems recorded and the steps taken on the device (a step as
     * a problem with its id and the step), with their photos still as local paths.
     */
    public void loadOfflineWork(int batchId, Consumer<List<CheckProblemBean>> callback) {
        Observable.fromCallable(() -> {
            // New problems are used as they are. Each step is wrapped in a CheckProblemBean
            // carrying its problem's id.
            List<CheckProblemBean> work = CheckHouseDb.getInstance().getLocalNewProblemList(batchId);
            for (CheckProblemProgressBean step : CheckHouseDb.getInstance().getLocalProblemProcessList(batchId)) {
                CheckProblemBean problem = new CheckProblemBean();
                problem.id = step.checkresultId;
                problem.cehckresultProcess = step;
                work.add(problem);
            }
            return work;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Sends the batch's offline work (its photos already uploaded) with the rooms checked, received
     * and visited on the device, then lets go of the batch's local copy.
     */
    public void uploadBatch(BatchBean batch, int checkStage, List<CheckProblemBean> work, OnResponseCallback callback) {
        Observable.fromCallable(() -> {
            CheckHouseDb db = CheckHouseDb.getInstance();
            // The response data is dropped, but data throws on failure. The local copy is
            // therefore deleted only after the server accepts the upload.
            data(ApiRetrofit.getInstance().batchCreateProblem(work, db.getHouseIdsByBatchId(batch.id), db.getLocalCompleteHouse(batch.id),
                    db.getLocalReceiveHouse(batch.id), batch.id, checkStage, db.getLocalVisitHouseList(batch.id)).blockingFirst());
            db.deleteProblemDetailInfo(batch.id);
            db.deleteBuildingAndRoomByBatchId(batch.id);
            return db.deleteBatchById(batch.id);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                    getView().closeLoading();
                    callback.onSuccess("");
                }, e -> {
                    getView().closeLoading();
                    callback.onFailure(e.getMessage());
                });
    }

    private static <T> T data(HttpResult<T> result) {
        // A failed result throws with its code and message. The error path then passes
        // e.getMessage() to onFailure.
        if (!result.isSuccess()) {
            throw new RxHelper.ResultException(result.resultCode, result.resultMsg);
        }
        return result.resultData;
    }

    private static <T> List<T> list(JsonObject data, String key, Class<T> type) {
        JsonElement list = data.get(key);
        // A missing key gives an empty list, so the matching save receives an empty list rather
        // than null.
        return list == null ? new ArrayList<T>()
                : new Gson().<List<T>>fromJson(list, TypeToken.getParameterized(List.class, type).getType());
    }

    /** Copies the file at url to file and returns its path. */
    private static String download(String url, File file) throws Exception {
        // Creates planDir if needed before the file is opened.
        file.getParentFile().mkdirs();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
             OutputStream out = new FileOutputStream(file)) {
            // A non-2xx response throws with the status code and the URL, which aborts
            // downloadBatch.
            if (!response.isSuccessful()) {
                throw new IllegalStateException("HTTP " + response.code() + " " + url);
            }
            // The whole body is read into memory and then written. try-with-resources closes both
            // the response and the stream.
            out.write(response.body().bytes());
        }
        return file.getAbsolutePath();
    }
}
