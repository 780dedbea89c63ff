/*
 * Loads the lists for a to-do screen in one pass: four server requests and one read from local
 * quality-plan storage. RxJava chains them so that each starts only after the one before has
 * emitted. A single HashMap is handed down the chain, and each step adds its list to it. The
 * finished map goes to the view. Any failing step ends the chain and reports its message to the
 * view instead. The loading indicator is closed on both outcomes.
 */
package com.brirador.wygljava.fragment.NewUI201801;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.agent.data.bean.matter.BMatterTimer;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.task.HX_B_Task;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.matter.GetTimerList;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.service.ServiceResE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskListReqE;
import com.brirador.wygljava.agent.data.entity.task.TaskListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.IResponseHandle;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter for the to-do view. Its one job is loadData, which fills the view through
 * onLoadDataSuccess or onLoadDataFailure.
 */
public class NeedToDoGXPresenter extends BasePresenter<NeedToDoGXContract.View, CommonModel> implements NeedToDoGXContract.Presenter
{
    /**
     * Created once per presenter and reused on every loadData call, only to build the first
     * request.
     */
    private B_QualityRecord reqQualityRecord = new B_QualityRecord();
    /**
     * Starts as null and is filled on first use in the last step. Later loadData calls reuse the
     * same instance.
     */
    private B_QualityPlan_Sql qPlanDB;

