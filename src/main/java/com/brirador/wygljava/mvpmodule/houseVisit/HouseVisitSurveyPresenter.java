/*
 * Loads and submits the survey for one survey object through CommonModel and reports the outcome
 * to the contract view. Each callback closes the loading indicator itself before reporting, on
 * success and on failure alike.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;

import java.util.List;

public class HouseVisitSurveyPresenter extends BasePresenter<HouseVisitSurveyContract.View, CommonModel>
        implements HouseVisitSurveyContract.Presenter {

    @Override
    public void getSurveyTopicList(int surveyObjectID) {
        getModel().getSurveyTopicList(surveyObjectID, new HttpObserver<List<HouseVisitTopicBean>>() {
            @Override
            public void onSuccess(List<HouseVisitTopicBean> list) {
                getView().closeLoading();
                // A null or empty answer is shown as an error; otherwise only the first topic bean
                // is passed to the view.
                if (list == null || list.isEmpty()) {
                    getView().showErrorMsg("没有调查题目");
                    return;
                }
                getView().loadSurveyTopicList(list.get(0));
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().closeLoading();
                getView().showErrorMsg(code, e.getMessage());
            }
        });
    }

    @Override
    public void submitSurveyTopicList(int surveyObjectID, String answerInfo, String surveyLat, String surveyLng,
                                      String surveyLocation) {
        // Only submission opens a loading message here; getSurveyTopicList opens none but closes
        // one in both callbacks.
        getView().showLoading("提交中...");
        getModel().submitSurveyTopicList(surveyObjectID, answerInfo, surveyLat, surveyLng, surveyLocation,
                new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The view hears of completion only after the server reports success; on
                        // failure finishSubmitTopic is not called and the error is shown instead.
                        getView().closeLoading();
                        getView().finishSubmitTopic();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        getView().closeLoading();
                        getView().showErrorMsg(code, e.getMessage());
                    }
                });
    }
}
