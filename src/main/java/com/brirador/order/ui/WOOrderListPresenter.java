/*
 * Turns each work-order list request from the view into a model call and sends the result back to
 * the view. The six list loaders differ only in which model method they call and whether they pass
 * a precinct id list. They share one callback shape: success hands the wrapped page of
 * WorkOrderBean to onLoadOrderListSuccess, failure reports msg and the throwable's message through
 * showErrorMsg, and onFinish closes the loading indicator before calling onHttpFinish. The
 * dictionary loader differs because its observer has no onFinish, so it closes loading itself in
 * both branches. The view and model are reached through BasePresenter's getView and getModel.
 */
package com.brirador.order.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.DictionaryBean;
import com.brirador.delegate.bean.work_order.WOWrapperOrderBean;
import com.brirador.delegate.bean.work_order.WorkOrderBean;

import java.util.List;

public class WOOrderListPresenter extends BasePresenter<WOOrderListContract.View, WOCommonModel> implements WOOrderListContract.Presenter {

    /**
     * Loads the to-do list. Arguments are passed to the model position by position, so they must
     * line up with WOCommonModel.loadTodoOrderList, with precinctIds placed just before pageNo and
     * pageSize.
     */
    @Override
    public void loadTodoOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid, String status, String searchStartDate, String searchEndDate, List<Long> precinctIds, int pageNo, int pageSize) {
        // Each call builds its own anonymous observer, which holds no state and only forwards to
        // getView().
        getModel().loadTodoOrderList(precinctId, key, searchFlag, serviceStyle, serviceStatus, servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate, searchEndDate, precinctIds, pageNo, pageSize, new HttpObserver<WOWrapperOrderBean<WorkOrderBean>>() {
            @Override
            public void onSuccess(WOWrapperOrderBean<WorkOrderBean> bean) {
                // The wrapper bean is handed over whole, and the presenter keeps no paging state
                // of its own.
                getView().onLoadOrderListSuccess(bean);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                // The view gets the model's msg and the throwable's message as two separate
                // arguments.
                getView().showErrorMsg(msg, e.getMessage());
            }

            @Override
            public void onFinish() {
                // Loading is closed here rather than in onSuccess or onFailure, so both outcomes
                // share this one step, and onHttpFinish runs only after it.
                getView().closeLoading();
                getView().onHttpFinish();
            }
        });
    }

    /**
     * Callback handling is the same as the to-do list. Only the filters differ: it has no precinct
     * list.
     */
    @Override
    public void loadOverviewOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid, String status, String searchStartDate, String searchEndDate, int pageNo, int pageSize) {
        getModel().loadOverviewOrderList(precinctId, key, searchFlag, serviceStyle, serviceStatus, servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate, searchEndDate, pageNo, pageSize, new HttpObserver<WOWrapperOrderBean<WorkOrderBean>>() {
            @Override
            public void onSuccess(WOWrapperOrderBean<WorkOrderBean> bean) {
                getView().onLoadOrderListSuccess(bean);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                getView().showErrorMsg(msg, e.getMessage());
            }

            @Override
            public void onFinish() {
                getView().closeLoading();
                getView().onHttpFinish();
            }
        });
    }

    /**
     * Follows the same pattern as the to-do load, with precinctIds before the paging arguments.
     * Only the model method differs.
     */
    @Override
    public void loadMyHandleOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid, String status, String searchStartDate, String searchEndDate, List<Long> precinctIds, int pageNo, int pageSize) {
        getModel().loadMyHandleOrderList(precinctId, key, searchFlag, serviceStyle, serviceStatus, servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate, searchEndDate, precinctIds, pageNo, pageSize, new HttpObserver<WOWrapperOrderBean<WorkOrderBean>>() {
            @Override
            public void onSuccess(WOWrapperOrderBean<WorkOrderBean> bean) {
                getView().onLoadOrderListSuccess(bean);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                getView().showErrorMsg(msg, e.getMessage());
            }

            @Override
            public void onFinish() {
                getView().closeLoading();
                getView().onHttpFinish();
            }
        });
    }

    /**
     * Follows the same argument order as the to-do and my-handle loads, including the precinct id
     * list.
     */
    @Override
    public void loadSendToMeOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid, String status, String searchStartDate, String searchEndDate, List<Long> precinctIds, int pageNo, int pageSize) {
        getModel().loadSendToMeOrderList(precinctId, key, searchFlag, serviceStyle, serviceStatus, servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate, searchEndDate, precinctIds, pageNo, pageSize, new HttpObserver<WOWrapperOrderBean<WorkOrderBean>>() {
            @Override
            public void onSuccess(WOWrapperOrderBean<WorkOrderBean> bean) {
                getView().onLoadOrderListSuccess(bean);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                getView().showErrorMsg(msg, e.getMessage());
            }

            @Override
            public void onFinish() {
                getView().closeLoading();
                getView().onHttpFinish();
            }
        });
    }

    /**
     * Same callbacks as the other lists. This one takes no precinct list.
     */
    @Override
    public void loadBackAccessOrderList(long precinctId, String key, Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid, String status, String searchStartDate, String searchEndDate, int pageNo, int pageSize) {
        getModel().loadBackAccessOrderList(precinctId, key, searchFlag, serviceStyle, serviceStatus, servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate, searchEndDate, pageNo, pageSize, new HttpObserver<WOWrapperOrderBean<WorkOrderBean>>() {
            @Override
            public void onSuccess(WOWrapperOrderBean<WorkOrderBean> bean) {
                getView().onLoadOrderListSuccess(bean);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                getView().showErrorMsg(msg, e.getMessage());
            }

            @Override
            public void onFinish() {
                getView().closeLoading();
                getView().onHttpFinish();
            }
        });
    }

    /**
     * Passes the list of strings to the model and delivers the resulting List<DictionaryBean> to
     * onLoadDictionarySuccess.
     */
    @Override
    public void loadDictionary(List<String> list) {
        getModel().loadDictionary(list, new HttpObserver<List<DictionaryBean>>() {

            @Override
            public void onSuccess(List<DictionaryBean> list) {
                // Loading is closed before the result is delivered. Unlike the order lists,
                // onHttpFinish is not called for this request.
                getView().closeLoading();
                getView().onLoadDictionarySuccess(list);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                // Failure also closes loading first, because no onFinish override exists here to
                // do it.
                getView().closeLoading();
                getView().showErrorMsg(msg, e.getMessage());
            }
        });
    }

    /**
     * Same callbacks as the other lists. This one takes no precinct list.
     */
    @Override
    public void loadApproveList(long precinctId, String key, Integer searchFlag, Integer serviceStyle, Integer serviceStatus, Integer servicePropertyid, Integer serviceLevelId, Integer serviceSourceid, String status, String searchStartDate, String searchEndDate, int pageNo, int pageSize) {
        getModel().loadApproveList(precinctId, key, searchFlag, serviceStyle, serviceStatus, servicePropertyid, serviceLevelId, serviceSourceid, status, searchStartDate, searchEndDate, pageNo, pageSize, new HttpObserver<WOWrapperOrderBean<WorkOrderBean>>() {
            @Override
            public void onSuccess(WOWrapperOrderBean<WorkOrderBean> bean) {
                getView().onLoadOrderListSuccess(bean);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                getView().showErrorMsg(msg, e.getMessage());
            }

            @Override
            public void onFinish() {
                getView().closeLoading();
                getView().onHttpFinish();
            }
        });
    }
}
