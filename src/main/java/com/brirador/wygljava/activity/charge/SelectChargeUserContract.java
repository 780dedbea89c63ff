/*
 * Pairs the search view, which receives one page of users, with the presenter, which fetches a
 * page by query, page number and page size.
 */
package com.brirador.wygljava.activity.charge;

import com.brirador.delegate.ChargeUserBean;
import com.brirador.delegate.base.BaseView;

import java.util.List;

public class SelectChargeUserContract {

    public interface View extends BaseView {
        void onLoadUserListSuccess(List<ChargeUserBean> beanList);
    }

    public interface Presenter {
        void findUser(String pColSearchData, String pPageNum, String pPageCount);
    }
}
