/*
 * Backs the new-problem screen of house checking. It loads response departments, the default
 * recheck user and the house's customer info, and it creates, edits, updates, saves locally or
 * completes problems and checks. Network calls go through HouseModel with an HttpObserver; local
 * work runs CheckHouseDb on an io thread and delivers on the main thread. Every callback first
 * closes the view's loading state and then reports a result. Only loadResponseDepartmentList picks
 * its source by the offline flag in LocalManager; saveProblemToDb and completeCheckHouseOffline
 * always use the database.
 */
package com.brirador.wygljava.house;

import android.text.TextUtils;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckUserBean;
import com.brirador.delegate.bean.check_house.CustomInfoBean;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.house.db.CheckHouseDb;
import com.brirador.wygljava.house.type.CheckStage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * The parameter names follow the contract; the values the screen passes are noted where they
 * differ (for example the response-department keyword carries the room's repair unit ids).
 */
public class CheckHouseNewProblemPresenter extends BasePresenter<CheckHouseNewProblemContract.View, HouseModel>
        implements CheckHouseNewProblemContract.Presenter {

    /**
     * checkPlanId is the project, checkStageId the unit type, planDetailId the house, keyword the
     * room's unit ids, pageIndex the report class and pageSize the third-party flag.
     */
    @Override
    public void loadResponseDepartmentList(int checkPlanId, int checkStageId, CheckStage checkStage, int planDetailId, String keyword, Integer pageIndex, Integer pageSize) {
        // The offline flag is read from LocalManager on every call, so the source can change from
        // one call to the next.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            // TextUtils.isEmpty treats a null keyword and an empty one alike, and both select the
            // house's own department list. Any other keyword queries by the unit ids it carries.
            Observable.<List<ResponseDepartmentBean>>create(emitter -> emitter.onNext(TextUtils.isEmpty(keyword)
                    ? CheckHouseDb.getInstance().getDepartmentList(checkPlanId, checkStageId, planDetailId, pageIndex)
                    : CheckHouseDb.getInstance().getDepartmentListByHouseIds(checkPlanId, checkStageId, keyword, planDetailId, pageIndex)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        // Closing loading first matches the network branch below, so the view sees
                        // the same order from both sources.
                        getView().closeLoading();
                        getView().onGetResponseDepartmentListSuccess(list);
                    }, throwable -> getView().closeLoading());
            return;
        }
        // Online, the keyword is not sent. checkStage must not be null here, because its stage is
        // read.
        getModel().getResponseDepartmentList(checkPlanId, checkStageId, checkStage.getStage(), planDetailId, pageIndex, pageSize,
                new HttpObserver<List<ResponseDepartmentBean>>() {
                    @Override
                    public void onSuccess(List<ResponseDepartmentBean> list) {
                        getView().closeLoading();
                        getView().onGetResponseDepartmentListSuccess(list);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }

    @Override
    public void loadDefaultRecheckUser(int checkPlanId, int checkStageId) {
        // Looks up the default recheck user for a plan and a stage; the result goes to the view
        // without a null check.
        getModel().getDefaultRecheckUser(checkPlanId, checkStageId, new HttpObserver<CheckUserBean>() {
            @Override
            public void onSuccess(CheckUserBean bean) {
                getView().closeLoading();
                getView().onGetDefaultRecheckUserSuccess(bean);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void loadCustomInfo(int checkPlanId, int planDetailId) {
        // Takes the plan and house ids and passes the customer info to the view exactly as
        // received.
        getModel().getHouseCustomInfo(checkPlanId, planDetailId, new HttpObserver<CustomInfoBean>() {
            @Override
            public void onSuccess(CustomInfoBean bean) {
                getView().closeLoading();
                getView().onLoadCustomInfoSuccess(bean);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void saveProblemToDb(CheckProblemBean problemBean) {
        // Saving runs on an io thread, and the boolean result reaches onSaveResult on the main
        // thread.
        Observable.<Boolean>create(emitter -> emitter.onNext(CheckHouseDb.getInstance().saveProblem(problemBean)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    getView().closeLoading();
                    getView().onSaveResult(isSuccess);
                }, throwable -> {
                    getView().closeLoading();
                    // An exception while saving is reported as a failed save rather than as an
                    // error message.
                    getView().onSaveResult(false);
                });
    }

    @Override
    public void createProblem(int checkPlanId, int checkStageId, String address, String propertyCompanyName,
                              ProblemCoordinateBean coordinateBean, int planDetailId, int businessId, int onceId, int problemTypeId, String problemTypeName, int problemId,
                              int problemGradeId, int matterSourceId, Integer checkUserId, String checkUserName, Integer responseDepartmentId,
                              String responseDepartmentName, String customName, String customPhone, String responseUnitName, Integer responseUnitId, Integer recheckUserId, String estimatedCompletionTime) {
        // The model takes every field separately and in this order, so swapping two adjacent
        // Integer or String arguments would still compile. The one coordinate is wrapped in a
        // single-element list, and a null coordinate is sent as null rather than as an empty list.
        getModel().createProblem(checkPlanId, checkStageId, address, propertyCompanyName,
                coordinateBean == null ? null : Collections.singletonList(coordinateBean), planDetailId, businessId, onceId, problemTypeId,
                problemTypeName, problemId, problemGradeId, matterSourceId, checkUserId, checkUserName, responseDepartmentId,
                responseDepartmentName, customName, customPhone, responseUnitName, responseUnitId, recheckUserId, estimatedCompletionTime,
                new HttpObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer id) {
                        // The new problem's id is not passed on; the view only learns that the
                        // call succeeded.
                        getView().closeLoading();
                        getView().onProcessProblemSuccess();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }

    @Override
    public void updateProblem(int checkPlanId, int checkStageId, int planDetailId, int problemId, int moduleId) {
        // updateProblem and editProblem both end in onEditSuccess, so the view cannot tell them
        // apart by the callback.
        getModel().updateProblem(checkPlanId, checkStageId, planDetailId, problemId, moduleId, new HttpObserver<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                getView().closeLoading();
                getView().onEditSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void editProblem(int problemId, String problemCode, String problemDescription, int planDetailId, String remark, int problemTypeId, String customName, Integer recheckUserId, String estimatedCompletionTime) {
        getModel().editProblem(problemId, problemCode, problemDescription, planDetailId, remark, problemTypeId, customName,
                recheckUserId, estimatedCompletionTime, new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        getView().closeLoading();
                        getView().onEditSuccess();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }

    @Override
    public void completeCheckHouse(Integer planDetailId, Integer checkStageId, Integer checkLadderId) {
        // The three boxed ids are passed on as given.
        getModel().completeCheckHouse(planDetailId, checkStageId, checkLadderId, new HttpObserver<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                getView().closeLoading();
                getView().onCompleteCheckHouseSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
                // Besides the message, the view gets onCompleteCheckHouseError, the same callback
                // the offline path uses for any failure.
                getView().onCompleteCheckHouseError();
            }
        });
    }

    @Override
    public void completeCheckHouseOffline(int checkPlanId, String checkDate, int checkStageId) {
        // The completion is recorded locally by plan, date and stage, with no network call.
        Observable.<Boolean>create(emitter -> emitter.onNext(CheckHouseDb.getInstance().completeCheckHouse(checkPlanId, checkDate, 1, checkStageId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    getView().closeLoading();
                    // A false result from the database and a thrown exception both lead to
                    // onCompleteCheckHouseError.
                    if (isSuccess) {
                        getView().onCompleteCheckHouseSuccess();
                    } else {
                        getView().onCompleteCheckHouseError();
                    }
                }, throwable -> {
                    getView().closeLoading();
                    getView().onCompleteCheckHouseError();
                });
    }
}
