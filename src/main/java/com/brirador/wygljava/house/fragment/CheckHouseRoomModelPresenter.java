/*
 * Carries out the room check's visit, completion and receiving steps. updateVisitState itself
 * picks the local database or the model's HTTP call, based on the offline flag from LocalManager,
 * and answers through the caller's OnResponseCallback. Check completion and house receiving have
 * separate online and offline methods, and those report through the view. The local database calls
 * run on the io scheduler and their Boolean result comes back on the main thread, so the view is
 * only touched there. Each view-reporting path closes the loading indicator first.
 */
package com.brirador.wygljava.house.fragment;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.house.CheckHouseRecordMeterActivity;
import com.brirador.wygljava.house.HouseModel;
import com.brirador.wygljava.house.db.CheckHouseDb;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckHouseRoomModelPresenter extends BasePresenter<CheckHouseRoomModelContract.View, HouseModel>
        implements CheckHouseRoomModelContract.Presenter {

    @Override
    public void updateVisitState(int batchId, int projectId, int houseId, OnResponseCallback callback) {
        // In offline mode the visit time is written to the local database only, and the method
        // returns before any network call.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            Observable.<Boolean>create(emitter -> emitter.onNext(CheckHouseDb.getInstance().updateVisitTime(batchId, projectId, houseId)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isSuccess -> {
                        // A false result from updateVisitTime is reported as the room still having
                        // unfinished problems. An exception inside the database call reaches the
                        // error consumer with its own message instead.
                        if (isSuccess) {
                            callback.onSuccess("");
                        } else {
                            callback.onFailure("房间还有未完成的问题");
                        }
                    }, throwable -> callback.onFailure(throwable.getMessage()));
            return;
        }
        getModel().updateVisitTime(batchId, projectId, houseId, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Null data becomes an empty string, so the callback's success argument is never
                // null on this path either.
                callback.onSuccess(data == null ? "" : data.toString());
            }

            @Override
            public void onFailure(String code, Throwable e) {
                // The error code is dropped; only the exception message reaches the callback.
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * Online completion. Whatever the outcome, the loading indicator is closed before the view
     * hears it, and a failure also shows the server code and message.
     */
    @Override
    public void completeCheckHouse(int projectId, int batchId, int houseId) {
        getModel().completeCheckHouse(projectId, batchId, houseId, new HttpObserver<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                getView().closeLoading();
                getView().onCompleteCheckHouseSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
                getView().onCompleteCheckHouseError();
            }
        });
    }

    @Override
    public void completeCheckHouseOffline(int houseId, String checkTime, int checkState) {
        // The third argument to completeCheckHouse is fixed at 1; the caller supplies the check
        // time and state.
        Observable.<Boolean>create(emitter -> emitter.onNext(CheckHouseDb.getInstance().completeCheckHouse(houseId, checkTime, 1, checkState)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    getView().closeLoading();
                    if (isSuccess) {
                        getView().onCompleteCheckHouseSuccess();
                    } else {
                        getView().showErrorMsg("缓存检查完成失败");
                        getView().onCompleteCheckHouseError();
                    }
                }, throwable -> {
                    getView().closeLoading();
                    getView().showErrorMsg("缓存检查完成失败");
                    getView().onCompleteCheckHouseError();
                });
    }

    @Override
    public void receiveHouse(int projectId, int batchId, int houseId, long fileId) {
        // The check time is the device's current time in its default time zone, taken when the
        // request is built.
        String checkTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Only the ids, the file id, the time and the receive state carry values; every other
        // argument of the model call is null. The state sent is the no-problem, already-received
        // one.
        getModel().receiveHouse(projectId, batchId, houseId, fileId, null, null, null, null, null, null,
                checkTime, null, CheckHouseRecordMeterActivity.ReceiveHouseState.notProblemAlreadyReceive.state, null, null,
                new HttpObserver<String>() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        getView().closeLoading();
                        getView().onReceiveHouseSuccess();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }

    @Override
    public void completeReceiveHouseOffline(int houseId, String receiveTime, String filePath) {
        // Stores the receive time and file path locally; a false result and an exception both show
        // the same caching error.
        Observable.<Boolean>create(emitter -> emitter.onNext(CheckHouseDb.getInstance().completeReceiveHouse(houseId, receiveTime, filePath)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    getView().closeLoading();
                    if (isSuccess) {
                        getView().onReceiveHouseSuccess();
                    } else {
                        getView().showErrorMsg("缓存收房信息失败");
                    }
                }, throwable -> {
                    getView().closeLoading();
                    getView().showErrorMsg("缓存收房信息失败");
                });
    }
}
