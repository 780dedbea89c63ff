/*
 * Defines the survey screen's MVP pair: the presenter loads topics and submits answers for one
 * survey object, and the view receives the topic bean or the submit completion.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;

public class HouseVisitSurveyContract {

    public interface View extends BaseView {
        void loadSurveyTopicList(HouseVisitTopicBean bean);

        void finishSubmitTopic();
    }

    public interface Presenter {
        void getSurveyTopicList(int surveyObjectID);

        void submitSurveyTopicList(int surveyObjectID, String answerInfo, String surveyLat, String surveyLng,
                                   String surveyLocation);
    }
}
