/*
 * Declares the view callback and the presenter request for a screen that loads exam and score
 * lists in one call.
 */
package com.brirador.learn.fragment;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.learn.LearnExamBean;

import java.util.List;

class LearnMineExamContract {

    public interface View extends BaseView {

        /**
         * Both lists arrive together in one callback.
         */
        void onLoadScoreAndExamSuccess(List<LearnExamBean> scoreList, List<LearnExamBean> examList);

    }

    public interface Presenter {

        /**
         * 同时返回考试和成绩
         */
        void loadScoreAndExam();

    }

}
