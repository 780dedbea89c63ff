/*
 * Loads one exam's score detail through LearnModel and hands it to the score view. The loading
 * indicator is closed on every response before anything else. A null or empty result is reported
 * as no permission. Otherwise only the first exam is used, after each of its questions has been
 * tagged with the kind name of the group that contains it.
 */
package com.brirador.learn;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.learn.LearnExamBean;
import com.brirador.delegate.bean.learn.LearnExamQuestionBean;

import java.util.List;

public class LearnScorePresenter extends BasePresenter<LearnScoreContract.View, LearnModel> implements LearnScoreContract.Presenter {

    @Override
    public void loadScoreDetail(String examId, long trainingUserID) {
        getModel().loadScoreDetail(examId, trainingUserID, new HttpObserver<List<LearnExamBean>>() {
            @Override
            public void onSuccess(List<LearnExamBean> examBeans) {
                getView().closeLoading();
                if (examBeans == null || examBeans.isEmpty()) {
                    getView().onLoadScoreNoPermission();
                } else {
                    LearnExamBean examBean = examBeans.get(0);
                    // 为每道题记录其所属题型名称
                    for (int i = examBean.trainingExamContentList.size() - 1; i >= 0; i--) {
                        LearnExamQuestionBean questionBean = examBean.trainingExamContentList.get(i);
                        for (LearnExamQuestionBean.QuestionBean questionBean2 : questionBean.question) {
                            questionBean2.questionKindName = questionBean.kindName;
                        }
                    }
                    getView().onLoadScoreSuccess(examBean);
                }
            }

            @Override
            public void onFailure(String errNo, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(errNo, e.getMessage());
            }
        });
    }
}
