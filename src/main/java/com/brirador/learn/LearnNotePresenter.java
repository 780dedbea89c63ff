package com.brirador.learn;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.learn.LearnNoteBean;

import java.util.List;

/**
 * Passes note loading and saving from the note screen to LearnModel and turns each reply into a
 * view callback. Every branch closes the loading indicator first.
 */
public class LearnNotePresenter extends BasePresenter<LearnNoteContract.View, LearnModel> implements LearnNoteContract.Presenter {

    @Override
    public void loadLearnNote(String lessonId, long userId) {
        getModel().loadLearnNote(lessonId, userId, new HttpObserver<List<LearnNoteBean>>() {
            @Override
            public void onSuccess(List<LearnNoteBean> data) {
                getView().closeLoading();
                // A null or empty list calls no view method beyond closing loading, so the editor
                // stays blank.
                if (data == null || data.isEmpty()) return;
                getView().onLoadNoteSuccess(data.get(0));
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void saveLearnNote(String lessonId, String title, String content, int status, long userId) {
        // The raw observer ignores the payload, and any success tells the view to finish.
        getModel().saveLearnNote(lessonId, title, content, status, userId, new HttpObserver() {
            @Override
            public void onSuccess(Object o) {
                getView().closeLoading();
                getView().onSaveNoteSuccess();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }
}
