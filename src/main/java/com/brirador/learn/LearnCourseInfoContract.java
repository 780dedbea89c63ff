/*
 * Defines the presenter calls the course info screen makes and the success callbacks it receives:
 * loading course and note, applying for the lesson, and finishing study.
 */
package com.brirador.learn;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.learn.LearnCourseBean;
import com.brirador.delegate.bean.learn.LearnNoteBean;

class LearnCourseInfoContract {

    public interface Presenter {
        void loadLearnCourseInfoAndNote(String lessonId, long userId);

        void learnCourseApply(String lessonId);

        void finishStudy(String lessonId, long userId);
    }

    public interface View extends BaseView {
        void onLoadLearnCourseInfoSuccess(LearnCourseBean courseBean, LearnNoteBean noteBean);

        void onLearnApplySuccess(String lessonId);

        void onFinishStudySuccess();
    }
}
