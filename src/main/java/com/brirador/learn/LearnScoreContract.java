/*
 * Pairs the score screen's view callbacks with the presenter request that drives them.
 * loadScoreDetail is answered through the view's success or no-permission callback, or through an
 * error shown by BaseView.
 */
package com.brirador.learn;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.learn.LearnExamBean;

class LearnScoreContract {

    public interface View extends BaseView {

        void onLoadScoreSuccess(LearnExamBean examBean);

        void onLoadScoreNoPermission();
    }

    public interface Presenter {

        void loadScoreDetail(String examId, long trainingUserID);
    }
}
