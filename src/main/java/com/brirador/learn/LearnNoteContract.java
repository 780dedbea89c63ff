package com.brirador.learn;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.learn.LearnNoteBean;

/**
 * Declares the note screen's two requests to its presenter and the two success callbacks it gets
 * back.
 */
class LearnNoteContract {

    public interface View extends BaseView {
        void onLoadNoteSuccess(LearnNoteBean noteBean);

        void onSaveNoteSuccess();
    }

    public interface Presenter {
        void loadLearnNote(String lessonId, long userId);

        /**
         * LearnNoteActivity sends status 0 to save and status 1 to confirm.
         */
        void saveLearnNote(String lessonId, String title, String content, int status, long userId);
    }
}
