/*
 * Turns view requests into HouseModel calls or CheckHouseDb work and reports back through the
 * contract's View or a per-call BatchRecheckCallback. Network results arrive through HttpObserver
 * callbacks. Database work is wrapped in Observable.create, run on the io scheduler and delivered
 * on the Android main thread, so its view calls happen on the main thread. The database paths that
 * report through showErrorMsg use the code "-2". Rechecking is routed by LocalManager's offline
 * flag: offline, it writes progress records and problem status to the database; online, it calls
 * the server.
 */
package com.brirador.wygljava.house.fragment;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.BuildingProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemProgressBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.house.HouseModel;
import com.brirador.wygljava.house.db.CheckHouseDb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckHouseProblemListPresenter extends BasePresenter<CheckHouseProblemListContract.View, HouseModel>
        implements CheckHouseProblemListContract.Presenter {
    /**
     * Passes every filter straight to the model and hands the server's page to the view unchanged.
     * Unlike loadProblemList, it never stores the result locally, whatever pageSize is.
     */
    @Override
    public void loadBuildingProblemList(int checkType, int checkStage, Integer planDetailId, int problemStatus, String houseIds, String DroptypeIds, int pageNo, int pageSize) {
        getModel().getBuildingProblemList(checkType, checkStage, planDetailId, problemStatus, houseIds, DroptypeIds, pageNo, pageSize, new HttpObserver<BuildingProblemBean>() {
            @Override
            public void onSuccess(BuildingProblemBean buildingProblemBean) {
                getView().closeLoading();
                getView().onLoadBuildingProblemSuccess(buildingProblemBean);
            }

            @Override
            public void onFailure(String returnCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(returnCode, e.getMessage());
            }
        });
    }

    @Override
    public void loadProblemList(Integer planDetailId, int checkStage, String houseIds, String dropTypeIds, int pageNo, int pageSize) {
        // Reads the account and user id from LocalStoreSingleton at call time, so the query uses
        // whatever values are stored there when the request is made.
        getModel().getCheckHouseProblemListForUser(LocalStoreSingleton.getInstance().getUserAccount(),
                LocalStoreSingleton.getInstance().getUserId(), planDetailId, checkStage, houseIds, dropTypeIds, pageNo, pageSize,
                new HttpObserver<BuildingProblemBean>() {
                    @Override
                    public void onSuccess(BuildingProblemBean buildingProblemBean) {
                        // large page sizes are offline downloads and get stored locally first
                        if (pageSize > 100) {
                            // With pageSize 100 the page goes straight to the view. With 101 or
                            // more, the view is told only after saveMendProblemList finishes, and
                            // it gets an error instead if saving fails.
                            saveMendProblemList(buildingProblemBean, checkStage);
                        } else {
                            getView().closeLoading();
                            getView().onLoadBuildingProblemSuccess(buildingProblemBean);
                        }
                    }

                    @Override
                    public void onFailure(String returnCode, Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg(returnCode, e.getMessage());
                    }
                });
    }

    /**
     * Stores the downloaded problems on the io thread. Then, on the main thread, it shows the same
     * bean the server returned if the database reports true. A false result and a thrown exception
     * both end in the same fixed "-2" error message.
     */
    private void saveMendProblemList(final BuildingProblemBean bean, final int checkType) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // RxJava routes an exception thrown by this database call inside Observable.create
                // to the error consumer below, rather than letting it crash the io thread.
                e.onNext(CheckHouseDb.getInstance().saveLocalMendProblemList(bean.problemList, checkType));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        if (isSuccess) {
                            getView().closeLoading();
                            getView().onLoadBuildingProblemSuccess(bean);
                        } else {
                            getView().closeLoading();
                            getView().showErrorMsg("-2", "保存离线数据失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().closeLoading();
                        getView().showErrorMsg("-2", "保存离线数据失败");
                    }
                });
    }

    /**
     * Reads the problems saved for houseName and checkType and wraps them in a fresh
     * BuildingProblemBean with hasNextPage false. The view thus receives all stored rows as one
     * last page.
     */
    @Override
    public void loadOfflineProblemList(final int checkType, final String houseName) {
        Observable.create(new ObservableOnSubscribe<List<CheckProblemBean>>() {

            @Override
            public void subscribe(ObservableEmitter<List<CheckProblemBean>> e) throws Exception {
                e.onNext(CheckHouseDb.getInstance().getLocalMendProblemList(houseName, checkType));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CheckProblemBean>>() {

                    @Override
                    public void accept(List<CheckProblemBean> checkProblemBeans) throws Exception {
                        getView().closeLoading();
                        BuildingProblemBean bean = new BuildingProblemBean();
                        bean.problemList = checkProblemBeans;
                        bean.hasNextPage = false;
                        getView().onLoadBuildingProblemSuccess(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().closeLoading();
                        getView().showErrorMsg("-2", throwable.getMessage());
                    }
                });
    }

    /**
     * Asks CheckHouseDb for the count for checkType on the io thread and passes it to the view.
     * Neither the success path nor the error path touches the loading indicator.
     */
    @Override
    public void loadMendProcessCount(final int checkType) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                e.onNext(CheckHouseDb.getInstance().loadMendProcessCount(checkType));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        getView().onLoadMendProcessCountSuccess(integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showErrorMsg("-2", throwable.getMessage());
                    }
                });
    }

    @Override
    public void getLocalMendProcessList(final int checkType) {
        Observable.create(new ObservableOnSubscribe<List<CheckProblemBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CheckProblemBean>> e) throws Exception {
                // Each stored progress record becomes a minimal CheckProblemBean whose id is the
                // record's checkresultId and whose cehckresultProcess points at the record.
                // Callers thus get the same bean type as the other load paths. No stored records
                // gives an empty list.
                List<CheckProblemBean> problemList = new ArrayList<>();
                List<CheckProblemProgressBean> progressList = CheckHouseDb.getInstance().getLocalMendProcessList(checkType);
                for (CheckProblemProgressBean progress : progressList) {
                    CheckProblemBean bean = new CheckProblemBean();
                    bean.id = progress.checkresultId;
                    bean.cehckresultProcess = progress;
                    problemList.add(bean);
                }
                e.onNext(problemList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CheckProblemBean>>() {

                    @Override
                    public void accept(List<CheckProblemBean> problemList) throws Exception {
                        // An empty list is reported with the same error as a database exception,
                        // so onGetLocalMendProcessSuccess only ever receives at least one item.
                        if (problemList.isEmpty()) {
                            getView().closeLoading();
                            getView().showErrorMsg("-2", "获取离线整改过程信息失败");
                        } else {
                            getView().onGetLocalMendProcessSuccess(problemList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().closeLoading();
                        getView().showErrorMsg("-2", "获取离线整改过程信息失败");
                    }
                });
    }

    /**
     * Uploads the given problems through batchCreateProblem with empty id and room lists and the
     * fixed arguments -1 and 1. Only after the server accepts them are the local copies deleted; a
     * server failure leaves the local data in place.
     */
    @Deprecated
    @Override
    public void batchCommitProcess(final List<CheckProblemBean> list) {
        List<Integer> problemIds = new ArrayList<>();
        List<RoomBean> roomList = new ArrayList<>();
        List<RoomBean> otherRoomList = new ArrayList<>();

        getModel().batchCreateProblem(list, problemIds, roomList, otherRoomList, -1,
                1, new ArrayList<>(), new HttpObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        deleteLocalMendProcess(list);
                    }

                    @Override
                    public void onFailure(String returnCode, Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg(returnCode, e.getMessage());
                    }
                });
    }

    /**
     * problemIds is built from every bean before the branch, but only the online path uses it.
     */
    @Override
    public void batchRecheckProblem(final List<CheckProblemBean> list, final CheckHouseProblemListContract.BatchRecheckCallback callback) {
        final List<Integer> problemIds = new ArrayList<>();
        for (CheckProblemBean bean : list) {
            problemIds.add(bean.id);
        }
        // Offline, each problem gets a new progress record with the current time, isNewAdd 1,
        // processResult 1 and processType 2, and it is saved before any status changes. Online,
        // all ids go to the server in one request.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            final List<CheckProblemProgressBean> progressList = new ArrayList<>();
            // Links each progress record to its problem's houseId for the status update in the map
            // step. The lookup there uses the same record object that is stored here.
            final Map<CheckProblemProgressBean, Integer> houseIds = new HashMap<>();
            for (CheckProblemBean bean : list) {
                final CheckProblemProgressBean progress = new CheckProblemProgressBean();
                progress.id = bean.id;
                progress.isNewAdd = 1;
                progress.checkresultId = bean.id;
                progress.batchId = bean.batchId;
                progress.processMemo = "";
                progress.processResult = 1;
                progress.processType = 2;
                // Formats the current device time in the default time zone with a 24-hour clock,
                // as year-month-day hour:minute:second.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                progress.processTime = sf.format(new Date());
                progress.processUserid = (int) LocalManager.getInstance().getCheckHouseUserId();
                progress.processUsername = LocalManager.getInstance().getCheckHouseUserName();
                progress.processFileid = new StringBuffer().toString();

                progressList.add(progress);
                houseIds.put(progress, bean.houseId);
            }
            Observable.create(new ObservableOnSubscribe<Boolean>() {

                @Override
                public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                    e.onNext(CheckHouseDb.getInstance().saveProblemOfflineProcess(progressList));
                }
            }).map(new Function<Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean isUploadSuccess) throws Exception {
                    if (!isUploadSuccess) {
                        return false;
                    }
                    for (CheckProblemProgressBean progress : progressList) {
                        // Each saved record sets its problem to status 5 with its processType and
                        // the house id from the map. An exception from any update ends the chain
                        // in onError, and updates already made stay in the database.
                        int problemStatus = 5;
                        CheckHouseDb.getInstance().updateProblemStatus(
                                progress.checkresultId,
                                problemStatus,
                                0,
                                progress.processType,
                                houseIds.get(progress),
                                false);
                    }
                    return isUploadSuccess;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Loading is closed first on both branches, and then the caller's
                            // callback decides what to show. The view's own showErrorMsg is not
                            // used on this path.
                            getView().closeLoading();
                            if (aBoolean) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure("-1,本地操作缓存失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().closeLoading();
                            callback.onFailure("-1" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // A raw HttpObserver: the response body is ignored, and only success or the
            // exception's message is forwarded to the callback.
            getModel().batchRecheck(problemIds, new HttpObserver() {
                @Override
                public void onSuccess(Object o) {
                    getView().closeLoading();
                    callback.onSuccess();
                }

                @Override
                public void onFailure(String returnCode, Throwable e) {
                    getView().closeLoading();
                    callback.onFailure(e.getMessage());
                }
            });
        }
    }

    /**
     * Deletes on the server only and tells the view through onDeleteProblemSuccess. No local
     * database record is touched here.
     */
    @Override
    public void deleteProblem(final int problemId) {
        getModel().deleteProblem(problemId, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                getView().closeLoading();
                getView().onDeleteProblemSuccess();
            }

            @Override
            public void onFailure(String returnCode, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(returnCode, e.getMessage());
            }
        });
    }

    /**
     * Forwards the ids, checkerTel, checkTime and checkType to randomCheckBatchProblem unchanged.
     * Like the online recheck, it reports through the given callback and passes only the
     * exception's message on failure.
     */
    @Override
    public void batchRandomCheckProblem(List<Integer> problemIds, String checkerTel, String checkTime, int checkType, final CheckHouseProblemListContract.BatchRecheckCallback callback) {
        getModel().randomCheckBatchProblem(problemIds, checkerTel, checkTime, checkType, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                getView().closeLoading();
                callback.onSuccess();
            }

            @Override
            public void onFailure(String returnCode, Throwable e) {
                getView().closeLoading();
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * Removes the local records for the given problems after batchCommitProcess's upload succeeds.
     * On true the view gets onCommitProcessSuccess, with no closeLoading call here. A false result
     * or an exception closes loading and shows a "-2" error.
     */
    private void deleteLocalMendProcess(final List<CheckProblemBean> list) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(CheckHouseDb.getInstance().deleteLocalMendInfo(list));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        if (isSuccess) {
                            getView().onCommitProcessSuccess();
                        } else {
                            getView().closeLoading();
                            getView().showErrorMsg("-2", "删除本地整改数据失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg("-2", e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
