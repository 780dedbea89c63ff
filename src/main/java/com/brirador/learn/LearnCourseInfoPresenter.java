/*
 * Loads a lesson's course details and the user's note for it as one step, then hands both to the
 * view; two further calls apply for a lesson and mark its study finished. In the combined load the
 * course request runs first. The note request is subscribed only after the course stream emits, so
 * both one-element arrays are filled before the view callback reads them. Each model request
 * reports through an HttpObserver, and its success and failure paths call closeLoading on the
 * view.
 */
package com.brirador.learn;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.learn.LearnCourseBean;
import com.brirador.delegate.bean.learn.LearnNoteBean;

import io.reactivex.Observable;

import java.util.List;

public class LearnCourseInfoPresenter extends BasePresenter<LearnCourseInfoContract.View, LearnModel> implements LearnCourseInfoContract.Presenter {

    @Override
    public void loadLearnCourseInfoAndNote(final String lessonId, final long userId) {
        // One-element arrays act as mutable holders the callback lambdas can write into, because
        // locals captured by lambdas must be effectively final.
        final LearnCourseBean[] bean = new LearnCourseBean[1];
        final LearnNoteBean[] noteBean = new LearnNoteBean[1];

        final Observable<Boolean> observable1 = Observable.create(emitter ->
                getModel().loadLearnCourseInfo(lessonId, new HttpObserver<List<LearnCourseBean>>() {

                    @Override
                    public void onSuccess(List<LearnCourseBean> data) {
                        getView().closeLoading();
                        // An empty course list counts as a failure, so the note request never
                        // starts and the view gets the error message instead.
                        if (data.isEmpty()) {
                            emitter.onError(new Throwable("获取课程信息失败"));
                        } else {
                            bean[0] = data.get(0);
                            emitter.onNext(true);
                        }
                    }

                    @Override
                    public void onFailure(String err, Throwable e) {
                        emitter.onError(new Throwable("获取课程信息失败 " + e.getMessage()));
                    }
                }));

        final Observable<Boolean> observable2 = Observable.create(emitter ->
                getModel().loadLearnNote(lessonId, userId, new HttpObserver<List<LearnNoteBean>>() {

                    @Override
                    public void onSuccess(List<LearnNoteBean> data) {
                        getView().closeLoading();
                        // A missing or empty note list is not an error: noteBean stays null and
                        // the chain still emits, so the view receives a null note.
                        if (data != null && !data.isEmpty()) {
                            noteBean[0] = data.get(0);
                        }
                        emitter.onNext(true);
                    }

                    @Override
                    public void onFailure(String err, Throwable e) {
                        emitter.onError(new Throwable("获取笔记信息失败 " + e.getMessage()));
                    }
                }));

        // flatMap subscribes to the note request only once observable1 emits true; an error from
        // either stream reaches the second subscribe handler.
        observable1.flatMap(b -> observable2)
                .subscribe(b -> {
                    getView().closeLoading();
                    getView().onLoadLearnCourseInfoSuccess(bean[0], noteBean[0] == null ? null : noteBean[0]);
                }, e -> {
                    getView().closeLoading();
                    getView().showErrorMsg(e.getMessage());
                });
    }

    @Override
    public void learnCourseApply(String lessonId) {
        // On success the same lessonId is passed back so the view knows which lesson was applied;
        // on failure both the error text and the exception message go to showErrorMsg.
        getModel().learnCourseApply(lessonId, new HttpObserver() {
            @Override
            public void onSuccess(Object o) {
                getView().closeLoading();
                getView().onLearnApplySuccess(lessonId);
            }

            @Override
            public void onFailure(String err, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(err, e.getMessage());
            }
        });
    }

    @Override
    public void finishStudy(String lessonId, long userId) {
        getModel().finishStudy(lessonId, userId, new HttpObserver() {

            @Override
            public void onSuccess(Object o) {
                getView().closeLoading();
                getView().onFinishStudySuccess();
            }

            @Override
            public void onFailure(String err, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(err, e.getMessage());
            }
        });
    }
}
