/*
 * Each public method puts its fields in a map, getBody turns the map into a JSON body, and the
 * service call, composed with RxHelper's transformer, starts when the caller's observer
 * subscribes. Both service methods share the path and header and differ only in the result type
 * they declare.
 */
package com.brirador.rcwz.ui;

import com.google.gson.Gson;
import com.brirador.core.http.RetrofitHelper;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.core.mvp.IMvpModel;
import com.brirador.rcwz.bean.MaterialDetailBean;
import com.brirador.rcwz.bean.SelectUserBean;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 物资模块的请求：同一个 apiCode 地址，请求体中的 NWCode 区分接口。结果只通过传入的 observer 返回。
 */
public class CommonModel implements IMvpModel {

    interface ApiService {
        /**
         * Retrofit splits this at the colon into a serviceType header with the value netApiCode.
         */
        String SERVICE_TYPE = "serviceType:netApiCode";
        /**
         * A relative path, resolved against the base URL of RetrofitHelper's Retrofit instance.
         */
        String API_CODE = "apiCode";

        @Headers(SERVICE_TYPE)
        @POST(API_CODE)
        Observable<HttpResult<List<MaterialDetailBean>>> getMaterialDetail(@Body RequestBody body);

        @Headers(SERVICE_TYPE)
        @POST(API_CODE)
        Observable<HttpResult<List<SelectUserBean>>> getDepartmentList(@Body RequestBody body);
    }

    private ApiService mApiService = RetrofitHelper.getInstance().getRetrofit().create(ApiService.class);

    private RequestBody getBody(Map<String, Object> map) {
        // Gson leaves out map entries whose value is null by default, so a null argument is not
        // sent at all.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
    }

    /**
     * 按ID、物资编码或条码查物资
     */
    public void getMaterialDetail(long id, String materialCode, String barCode, long matTypeId, Observer observer) {
        Map<String, Object> hashMap = new HashMap<>();
        // Numeric keys are always sent, 0 included.
        hashMap.put("NWCode", "900503");
        hashMap.put("ID", id);
        hashMap.put("MaterialCode", materialCode);
        hashMap.put("MaterialBarCode", barCode);
        hashMap.put("MatTypeID", matTypeId);
        mApiService.getMaterialDetail(getBody(hashMap))
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }

    /**
     * 部门树的一层：departmentId 为空时取顶层
     */
    public void getDepartmentList(String code, long userId, int type, String departmentId, int pageIndex, int pageSize, Observer observer) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("NWCode", code);
        hashMap.put("UserID", userId);
        hashMap.put("Type", type);
        // An empty departmentId is sent as an empty string, while a null one is left out of the
        // body.
        hashMap.put("DepartmentID", departmentId);
        hashMap.put("PageIndex", pageIndex);
        hashMap.put("PageSize", pageSize);
        mApiService.getDepartmentList(getBody(hashMap))
                .compose(RxHelper.transformer())
                .subscribe(observer);
    }
}
