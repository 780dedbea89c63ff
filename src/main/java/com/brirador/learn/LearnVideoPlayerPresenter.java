/*
 * Starts and stops a course study session through LearnModel and reports back to the video view.
 * Each response first closes the loading indicator that the activity showed before the call. A
 * start that returns a null or empty list is shown as an error. Otherwise the first detail is
 * passed on, and its IDs are the ones stopLearnCourse is later called with.
 */
package com.brirador.learn;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.learn.LearnCourseDetailBean;

import java.util.List;

public class LearnVideoPlayerPresenter extends BasePresenter<LearnVideoPlayerContract.View, LearnModel> implements LearnVideoPlayerContract.Presenter {

    @Override
    public void startLearnCourse(String courseId, long trainingUserID) {
        getModel().startLearnCourse(courseId, trainingUserID, new HttpObserver<List<LearnCourseDetailBean>>() {
            @Override
            public void onSuccess(List<LearnCourseDetailBean> learnCourseDetailBeans) {
                getView().closeLoading();
                if (learnCourseDetailBeans == null || learnCourseDetailBeans.isEmpty()) {
                    // Without a detail the view never receives onStartLearnCourseSuccess, so
                    // playback does not start and the stop button only shows a toast.
                    getView().showErrorMsg("开始学习失败");
                } else {
                    getView().onStartLearnCourseSuccess(learnCourseDetailBeans.get(0));
                }
            }

            @Override
            public void onFailure(String errNo, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(errNo, e.getMessage());
            }
        });
    }

    @Override
    public void stopLearnCourse(String logID, String studyID, long timeLength, String menuID, long trainingUserID) {
        getModel().stopLearnCourse(logID, studyID, timeLength, menuID, trainingUserID, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                getView().closeLoading();
                // The response body is ignored; any successful reply counts as stopped.
                getView().onStopLearnCourseSuccess();
            }

            @Override
            public void onFailure(String errNo, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(errNo, e.getMessage());
            }
        });
    }
}
