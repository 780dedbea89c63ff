/*
 * Loads the exam list and then the score list one after the other, and reports both to the view
 * together. Each model callback is wrapped in an Observable, and flatMap starts the score request
 * only after the exam request emits. Results collect in two local lists captured by the lambdas.
 * Any failure skips the rest of the chain, closes loading and passes the error message to the
 * view.
 */
package com.brirador.learn.fragment;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.learn.LearnExamBean;
import com.brirador.learn.LearnModel;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class LearnMineExamPresenter extends BasePresenter<LearnMineExamContract.View, LearnModel>
        implements LearnMineExamContract.Presenter {

    @Override
    public void loadScoreAndExam() {
        // New lists on each call, so repeated loads never mix their results.
        final List<LearnExamBean> examList = new ArrayList<>();
        final List<LearnExamBean> scoreList = new ArrayList<>();
        Observable.create((ObservableOnSubscribe<Boolean>) observableEmitter -> {
            getModel().loadLearnMineExam(new HttpObserver<List<LearnExamBean>>() {
                @Override
                public void onSuccess(List<LearnExamBean> data) {
                    examList.addAll(data);
                    observableEmitter.onNext(true);
                }

                @Override
                public void onFailure(String message, Throwable e) {
                    // A failure here ends the chain, so the score request is never sent.
                    observableEmitter.onError(e);
                }
            });
        }).flatMap((Function<Boolean, ObservableSource<Boolean>>) aBoolean -> Observable.create(observableEmitter -> {
            getModel().loadLearnMineScore(new HttpObserver<List<LearnExamBean>>() {
                @Override
                public void onSuccess(List<LearnExamBean> data) {
                    scoreList.addAll(data);
                    observableEmitter.onNext(true);
                }

                @Override
                public void onFailure(String message, Throwable e) {
                    observableEmitter.onError(e);
                }
            });
        })).subscribe(aBoolean -> {
            // Runs after the score request emits, when both lists have been filled.
            getView().closeLoading();
            getView().onLoadScoreAndExamSuccess(scoreList, examList);
        }, throwable -> {
            getView().closeLoading();
            getView().showErrorMsg(throwable.getMessage());
        });
    }
}
