/*
 * Drives the exam screen's network calls through LearnModel and reports the results to the view.
 * Starting an exam fetches it, stamps every question with its group's kind, and hands the first
 * exam bean to the view. Finishing chains two requests with RxJava. The answers are submitted
 * first, and only after that succeeds is the exam finished and its result list delivered. A
 * failure at either step reaches the view as an error message.
 */
package com.brirador.learn;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.learn.LearnExamBean;
import com.brirador.delegate.bean.learn.LearnExamQuestionBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LearnExamPresenter extends BasePresenter<LearnExamContract.View, LearnModel> implements LearnExamContract.Presenter {

    @Override
    public void startLearnExam(String examId, long userId) {
        getModel().startLearnExam(examId, userId, new HttpObserver<List<LearnExamBean>>() {
            @Override
            public void onSuccess(List<LearnExamBean> data) {
                getView().closeLoading();
                // A null or empty list is shown as no permission rather than as an error.
                // Otherwise only the first bean is used.
                if (data == null || data.isEmpty()) {
                    getView().onLoadExamNoPermission();
                    return;
                }
                LearnExamBean examBean = data.get(0);
                // Copies each group's kindName onto every question in that group. The groups are
                // independent, so walking backwards gives the same result as walking forwards.
                for (int i = examBean.trainingExamContentList.size() - 1; i >= 0; i--) {
                    LearnExamQuestionBean questionBean = examBean.trainingExamContentList.get(i);
                    for (LearnExamQuestionBean.QuestionBean question : questionBean.question) {
                        question.questionKindName = questionBean.kindName;
                    }
                }
                getView().onLoadExamSuccess(examBean);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void finishLearnExam(String examId, long userId, List<Map<String, Object>> answer) {
        // The finish callback fills this list before it emits, and the subscriber reads it
        // afterwards, so the view receives the finish result list.
        List<LearnExamBean> data = new ArrayList<>();

        // Submit the answers first, then finish the exam and collect its result.
        Observable.create((emitter -> {
            getModel().submitLearnExamResult(examId, userId, answer, new HttpObserver() {
                @Override
                public void onSuccess(Object o) {
                    emitter.onNext(true);
                }

                @Override
                public void onFailure(String code, Throwable e) {
                    emitter.onError(new Throwable("提交考试成绩错误 " +e.getMessage()));
                }
            });
        })).flatMap(result -> {
            // flatMap runs only after the submit step emits. A failed submit therefore skips the
            // finish request and goes straight to the error handler.
            return Observable.create((emitter -> {
                getModel().finishLearnExam(examId, userId, new HttpObserver<List<LearnExamBean>>() {
                    @Override
                    public void onSuccess(List<LearnExamBean> beans) {
                        data.addAll(beans);
                        emitter.onNext(true);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        emitter.onError(new Throwable("结束考试错误 " + e.getMessage()));
                    }
                });
            }));
        }).subscribe(result -> {
            getView().closeLoading();
            getView().onFinishExamSuccess(data);
        }, e -> {
            getView().closeLoading();
            // The message carries the fixed prefix that the failing step added in front of the
            // underlying error's message.
            getView().showErrorMsg(e.getMessage());
        });
    }
}
