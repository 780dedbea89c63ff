/*
 * Pairs the home screen's presenter requests (menus and counts for a precinct, sign status, sign
 * in, sign out) with the view callbacks that report each success; WOMainActivity implements the
 * view side.
 */
package com.brirador.order.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.work_order.WOMenuWrapperBean;

import java.util.Map;

public class WOMainContract {

    public interface Presenter {
        /**
         * 加载菜单和数量
         */
        void loadMenuAndCount(long precinctId);

        void getSignInStatus();

        void signIn();

        void signOut();

    }

    public interface View extends BaseView {

        /**
         * 请求数据成功
         */
        void onLoadMenuAndCountSuccess(WOMenuWrapperBean wrapper, Map<String,Integer> todoMap);

        void onLoadSignInStatusSuccess(int signStatus);

        void onSignInSuccess();

        void onSignOutSuccess();
    }
}
