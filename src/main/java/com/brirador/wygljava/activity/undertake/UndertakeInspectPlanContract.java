/*
 * Declares the view and presenter pair for the inspection plan list. The presenter takes user,
 * schedule, submit status, expiry flag, department, time range and page, and the view gets the
 * resulting UndertakeListBean list.
 */
package com.brirador.wygljava.activity.undertake;

import com.brirador.delegate.base.BaseView;
import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;

import java.util.List;

/**
 * 我的查验计划
 */
public class UndertakeInspectPlanContract {

    public interface View extends BaseView {
        void onLoadPlanListSuccess(List<UndertakeListBean> list);
    }

    public interface Presenter {
        void loadUndertakePlanList(long userId, int scheduleId, int submitStatus, int isExpired, String departmentId,
                                   String startTime, String endTime, int pageIndex, int pageSize);
    }
}
