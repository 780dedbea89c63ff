/*
 * Turns the fragment's requests into model calls and routes each result back to the view. Both
 * requests close the view's loading indicator on success and on failure, and failures are shown
 * with the server message and the exception's message. Loading a course list also sends a separate
 * system-info request: if it returns any entries, the first entry's paramValue is stored in
 * LocalManager, and this result never reaches the view.
 */
package com.brirador.learn.fragment;

import android.util.Log;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.learn.LearnCourseBean;
import com.brirador.delegate.bean.learn.LearnSysBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.learn.LearnModel;

import java.util.List;

public class LearnCoursePresenter extends BasePresenter<LearnCourseContract.View, LearnModel>
        implements LearnCourseContract.Presenter {

    @Override
    public void loadCourseList(String classId, int status) {
        getModel().loadLearnCourseList(classId, status, new HttpObserver<List<LearnCourseBean>>() {
            @Override
            public void onSuccess(List<LearnCourseBean> data) {
                getView().closeLoading();
                getView().onLoadCourseListSuccess(data);
            }

            @Override
            public void onFailure(String message, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(message, e.getMessage());
            }
        });
        // Sent right after the list request; it does not touch the loading state, and its failure
        // is ignored.
        getModel().getSystemInfo("9010050005", "47",
                new HttpObserver<List<LearnSysBean>>() {
                    @Override
                    public void onSuccess(List<LearnSysBean> data) {
                        // An empty result leaves the stored value unchanged.
                        if (data.size() > 0) {
                            Log.d("9010050005L=",data.get(0).toString());
                            LocalManager.getInstance().storeYuLanUrl(data.get(0).paramValue);
                        }
                    }

                    @Override
                    public void onFailure(String message, Throwable e) {
                    }
                });
    }

    @Override
    public void learnCourseApply(String lessonId) {
        getModel().learnCourseApply(lessonId, new HttpObserver() {
            @Override
            public void onSuccess(Object data) {
                getView().closeLoading();
                // Passes back the lessonId it was given, since the success data itself is not
                // used.
                getView().onLearnApplySuccess(lessonId);
            }

            @Override
            public void onFailure(String message, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(message, e.getMessage());
            }
        });
    }
}
