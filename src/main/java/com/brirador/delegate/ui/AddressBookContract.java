package com.brirador.delegate.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.DepartmentBean;
import com.brirador.delegate.bean.UserBean;

import java.util.List;

class AddressBookContract {
    public interface View extends BaseView {

        void onLoadCommonUseUserSuccess(List<UserBean> userList);

        void onLoadUserInfoSuccess(UserBean userBean);

        void onLoadOrganizationInfoSuccess(DepartmentBean departmentBean);
    }

    public interface Presenter {

        /**
         * The users picked before, most recent first.
         */
        void loadCommonUseUser();

        void loadOrganizationInfo(long organizationId);

        void loadUserInfo(long userId);

        /**
         * Records a pick, so the user heads the common-use list.
         */
        void updateCommonUseUser(UserBean user);
    }
}
