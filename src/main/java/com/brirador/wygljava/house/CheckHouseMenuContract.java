/*
 * Defines the calls between the check-house menu screen and its presenter: the presenter methods
 * start requests, and each View callback receives one successful result, while errors go through
 * BaseView's message methods.
 */
package com.brirador.wygljava.house;

import com.brirador.delegate.base.BaseView;
import com.brirador.wygljava.sdk.bean.CheckMenuBean;
import com.brirador.wygljava.sdk.bean.MenuBean;
import com.brirador.wygljava.sdk.bean.MenuCountBean;

import java.util.List;

public class CheckHouseMenuContract {
    public interface View extends BaseView {

        void onSSOLoginSuccess();

        void onLoadMenuSuccess(List<MenuBean> menuList);

        void onLoadRealEstateServicesCountSuccess(List<MenuCountBean> menuCountList);

        void onLoadCheckMenuSuccess(List<CheckMenuBean> menuList);
    }

    public interface Presenter {

        /**
         * On success this leads to onSSOLoginSuccess.
         */
        void ssoLogin(String param);

        void loadMenu();

        void loadRealEstateServicesCount();

        /**
         * Its result reaches the view through onLoadCheckMenuSuccess.
         */
        void loadCheckHouseMenu();

    }
}
