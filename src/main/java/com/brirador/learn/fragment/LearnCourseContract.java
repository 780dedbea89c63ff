/*
 * Pairs the course-list view with its presenter: the presenter loads courses for a class and
 * status, or applies for a lesson, and reports back through the view callbacks.
 */
package com.brirador.learn.fragment;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.learn.LearnCourseBean;

import java.util.List;

class LearnCourseContract {

    public interface View extends BaseView {

        void onLoadCourseListSuccess(List<LearnCourseBean> responseList);

        void onLearnApplySuccess(String lessonId);
    }

    public interface Presenter {

        /**
         * 加载课程列表
         */
        void loadCourseList(String classID, int status);

        /**
         * 报名
         */
        void learnCourseApply(String lessonId);
    }
}
