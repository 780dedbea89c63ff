package com.brirador.testsupport;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.stub.server.ApiCodeEndpoints;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * For tests that run without the host app (wygljava), whose GlobalApplication puts its
 * DataConvertInterceptor first in the chain: tags each numeric-code request (serviceType
 * netApiCode) the way that interceptor does, with the legacy server's address (requestServer) and
 * the request envelope {"Request":{"Head":{"NWCode"},"Data":{..,"UserID"}}} (requestParam), which
 * UpdateUrlInterceptor and ReqResWrapperInterceptor read.
 */
public class ApiCodeTagInterceptor implements Interceptor {

    /** The server stand-in's address, set for each test. */
    static volatile String serverUrl;

    @Override
    @SuppressWarnings("unchecked")
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!"netApiCode".equals(request.header("serviceType")) || request.body() == null) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        Map<String, Object> data = new Gson().fromJson(buffer.readUtf8(), Map.class);
        // the host's login stores its user id as the V8 user id too
        data.put("UserID", LocalManager.getInstance().getV8UserId());
        Map<String, Object> head = new HashMap<>();
        head.put("NWCode", data.remove("NWCode"));
        head.put("NWVersion", "1");
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("Head", head);
        envelope.put("Data", data);
        Map<String, Object> param = new HashMap<>();
        param.put("Request", envelope);
        Map<String, Object> tag = new HashMap<>();
        tag.put("requestServer", serverUrl + ApiCodeEndpoints.PATH);
        tag.put("requestParam", param);
        return chain.proceed(request.newBuilder().tag(tag).build());
    }
}
