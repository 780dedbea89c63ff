/*
 * Wraps each learning-module endpoint of ApiLearnRetrofit in one method with the same shape. It
 * takes the request's observable from the singleton, applies RxHelper.transformer() and subscribes
 * the caller's observer, which then gets the result or the failure. The methods return nothing and
 * keep no state, so callers learn of completion only through the observer they pass. Presenters
 * such as LearnExamPresenter and LearnNotePresenter pass HttpObserver instances whose declared
 * element type decides how they read the payload.
 */
package com.brirador.learn;

import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.delegate.http.ApiLearnRetrofit;

import io.reactivex.Observer;

import java.util.List;
import java.util.Map;

/**
 * The Observer parameters are raw types, so the element type a caller declares is not checked
 * against what the request emits.
 */
public class LearnModel implements IMvpModel {

    public void loadLearnCourseType(Observer observer) {
        ApiLearnRetrofit.getInstance().loadLearnCourseType()
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadLearnCourseList(String classId, int status, Observer observer) {
        ApiLearnRetrofit.getInstance().loadLearnCourseList(classId, status)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void learnCourseApply(String lessonId, Observer observer) {
        ApiLearnRetrofit.getInstance().learnCourseApply(lessonId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadLearnCourseInfo(String lessonId, Observer observer) {
        ApiLearnRetrofit.getInstance().loadLearnCourseInfo(lessonId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadLearnMineExam(Observer observer) {
        ApiLearnRetrofit.getInstance().loadLearnMineExam()
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadLearnMineScore(Observer observer) {
        ApiLearnRetrofit.getInstance().loadLearnMineScore()
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * LearnExamPresenter reads the payload as a list of LearnExamBean and treats an empty list as
     * no permission.
     */
    public void startLearnExam(String examId, long userId, Observer observer) {
        ApiLearnRetrofit.getInstance().startLearnExam(examId, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * LearnExamPresenter calls this only after submitLearnExamResult has succeeded, and passes its
     * payload list to the view.
     */
    public void finishLearnExam(String examId, long userId, Observer observer) {
        ApiLearnRetrofit.getInstance().finishLearnExam(examId, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The answer maps go to the API unchanged. LearnExamPresenter ignores this call's payload and
     * only waits for success.
     */
    public void submitLearnExamResult(String examId, long userId, List<Map<String, Object>> answer, Observer observer) {
        ApiLearnRetrofit.getInstance().submitLearnExamResult(examId, userId, answer)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * LearnNotePresenter uses only the first note of the returned list.
     */
    public void loadLearnNote(String lessonId, long userId, Observer observer) {
        ApiLearnRetrofit.getInstance().loadLearnNote(lessonId, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * LearnNoteActivity passes status 0 from its save button and status 1 from its confirm button.
     */
    public void saveLearnNote(String lessonId, String title, String content, int status, long userId, Observer observer) {
        ApiLearnRetrofit.getInstance().saveLearnNote(lessonId, title, content, status, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void loadScoreDetail(String examId, long userId, Observer observer) {
        ApiLearnRetrofit.getInstance().loadScoreDetail(examId, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void startLearnCourse(String courseId, long userId, Observer observer) {
        ApiLearnRetrofit.getInstance().startLearnCourse(courseId, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * The arguments go through unchanged and in the order given, with timeLength passed as a long.
     */
    public void stopLearnCourse(String logId, String studyId, long timeLength, String menuId, long userId, Observer observer) {
        ApiLearnRetrofit.getInstance().stopLearnCourse(logId, studyId, timeLength, menuId, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void finishStudy(String lessonId, long userId, Observer observer) {
        ApiLearnRetrofit.getInstance().finishStudy(lessonId, userId)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    public void getSystemInfo(String bizSystemCode, String key, Observer observer) {
        ApiLearnRetrofit.getInstance().getSystemInfo(bizSystemCode, key)
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

}
