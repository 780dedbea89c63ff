/*
 * Loads course types through the model with an HTTP observer. In both outcomes it first closes the
 * loading indicator the activity opened. On success it forwards the list unchanged, null or empty
 * included, because the activity checks it. On failure it passes the message and the exception's
 * message to showErrorMsg.
 */
package com.brirador.learn;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.learn.LearnCourseTypeBean;

import java.util.List;

public class LearnCenterPresenter extends BasePresenter<LearnCenterContract.View, LearnModel> implements LearnCenterContract.Presenter {
    @Override
    public void loadLearnCourseType() {
        getModel().loadLearnCourseType(new HttpObserver<List<LearnCourseTypeBean>>() {
            @Override
            public void onSuccess(List<LearnCourseTypeBean> courseTypeBeans) {
                getView().closeLoading();
                getView().onLoadLearnCourseTypeSuccess(courseTypeBeans);
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(msg, e.getMessage());
            }
        });
    }
}
