package com.brirador.delegate.ui;

import com.brirador.delegate.base.BaseView;

import java.util.List;

class SelectUserContract {
    public interface View extends BaseView {

        /**
         * One level of the organization tree: DepartmentBean and UserBean items.
         */
        void onLoadRootDepartmentSuccess(List<Object> departmentList);
    }

    public interface Presenter {

        void loadRootDepartment();

        void loadDepartment(long organizationId);
    }
}
