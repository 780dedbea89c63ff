/*
 * Runs the menu screen's network requests through SDKModel and passes their results to the view.
 * Login and both menu loads show failures as error messages, and the two menu loads close the
 * loading view on every outcome. A null or empty menu list is reported as a parse failure, and the
 * success callback is not called. A failed count request does nothing, so badges simply stay
 * unchanged.
 */
package com.brirador.wygljava.house;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.wygljava.sdk.SDKModel;
import com.brirador.wygljava.sdk.bean.CheckMenuBean;
import com.brirador.wygljava.sdk.bean.MenuCountBean;
import com.brirador.wygljava.sdk.bean.MenuWrapperBean;

import java.util.List;

public class CheckHouseMenuPresenter extends BasePresenter<CheckHouseMenuContract.View, SDKModel> implements CheckHouseMenuContract.Presenter {
    @Override
    public void ssoLogin(String param) {
        getModel().ssoLogin(param, new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                getView().onSSOLoginSuccess();
            }

            @Override
            public void onFailure(String errorCode, Throwable throwable) {
                getView().showErrorMsg(errorCode, throwable.getMessage());
            }
        });
    }

    @Override
    public void loadMenu() {
        getModel().loadMenu(new HttpObserver<List<MenuWrapperBean>>() {
            @Override
            public void onSuccess(List<MenuWrapperBean> menuWrapperList) {
                // Loading closes before the empty check, so it is dismissed whether or not any
                // menus came back.
                getView().closeLoading();
                if (menuWrapperList == null || menuWrapperList.isEmpty()) {
                    getView().showErrorMsg("解析菜单失败");
                    return;
                }

                // Only the Menus of the first wrapper are used; any further wrappers are ignored.
                getView().onLoadMenuSuccess(menuWrapperList.get(0).Menus);
            }

            @Override
            public void onFailure(String errorCode, Throwable throwable) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, throwable.getMessage());
            }
        });
    }

    @Override
    public void loadRealEstateServicesCount() {
        getModel().loadRealEstateServicesCount(new HttpObserver<List<MenuCountBean>>() {
            @Override
            public void onSuccess(List<MenuCountBean> data) {
                getView().onLoadRealEstateServicesCountSuccess(data);
            }

            // A failed count request shows nothing to the user and leaves the menu badges as they
            // were.
            @Override
            public void onFailure(String errorCode, Throwable throwable) {

            }
        });
    }

    @Override
    public void loadCheckHouseMenu() {
        getModel().loadCheckHouseMenu(new HttpObserver<List<CheckMenuBean>>() {
            @Override
            public void onSuccess(List<CheckMenuBean> menuList) {
                // As in loadMenu, loading closes before the result is checked, so every outcome
                // dismisses it.
                getView().closeLoading();
                if (menuList == null || menuList.isEmpty()) {
                    getView().showErrorMsg("解析菜单失败");
                    return;
                }

                getView().onLoadCheckMenuSuccess(menuList);
            }

            @Override
            public void onFailure(String errorCode, Throwable throwable) {
                getView().closeLoading();
                getView().showErrorMsg(errorCode, throwable.getMessage());
            }
        });
    }
}