    /**
     * The view gets exactly one callback per call: onLoadDataSuccess with the filled map, or
     * onLoadDataFailure with a message. closeLoading runs before either one.
     */
    @Override
    public void loadData() {
        // Five requests run strictly one after another, because each flatMap starts its request
        // only once the previous step has emitted. Every step adds one list to the same map under
        // a fixed key: "6302", "2514", "6221", "2519" and "6101" (NeedToDoGXFragment.API). The view
        // reads the lists back by exactly these strings, so a key must not be renamed on one side
        // only.
        Observable ocResultObservable = Observable.create(new ObservableOnSubscribe<HashMap<String, List>>()
        {
            @Override
            public void subscribe(ObservableEmitter<HashMap<String, List>> emitter) throws Exception
            {
                // A new map is made for each subscription. This same instance is passed through
                // every flatMap and changed in place, so it is the object the view finally
                // receives.
                HashMap<String, List> map = new HashMap<>();
                QualityRecordE reqRecord = new QualityRecordE();
                QualityRecordE.QualityRecordE_GetByUserID qualityRecordE_getByUserID = reqRecord.new QualityRecordE_GetByUserID();
                // Asks for the first page of 20 records checked by the stored user. The status,
                // expiry and department values are sent as set, and the server decides what they
                // mean.
                qualityRecordE_getByUserID.PageIndex = 0;
                qualityRecordE_getByUserID.PageSize = 20;
                qualityRecordE_getByUserID.CheckUserID = LocalStoreSingleton.getInstance().getUserId();
                qualityRecordE_getByUserID.SubmitStatus = 0;
                qualityRecordE_getByUserID.IsExpired = 0;
                qualityRecordE_getByUserID.DepartmentID = null;
                com.brirador.wygljava.agent.helper.BaseRequestBean reqAllData = reqQualityRecord.getRecordList(qualityRecordE_getByUserID);
                // Each IResponseHandle bridges HttpTask's callbacks into the emitter. Each request
                // produces exactly one onNext or one onError.
                new HttpTask(getView().getFragmentContext(), new IResponseHandle<QualityRecordE.QualityRecordE_GetListByUserIDRES>(QualityRecordE.QualityRecordE_GetListByUserIDRES.class)
                {
                    @Override
                    public void didGetError(String agentID, ReturnCodeE returnCodeE)
                    {
                        // An error here skips all four later steps and goes straight to the error
                        // consumer at the end of loadData.
                        emitter.onError(new Throwable(returnCodeE.Message));
                    }

                    @Override
                    public void onSuccess(final QualityRecordE.QualityRecordE_GetListByUserIDRES result)
                    {
                        // Only a null PageDataList counts as failure. An empty list still succeeds
                        // and is stored under "6302".
                        if (result.PageDataList != null)
                        {
                            map.put("6302", result.PageDataList);
                            emitter.onNext(map);
                        }
                        else
                            emitter.onError(new Throwable(result.ReturnCode.Message));
                    }
                }).doRequest(reqAllData);
            }
        });

        ocResultObservable
                .flatMap(new Function<HashMap<String, List>, ObservableSource<HashMap<String, List>>>()
                {
                    @Override
                    public ObservableSource<HashMap<String, List>> apply(HashMap<String, List> map) throws Exception
                    {
                        return Observable.create(new ObservableOnSubscribe<HashMap<String, List>>()
                        {
                            @Override
                            public void subscribe(final ObservableEmitter<HashMap<String, List>> emitter) throws Exception
                            {
                                // This request bean is built by hand. The BMatterTimer goes into
                                // t, and its getTimer output goes into Data. The page size is
                                // LocalStoreSingleton.Fetch_PageSize, not the fixed 20 used in the
                                // first step.
                                BMatterTimer b_matterTimer = new BMatterTimer();
                                BaseRequestBean<GetTimerList> reqTimer = new BaseRequestBean<GetTimerList>();
                                reqTimer.t = b_matterTimer;
                                reqTimer.Data = b_matterTimer.getTimer("", LocalStoreSingleton.Fetch_PageSize, 1, 0);
                                new HttpTask(getView().getFragmentContext(), new IResponseHandle<GetTimerList>(GetTimerList.class)
                                {
                                    @Override
                                    public void didGetError(String agentID, final ReturnCodeE returnCodeE)
                                    {
                                        emitter.onError(new Throwable(returnCodeE.Message));
                                    }

                                    @Override
                                    public void onSuccess(GetTimerList result)
                                    {
                                        // Only the response object is checked, not its list. So
                                        // "2514" can be stored with a null value, and the view
                                        // must handle that.
                                        if (result != null)
                                        {
                                            map.put("2514", result.PageDataList);
                                            emitter.onNext(map);
                                        }
                                        else
                                        {
                                            // The server gave no message here, so a fixed one is
                                            // used for the failure callback.
                                            emitter.onError(new Throwable("No data returned"));
                                        }
                                    }
                                }).doRequest(reqTimer);
                            }
                        });
                    }
                }).flatMap(new Function<HashMap<String, List>, ObservableSource<HashMap<String, List>>>()
        {
            @Override
            public ObservableSource<HashMap<String, List>> apply(HashMap<String, List> map) throws Exception
            {
                return Observable.create(new ObservableOnSubscribe<HashMap<String, List>>()
                {
                    @Override
                    public void subscribe(final ObservableEmitter<HashMap<String, List>> emitter) throws Exception
                    {
                        HX_B_Task b_taskList = new HX_B_Task();
                        HXTaskListReqE hxTaskListReqE = new HXTaskListReqE();
                        // Task filters are sent as set. A PageSize of 999 pulls as many matching
                        // tasks as possible in one page, so no paging is done.
                        hxTaskListReqE.TaskStatus = 2;
                        hxTaskListReqE.DateBefore = 0;
                        hxTaskListReqE.PageIndex = 0;
                        hxTaskListReqE.TaskState = 1;
                        hxTaskListReqE.IsDelay = 2;
                        hxTaskListReqE.OrderBy = 1;
                        hxTaskListReqE.TaskTag=0;
                        hxTaskListReqE.PageSize = 999;
                        hxTaskListReqE.TaskSource = 0;
                        // Tasks are limited to the precinct stored in LocalStoreSingleton.
                        hxTaskListReqE.PrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
                        com.brirador.wygljava.agent.helper.BaseRequestBean reqTask = b_taskList.getTaskList(hxTaskListReqE);

                        new HttpTask(getView().getFragmentContext(), new IResponseHandle<TaskListE>(TaskListE.class)
                        {
                            @Override
                            public void didGetError(String agentID, final ReturnCodeE returnCodeE)
                            {
                                emitter.onError(new Throwable(returnCodeE.Message));
                            }

                            @Override
                            public void onSuccess(TaskListE result)
                            {
                                if (result != null)
                                {
                                    // As with "2514", only the response is null-checked, so "6221"
                                    // may map to null.
                                    map.put("6221", result.PageDataList);
                                    emitter.onNext(map);
                                }
                                else
                                {
                                    emitter.onError(new Throwable("No data returned"));
                                }
                            }
                        }).doRequest(reqTask);
                    }
                });
            }
        })
                .flatMap(new Function<HashMap<String, List>, ObservableSource<HashMap<String, List>>>()
                {
                    @Override
                    public ObservableSource<HashMap<String, List>> apply(HashMap<String, List> map) throws Exception
                    {
                        return Observable.create(new ObservableOnSubscribe<HashMap<String, List>>()
                        {
                            @Override
                            public void subscribe(final ObservableEmitter<HashMap<String, List>> emitter) throws Exception {
                                B_Service b_service = new B_Service();
                                ServiceE serviceE = new ServiceE();
                                ServiceE.GetServiceList getServiceList = serviceE.new GetServiceList();
                                getServiceList.PageSize = LocalStoreSingleton.Fetch_PageSize;
                                getServiceList.QueryType = 0;
                                getServiceList.PageIndex = 0;
                                // The flow style filter is one comma-separated string sent
                                // unchanged.
                                getServiceList.FlowStyleID = "w,8,j,k";
                                getServiceList.HouseID = 0;
                                BaseRequestBean reqServiceList = b_service.getServiceList(getServiceList);
                                new HttpTask(getView().getFragmentContext(), new IResponseHandle<ServiceResE.GetServiceListRES>(ServiceResE.GetServiceListRES.class) {
                                    @Override
                                    public void didGetError(String agentID, ReturnCodeE returnCodeE) {
                                        emitter.onError(new Throwable(returnCodeE.Message));
                                    }

                                    @Override
                                    public void onSuccess(final ServiceResE.GetServiceListRES result) {
                                        // There are two levels of check. A missing response fails
                                        // with a fixed message. A present response with a null
                                        // list fails with the server's own ReturnCode message.
                                        if (result != null) {
                                            if (result.PageDataList != null) {
                                                map.put("2519", result.PageDataList);
                                                emitter.onNext(map);
                                            } else {
                                                emitter.onError(new Throwable(result.ReturnCode.Message));
                                            }
                                        } else {
                                            emitter.onError(new Throwable("No data returned"));
                                        }
                                    }
                                }).doRequest(reqServiceList);
                            }
                        });
                    }
                })
                .flatMap(new Function<HashMap<String, List>, ObservableSource<HashMap<String, List>>>()
                {
                    @Override
                    public ObservableSource<HashMap<String, List>> apply(HashMap<String, List> map) throws Exception
                    {
                        return Observable.create(new ObservableOnSubscribe<HashMap<String, List>>()
                        {
                            @Override
                            public void subscribe(final ObservableEmitter<HashMap<String, List>> emitter) throws Exception
                            {
                                // The SQL helper is fetched with the fragment context only once,
                                // then cached in the field.
                                if (null == qPlanDB)
                                {
                                    qPlanDB = B_QualityPlan_Sql.getInstance(getView().getFragmentContext());
                                }
                                // This step reads local storage only and makes no network request.
                                // The ReturnCodeE passed in is new and never read afterwards, so
                                // any status getPlan sets on it is ignored.
                                List<QualityPlanE> p_value_list = qPlanDB.getPlan(new ReturnCodeE(), 0, 0);
                                // A null result becomes an empty list, so "6101" is never null,
                                // unlike "2514" and "6221".
                                if (p_value_list == null)
                                {
                                    p_value_list = new ArrayList<>();
                                }
                                map.put("6101", p_value_list);
                                // This step cannot fail through the emitter. Reaching it means all
                                // four server requests succeeded.
                                emitter.onNext(map);
                            }
                        });
                    }
                })
                .subscribe(new Consumer<HashMap<String, List>>()
        {
            @Override
            public void accept(HashMap<String, List> map) throws Exception
            {
                // No step calls onComplete. Each step emits exactly one map, so this consumer runs
                // at most once per loadData.
                getView().closeLoading();
                getView().onLoadDataSuccess(map);
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable e) throws Exception
            {
                // The message here is either the server's ReturnCode message or one of the fixed
                // texts from the steps above.
                LogUtil.d("---->" + e.getMessage());
                // The loading indicator is closed on the failure path too, so it does not stay on
                // screen after an error.
                getView().closeLoading();
                getView().onLoadDataFailure(e.getMessage());
            }
        });
    }
}
