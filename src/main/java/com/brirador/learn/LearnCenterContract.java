/*
 * Links the presenter's one load request to the view's success callback; failures reach the view
 * through its inherited methods.
 */
package com.brirador.learn;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.learn.LearnCourseTypeBean;

import java.util.List;

class LearnCenterContract {
    public interface Presenter {
        void loadLearnCourseType();
    }

    public interface View extends BaseView {
        void onLoadLearnCourseTypeSuccess(List<LearnCourseTypeBean> courseTypeBeans);
    }
}
