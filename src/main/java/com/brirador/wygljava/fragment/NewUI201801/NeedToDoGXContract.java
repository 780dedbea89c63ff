/*
 * MVP contract for the to-do tab: the presenter's loadData fetches every column, and the view
 * receives all the lists in one string-keyed map or an error message.
 */
package com.brirador.wygljava.fragment.NewUI201801;

import android.content.Context;

import com.brirador.delegate.base.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * 国信待办: 各栏 (品质检查, 待办工单, 待办任务, 待办核查, 工作提醒) 的列表一次取回.
 */
public class NeedToDoGXContract {

    public interface View extends BaseView {
        Context getFragmentContext();

        void onLoadDataSuccess(HashMap<String, List> data);

        void onLoadDataFailure(String errorMsg);
    }

    public interface Presenter {
        void loadData();
    }
}
