/*
 * Serves the address book view from two sources. The common-use list is read synchronously from
 * the local UserBean table. Organization and user details are requested through DelegateModel, and
 * their observers pass the results on to the view. updateCommonUseUser keeps one row per userId by
 * deleting that user's row before inserting the new one. Each of the three loads ends by closing
 * the view's loading state: the local query does this directly, and the requests do it in
 * onFinish.
 */
package com.brirador.delegate.ui;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.DepartmentBean;
import com.brirador.delegate.bean.UserBean;
import com.brirador.delegate.db.DaoSupportFactory;

import java.util.List;

/**
 * The common-use users are the UserBean rows of the local database (UserBean is its SqlTable), one
 * per user; the database gives them newest first.
 */
public class AddressBookPresenter extends BasePresenter<AddressBookContract.View, DelegateModel> implements AddressBookContract.Presenter {

    @Override
    public void loadCommonUseUser() {
        List<UserBean> userList = DaoSupportFactory.getInstance().getDao(UserBean.class).query(null);
        // The database read is synchronous, so loading is closed before the list reaches the view
        // and no observer is involved.
        getView().closeLoading();
        getView().onLoadCommonUseUserSuccess(userList);
    }

    @Override
    public void updateCommonUseUser(UserBean user) {
        // The delete comes first so the re-inserted row is the newest one and the user appears
        // only once. For example, picking user 7 twice leaves a single row for 7, now at the head
        // of the common-use list.
        DaoSupportFactory.getInstance().getDao(UserBean.class).delete("userId = ?", String.valueOf(user.userId));
        DaoSupportFactory.getInstance().getDao(UserBean.class).insert(user);
    }

    @Override
    public void loadOrganizationInfo(long organizationId) {
        getModel().loadOrganizationInfo(organizationId, new HttpObserver<DepartmentBean>() {
            @Override
            public void onSuccess(DepartmentBean departmentBean) {
                getView().onLoadOrganizationInfoSuccess(departmentBean);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().showErrorMsg(code, e.getMessage());
            }

            @Override
            public void onFinish() {
                getView().closeLoading();
            }
        });
    }

    @Override
    public void loadUserInfo(long userId) {
        getModel().loadUserInfo(userId, new HttpObserver<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // A null user in the answer is dropped here, so the view gets no success callback
                // for it.
                if (userBean != null) {
                    getView().onLoadUserInfoSuccess(userBean);
                }
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().showErrorMsg(code, e.getMessage());
            }

            @Override
            public void onFinish() {
                getView().closeLoading();
            }
        });
    }
}
