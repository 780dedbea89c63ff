package com.brirador.wygljava.V10.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.V10.UpgradeBean;
import com.brirador.delegate.bean.V10.V10MenuBean;

import java.util.List;

public class V10MainContract {

    public interface View extends BaseView {

        void onLoadMenuSuccess(List<V10MenuBean> list);

        /**
         * 获取版本更新信息
         * @param list
         */
        void onLoadUpgradeAppSuccess(List<UpgradeBean> list);

        /**
         * 获取待办信息
         * @param unReadMsgNum 未读消息数量
         */
        void onLoadTodoStatusSuccess(int unReadMsgNum);

    }

    public interface Presenter {

        void loadMenus();

        void upgradeApp();

        void loadTodoStatus(long userID);

    }
}
