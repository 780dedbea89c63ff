/*
 * Pairs the screen that shows precincts with the presenter that loads them for an account and its
 * password.
 */
package com.brirador.delegate.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.PrecinctBean;

import java.util.List;

class SelectPrecinctContract {
    public interface View extends BaseView {

        void onLoadPrecinctListSuccess(List<PrecinctBean> precinctList);
    }

    public interface Presenter {

        void loadPrecinctList(String account, String pwd);
    }
}
