/*
 * Wraps each outgoing OkHttp request in a server-specific envelope chosen by its "serviceType"
 * header. intercept reads the body as a string and passes it to getBasicData. For "netApiCode" and
 * "v10ApiCode", getBasicData turns the JSON body into a map, moves routing fields such as NWCode
 * into a Head map, and places the result under Request. The map it returns also holds the target
 * server URL and an app setting, and is attached as the request's tag along with a precinctId
 * header. The request body itself is never replaced, and if the header is missing or any step
 * throws, the original request goes on unchanged.
 */
package com.brirador.wygljava.http.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.brirador.core.http.interceptor.BaseInterceptor;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于代理使用的统一拦截器
 * 1. 分割传入数据,决定走什么服务器
 * 2. 加入公共数据
 */
public class DataConvertInterceptor extends BaseInterceptor {


    /**
     * One Gson instance is reused for every call. Parsing into a raw Map makes JSON numbers come
     * back as Double.
     */
    private Gson mGson = new Gson();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String body = getRequestDetail(request);

        try {
            // A null result means the request has no serviceType header; in that case the code
            // falls through to the unchanged request below.
            Map<String, Object> data = getBasicData(request, body);
            if (data != null) {
                // The request is rebuilt from chain.request(), so the body stays as sent. The
                // envelope travels only as the tag, which later stages can read with
                // request.tag().
                return chain.proceed(chain.request()
                        .newBuilder()
                        //给服务器的header (提供需要的信息)
                        .addHeader("precinctId", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()))
                        .tag(data)
                        .build()
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "BasicDataInterceptor parse error " + e.getMessage());
        }
        // Reached when getBasicData returned null or threw, so the request is never blocked by
        // envelope errors.
        return chain.proceed(request);
    }

    @SuppressWarnings({"unchecked"})
    private Map<String, Object> getBasicData(Request request, String body) throws Exception {

        String serverType = request.header("serviceType");
        String requestType = request.header("serviceName");

        // Both null and "" count as unlabelled. Returning null tells intercept to skip the
        // envelope entirely.
        if (serverType == null || serverType.isEmpty()) {
            Log.e("TAG", "服务器类型未标注");
            return null;
        }
        Map<String, Object> base = new HashMap<>();
        // This is the default target; either branch below may overwrite it from
        // HttpTask.getServerUrl.
        base.put("requestServer", LocalStoreSingleton.getInstance().getServerUrl());

        // Example: the body {"NWCode":"X","a":1} becomes Request.Head with NWCode "X", and
        // Request.Data holding a, Account, UserID, PrecinctID, LngLat and OS.
        if (serverType.equals("netApiCode")) {
            // v8数据封装
            Map<String, Object> data = mGson.fromJson(body, Map.class);
            data.put("Account", LocalStoreSingleton.getInstance().getUserAccount());

            // Only the "Learn" service takes the user id from LocalManager. All other services use
            // the int id from LocalStoreSingleton, converted to a string.
            if (!TextUtils.isEmpty(requestType) && "Learn".equals(requestType)) { // 特殊处理
                data.put("UserID", LocalManager.getInstance().getV8UserId());
            } else {
                data.put("UserID", Integer.toString(LocalStoreSingleton.getInstance().getUserId()));
            }
            // A PrecinctID that the caller put in the body wins over the stored one.
            if (!data.containsKey("PrecinctID")) {
                data.put("PrecinctID", Integer.toString(LocalStoreSingleton.getInstance().getPrecinctID()));
            }
            String location = LocalStoreSingleton.getInstance().getLocation();
            // An empty stored location is replaced with "0,0", so LngLat is always present.
            if (TextUtils.isEmpty(location)) {
                location = "0,0";
            }
            data.put("LngLat", location);
            data.put("OS", "Android");

            Map<String, Object> head = new HashMap<>();
            head.put("NWGUID", "201109090001");
            head.put("NWExID", LocalStoreSingleton.getInstance().getExtID());
            head.put("SubDBConfigID", LocalStoreSingleton.getInstance().getSubDBConfigID() + "");
            // remove both moves NWCode into Head and drops it from Data, so it is not sent twice;
            // a body without NWCode gives a null entry.
            head.put("NWCode", data.remove("NWCode"));
            head.put("NWVersion", "1");

            Map<String, Object> map = new HashMap<>();
            map.put("Head", head);

            //有数组参数需要封装
            if (!TextUtils.isEmpty(request.header("data2Array"))) {
                List<Map<String, Object>> listMap = new ArrayList<>();
                listMap.add(data);
                map.put("Data", listMap);
            } else {
                map.put("Data", data);
            }

            Map<String, Object> value = new HashMap<>();
            value.put("Request", map);
            base.put("requestParam", value);

            try {
                // The original body is parsed again because NWCode was already removed from the
                // map. If parsing or the lookup fails, the default server set above is kept.
                String appCode = JSONObject.parseObject(body).getString("NWCode");
                LogUtil.d("appCode = " + appCode);
                base.put("requestServer", HttpTask.getServerUrl(appCode));
            } catch (Exception ignored) {

            }
        }

        // This is a separate if, not an else-if, but only one branch can match a given
        // serviceType. Any other value yields a map with requestServer and appSetting63 but no
        // requestParam.
        if (serverType.equals("v10ApiCode")) {
            // v10数据封装
            Map<String, Object> data = mGson.fromJson(body, Map.class);

            Map<String, Object> head = new HashMap<>();
            head.put("NWGUID", "201109090001");

            // When NWCode is "1", NWExID is sent empty and dataFlag is copied only if it is
            // non-empty; every other code sends the token from LocalManager.
            if (data.get("NWCode").equals("1")) {
                head.put("NWExID", "");// NWExID为空
                if (!TextUtils.isEmpty((String) data.get("dataFlag"))) {
                    head.put("dataFlag", data.get("dataFlag"));
                }
            } else {
                head.put("NWExID", LocalManager.getInstance().getWOToken());
            }

            head.put("SubDBConfigID", LocalStoreSingleton.getInstance().getSubDBConfigID() + "");
            head.put("NWCode", data.remove("NWCode"));
            head.put("NWVersion", "1");
            // DataFlag is moved from Data into Head in the same way as NWCode.
            head.put("DataFlag", data.remove("DataFlag"));
            head.put("ModuleID", "");

            Map<String, Object> map = new HashMap<>();
            map.put("Head", head);

            //有数组参数需要封装
            if (!TextUtils.isEmpty(request.header("data2Array"))) {
                List<Map<String, Object>> listMap = new ArrayList<>();
                listMap.add(data);
                map.put("Data", listMap);
            } else {
                map.put("Data", data);
            }

            Map<String, Object> value = new HashMap<>();
            value.put("Request", map);
            base.put("requestParam", value);

            try {
                String appCode = JSONObject.parseObject(body).getString("NWCode");
                LogUtil.d("appCode = " + appCode);
                base.put("requestServer", HttpTask.getServerUrl(appCode));
            } catch (Exception ignored) {

            }
        }

        // This setting is added for every labelled request, whichever branch ran.
        base.put("appSetting63", LocalStoreSingleton.getInstance().getAppSettingByIndex(63));
        return base;
    }
}
