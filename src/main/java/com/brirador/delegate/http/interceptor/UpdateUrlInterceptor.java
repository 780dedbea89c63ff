/*
 * Points each request tagged with serviceType at its server and adds the auth headers that type
 * needs before the call proceeds. netApiCode and v10ApiCode take their full URL from the tag map's
 * requestServer. javaCheckHouse, javaWorkOrder and bwInvoice swap the fixed host prefix through
 * getWorkOrderServer. javaHGJ and openapi types swap it for a host chosen by a tag flag or the
 * type suffix. Tokens are read from LocalManager, where ReqResWrapperInterceptor stores them from
 * login responses.
 */
package com.brirador.delegate.http.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.brirador.core.http.interceptor.BaseInterceptor;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateUrlInterceptor extends BaseInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String serviceType = request.header("serviceType");

        String tag = "TAG";
        if (serviceType == null || serviceType.isEmpty()) {
            Log.e(tag, "服务器类型未标注");
            return chain.proceed(request);
        }

        if (serviceType.equals("netApiCode") || serviceType.equals("v10ApiCode")) {
            // 获取请求时添加的其他参数 ， 方法名、 参数p1、 参数p2 ....
            Map<String, Object> mapTag = (Map<String, Object>) request.tag();
            try {
                // Any failure here, such as a missing tag entry or an unparsable URL, is logged
                // and the request proceeds unchanged.
                String url = (String) mapTag.get("requestServer");
                LogUtil.d("url = " + url);

                Request.Builder builder = request.newBuilder();
                builder.addHeader("appid", "YOUR_APP_ID");
                builder.addHeader("userid", String.valueOf(LocalManager.getInstance().getWoUserId()));

                if (url.contains("xiziuhc")) {
                    builder.addHeader("User-Agent", "XZAndroid");
                }

                request = builder.url(HttpUrl.parse(url)).build();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(tag, "构建请求服务器地址失败" + e.getMessage());
            }
        } else if (serviceType.equals("javaCheckHouse")) {
            Request.Builder newBuilder = request.newBuilder();
            newBuilder.url(getWorkOrderServer(request));
            // Requests without ssoLogin get fixed app headers and a token: the SSO token, or the
            // quality token when serviceQuality is set.
            if (TextUtils.isEmpty(request.header("ssoLogin"))) {
                String token = LocalManager.getInstance().getSSOToken();
                String qualityToken = request.header("serviceQuality");
                if (TextUtils.isEmpty(qualityToken) == false) {
                    token = LocalManager.getInstance().getQualityToken();
                }

                newBuilder.addHeader("appClientType", "mb");
                newBuilder.addHeader("appId", "YOUR_APP_ID");
                newBuilder.addHeader("Content-Type", "application/json");
                newBuilder.addHeader("funcid", "mb-fun-checkHouseManagement-secondary");
                newBuilder.addHeader("token", token);
            }
            request = newBuilder.build();
        } else if (serviceType.equals("javaHGJ")) {
            //构建新请求
            Map<String, Object> mapTag = (Map<String, Object>) request.tag();
            Request.Builder newBuilder = request.newBuilder();

            String url=request.url().toString();
            // An appSetting63 value of 1 selects the https host; any other value, or none, selects
            // the other host.
            Integer appSetting63= (Integer) mapTag.get("appSetting63");
            if(appSetting63!=null && appSetting63==1){
                newBuilder.url(url.replace("http://192.168.1.20/", "https://open.service-a.example/"));
            }else{
                newBuilder.url(url.replace("http://192.168.1.20/", "http://opendev.service-a.example/"));
            }


            // Every call except the HGJ login carries the stored HGJ token as a bearer token.
            if (TextUtils.isEmpty(request.header("HGJLogin"))) {
                newBuilder.addHeader("Authorization", "Bearer " + LocalManager.getInstance().getHGJToken());
            }
            request = newBuilder.build();
        } else if(serviceType.startsWith("openapi")){
            Request.Builder newBuilder = request.newBuilder();
            String url=request.url().toString();
            // Only types containing _kqwy get their host replaced; other openapi types are rebuilt
            // with the same URL.
            if(serviceType.contains("_kqwy")){
                url = url.replace("http://192.168.1.20/","https://open-api.service-b.example/");
            }
            newBuilder.url(url);
            request = newBuilder.build();
        } else if (serviceType.equals("javaWorkOrder")) {
            Request.Builder newBuilder = request.newBuilder();
            newBuilder.url(getWorkOrderServer(request));

            String woLogin = request.header("WOLogin");
            // The token goes out as both a header and a token cookie, except on ssoLogin or
            // WOLogin calls.
            if (TextUtils.isEmpty(request.header("ssoLogin"))) {
                String token = LocalManager.getInstance().getWOToken();
                String qualityToken = request.header("serviceQuality");
                if (TextUtils.isEmpty(qualityToken) == false) {
                    token = LocalManager.getInstance().getQualityToken();
                }

                newBuilder.addHeader("appClientType", "mb");
                newBuilder.addHeader("appId", "YOUR_APP_ID");
                //在登录相关时，不需要加token
                if (TextUtils.isEmpty(woLogin)) {
                    newBuilder.addHeader("token", token);
                    newBuilder.addHeader("cookie","token="+token);
                }
            }
            request = newBuilder.build();
        } else if (serviceType.equals("bwInvoice")) {
            Request.Builder newBuilder = request.newBuilder();
            newBuilder.url(getWorkOrderServer(request));
            request = newBuilder.build();
        }

        return chain.proceed(request);
    }

    /**
     * When the tag is a separate object and no V10 URL is stored, the tag's requestServer host is
     * used. Otherwise the fixed prefix is replaced with ApplicationHelper.getServerUrl(). The tag
     * check compares identity with the request itself.
     */
    private String getWorkOrderServer(Request request) {
        if (request.tag() != request && TextUtils.isEmpty(LocalManager.getInstance().getWOV10Url())) {
            return getJavaCheckHouseServerUrl(request);
        } else {
            return request.url().toString().replace("http://192.168.1.20/", ApplicationHelper.getServerUrl());
        }
    }

    private String getJavaCheckHouseServerUrl(Request request) {
        Map<String, Object> mapTag = (Map<String, Object>) request.tag();
        String url = (String) mapTag.get("requestServer");
        String oldUrl = request.url().toString();
        HttpUrl httpUrl = HttpUrl.parse(url);
        StringBuffer result = new StringBuffer();
        result.append(httpUrl.scheme());
        result.append("://");
        result.append(httpUrl.host());

        int port = httpUrl.port();
        if (port != 80 && port != 443) {
            result.append(":" + port);
        }
        result.append("/");

        String newUrl = result.append(oldUrl.replace("http://192.168.1.20/", "")).toString();
        return newUrl;
    }
}
