/*
 * Backs the problem detail screen. When LocalManager reports offline mode, it loads a problem from
 * CheckHouseDb and attaches its process steps; otherwise it loads the problem from the server
 * through HouseModel. The rectify, recheck and random-check actions go to the server and share one
 * observer, which closes loading and then reports either success or the error. The offline action
 * instead writes the step and the problem's new state to the device on an io thread, and reports
 * on the main thread.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemProgressBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.house.db.CheckHouseDb;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CheckHouseProblemDetailPresenter extends BasePresenter<CheckHouseProblemDetailContract.View, HouseModel>
        implements CheckHouseProblemDetailContract.Presenter {

    @Override
    public void loadProblemDetail(int problemId) {
        // In offline mode the database is read on an io thread and the result is delivered on the
        // main thread, so the view is only touched there.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            Observable.<CheckProblemBean>create(emitter -> {
                CheckProblemBean bean = CheckHouseDb.getInstance().getProblemById(problemId);
                // An id with no local row ends in the error path, so loading is closed and the
                // message 本地没有该问题 is shown instead of the detail.
                if (bean == null) {
                    emitter.onError(new Throwable("本地没有该问题"));
                    return;
                }
                // The process steps are stored apart from the problem row, so they are read by the
                // same id and attached before the bean is emitted.
                bean.checkresultProcessList = CheckHouseDb.getInstance().getProblemProcess(problemId);
                emitter.onNext(bean);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> getView().onGetProblemDetailSuccess(bean), throwable -> {
                        getView().closeLoading();
                        getView().showErrorMsg(throwable.getMessage());
                    });
            return;
        }
        // In online mode the server returns the detail with whatever steps it includes, and no
        // local lookup is made.
        getModel().getCheckProblemById(problemId, new HttpObserver<CheckProblemBean>() {
            @Override
            public void onSuccess(CheckProblemBean bean) {
                getView().onGetProblemDetailSuccess(bean);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void processProblem(int problemId, String processMemo, String fileIds, int processResult) {
        getModel().processProblem(problemId, processMemo, fileIds, processResult, processObserver());
    }

    @Override
    public void recheckProblem(int problemId, String processMemo, String fileIds, int processResult) {
        getModel().recheckProblem(problemId, processMemo, fileIds, processResult, processObserver());
    }

    @Override
    public void randomCheckProblem(int problemId, String processMemo, String fileIds, int processResult) {
        getModel().randomCheckProblem(problemId, processMemo, fileIds, processResult, processObserver());
    }

    @Override
    public void processOfflineProblem(CheckProblemProgressBean progressBean, int problemState, int houseId, boolean isRandom) {
        // The && means updateProblemStatus runs only if the step was saved. In random mode the
        // step's processResult is passed as the result; otherwise 0 is passed.
        Observable.<Boolean>create(emitter -> emitter.onNext(CheckHouseDb.getInstance().saveProblemOfflineProcess(progressBean)
                && CheckHouseDb.getInstance().updateProblemStatus(progressBean.checkresultId, problemState,
                isRandom ? progressBean.processResult : 0, progressBean.processType, houseId, isRandom)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    getView().closeLoading();
                    // A false from either database call leads to the 本地操作缓存失败 message rather than
                    // onProcessSuccess.
                    if (isSuccess) {
                        getView().onProcessSuccess();
                    } else {
                        getView().showErrorMsg("本地操作缓存失败");
                    }
                }, throwable -> {
                    getView().closeLoading();
                    getView().showErrorMsg(throwable.getMessage());
                });
    }

    /**
     * A new observer is built for each call. The Integer the server returns is not read; only
     * success or failure matters.
     */
    private HttpObserver<Integer> processObserver() {
        return new HttpObserver<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                getView().closeLoading();
                getView().onProcessSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        };
    }
}
