/*
 * Declares the view and presenter pair for the problem list. The presenter pages a user's problems
 * by status, and the view receives them as UndertakeProblemBean items.
 */
package com.brirador.wygljava.activity.undertake;

import com.brirador.delegate.base.BaseView;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemBean;

import java.util.List;

/**
 * 承接查验问题单列表
 */
public class UndertakeProblemListContract {

    public interface View extends BaseView {
        void onLoadProblemSuccess(List<UndertakeProblemBean> problemList);
    }

    public interface Presenter {
        /**
         * @param status 0 待整改, 1 待复查
         */
        void loadUndertakeRectifyList(long userId, int status, int pageIndex, int pageSize);
    }
}
