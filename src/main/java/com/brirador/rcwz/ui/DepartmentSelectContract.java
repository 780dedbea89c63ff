package com.brirador.rcwz.ui;

import com.brirador.delegate.base.BaseView;
import com.brirador.rcwz.bean.SelectUserBean;

import java.util.List;

public class DepartmentSelectContract {

    public interface View extends BaseView {
        /**
         * Receives the departments under the requested one; the list may be empty.
         */
        void onGetDepartmentListSuccess(List<SelectUserBean> results);
    }

    public interface Presenter {
        /**
         * An empty departmentId asks for the top level.
         */
        void getDepartmentList(String code, long userId, int type, String departmentId, int pageIndex, int pageSize);
    }
}
