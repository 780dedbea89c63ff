/*
 * Wraps this module's requests for callers that pass in an Observer. ssoLogin goes through
 * ApiRetrofit, while the three menu loaders share legacy. legacy runs a synchronous HttpTask
 * request on an io thread and delivers the parsed list on the main thread. Each legacy call sends
 * only its API code and the current user id. Failures reach the observer as
 * RxHelper.ResultException carrying a code and a message.
 */
package com.brirador.wygljava.sdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.delegate.http.ApiRetrofit;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.sdk.bean.CheckMenuBean;
import com.brirador.wygljava.sdk.bean.MenuCountBean;
import com.brirador.wygljava.sdk.bean.MenuWrapperBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 验房模块的请求: 单点登录 (验房服务器), 以及经旧版接口取菜单, 各业务待办数与验房按钮.
 */
public class SDKModel implements IMvpModel {

    // 以当前账号 (为空时用当前用户编号) 单点登录验房服务器
    public void ssoLogin(String account, Observer observer) {
        // A null or empty account falls back to the current user id as text. For example, user id
        // 1024 logs in as "1024".
        String user = TextUtils.isEmpty(account) ? String.valueOf(LocalStoreSingleton.getInstance().getUserId()) : account;
        ApiRetrofit.getInstance().loginSSO(user, 1).compose(RxHelper.transformer()).subscribe(observer);
    }

    public void loadMenu(Observer observer) {
        // The three loaders differ only in the API code they send and the element class used to
        // parse the records.
        legacy("CheckHouse_GetMenu", MenuWrapperBean.class, observer);
    }

    public void loadRealEstateServicesCount(Observer observer) {
        legacy("CheckHouse_GetMenuCount", MenuCountBean.class, observer);
    }

    public void loadCheckHouseMenu(Observer observer) {
        legacy("CheckHouse_GetButtons", CheckMenuBean.class, observer);
    }

    // 旧版接口 code 的记录, 按 clazz 解析成列表
    private static <T> void legacy(final String code, final Class<T> clazz, Observer observer) {
        // fromCallable defers the blocking request until subscription, and
        // subscribeOn(Schedulers.io()) keeps it off the main thread.
        Observable.fromCallable(() -> {
            BaseRequestBean<BBase> request = new BaseRequestBean<BBase>();
            request.t = new BBase();
            request.t.APICode = code;
            // Starts from the map that getReqData returns and adds UserID to it before it is sent
            // as the request data.
            HashMap<String, String> data = request.t.getReqData();
            data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
            request.Data = data;
            BaseResponseData response = new HttpTask(GlobalApplication.getInstance()).doSyncRequest(request);
            // A null response is reported with code "-1" and a generic message. A response that
            // does not succeed carries the server's own NWRespCode and NWErrMsg.
            if (response == null || !response.isSuccess()) {
                throw new RxHelper.ResultException(response == null ? "-1" : response.NWRespCode,
                        response == null ? "请求失败" : response.NWErrMsg);
            }
            // Record is serialized back to JSON text and parsed as an array of clazz. A null
            // Record yields an empty list, because RxJava 2's fromCallable does not accept a null
            // return value.
            return response.Record == null ? new ArrayList<T>() : JSON.parseArray(JSON.toJSONString(response.Record), clazz);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
