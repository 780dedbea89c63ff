/*
 * MVP contract for choosing a community: the presenter loads every community for a check stage and
 * a user type, and the view receives the resulting list through notifyData.
 */
package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.check_house.CommunityBean;

import java.util.List;

/**
 * 选择小区
 */
public class CheckCommunityContract {

    public interface View extends BaseView {
        void notifyData(List<CommunityBean> list);
    }

    public interface Presenter {
        /**
         * @param checkStage 阶段
         * @param userType   1 抽查人员, 其他 验收人员
         */
        void loadTotalCommunity(String checkStage, int userType);
    }
}
