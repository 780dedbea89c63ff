package com.brirador.wygljava.V10.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BasePresenter;
import com.brirador.delegate.bean.V10.AccountInfoBean;
import com.brirador.delegate.bean.V10.UpgradeBean;
import com.brirador.delegate.bean.V10.V10MenuBean;
import com.brirador.delegate.globle.LocalManager;

import java.util.List;

public class V10MainPresenter extends BasePresenter<V10MainContract.View, V10Model> implements V10MainContract.Presenter {
    @Override
    public void loadMenus() {
        AccountInfoBean accountInfo = LocalManager.getInstance().getAccountInfo();
        getModel().loadMenus(accountInfo.UserId, accountInfo.organizationId, accountInfo.enterpriseId, accountInfo.UserName, new HttpObserver<List<V10MenuBean>>() {
            @Override
            public void onSuccess(List<V10MenuBean> list) {
                getView().onLoadMenuSuccess(list);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().showErrorMsg(code, e.getMessage());
                LogUtil.d("获取 V10 菜单接口失败：" + e.getMessage());
            }
        });
    }

    @Override
    public void upgradeApp() {
        getModel().upgradeApp(new HttpObserver<List<UpgradeBean>>() {
            @Override
            public void onSuccess(List<UpgradeBean> list) {
                getView().onLoadUpgradeAppSuccess(list);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().showErrorMsg(code, e.getMessage());
                LogUtil.d("获取 V10 应用升级接口失败：" + e.getMessage());
            }
        });
    }

    @Override
    public void loadTodoStatus(long userID) {
        getModel().loadTodoStatus(userID, new HttpObserver<JsonArray>() {
            @Override
            public void onSuccess(JsonArray data) {
                JsonObject o = data.get(0).getAsJsonObject();
                int unReadMsgNum = o.get("unReadMsgNum").getAsInt();
                getView().onLoadTodoStatusSuccess(unReadMsgNum);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                getView().showErrorMsg(code, e.getMessage());
                LogUtil.d("获取 V10 待办状态失败：" + e.getMessage());
            }
        });
    }
}
