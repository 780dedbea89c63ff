/*
 * Defines the video screen's round trip with its presenter. startLearnCourse answers with the
 * course detail that stopLearnCourse later needs, and stopLearnCourse answers with a plain success
 * callback.
 */
package com.brirador.learn;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.learn.LearnCourseDetailBean;

class LearnVideoPlayerContract {

    public interface View extends BaseView {

        void onStartLearnCourseSuccess(LearnCourseDetailBean bean);

        void onStopLearnCourseSuccess();
    }

    public interface Presenter {

        void startLearnCourse(String courseId, long trainingUserID);

        /**
         * timeLength carries the counted study seconds; menuID may be null, as the activity passes
         * it.
         */
        void stopLearnCourse(String logID, String studyID, long timeLength, String menuID, long trainingUserID);
    }
}
