/*
 * Rewrites requests and unwraps responses for calls tagged with a non-empty serviceType header,
 * and passes untagged calls through untouched. intercept first builds the outgoing request in
 * requestWrapper. For some types that method replaces the body with the tag's requestParam map as
 * JSON. For paths containing /api/brirador/server it adds signing headers derived from the body or
 * sorted query and the stored WO token. After the call, responseTakeOffWrapper parses a successful
 * body into a Gson JsonObject, converting from XML when the content type matches. It then strips
 * the envelope for some service types and stores login tokens and user details into LocalManager
 * for others. When unwrapping yields null, the original Response object is returned.
 */
package com.brirador.delegate.http.interceptor;

import android.text.TextUtils;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brirador.core.http.interceptor.BaseInterceptor;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.AESHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 请求响应包装拦截器
 */
public class ReqResWrapperInterceptor extends BaseInterceptor {

    /**
     * One Gson instance is reused for every parse and serialize in this interceptor; Gson keeps no
     * per-call state, so sharing it across calls is fine.
     */
    private Gson mGson = new Gson();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The response is unwrapped against newRequest rather than the original.
        // Request.newBuilder keeps existing headers, so flags such as request2Array, ENC_DES and
        // ssoLogin are still readable there.
        Request request = chain.request();
        String serviceType = request.header("serviceType");
        if (serviceType == null || serviceType.isEmpty()) {
            return chain.proceed(request);
        }
        Request newRequest = requestWrapper(request, serviceType);
        Response response = chain.proceed(newRequest);
        return responseTakeOffWrapper(newRequest,response, serviceType);
    }

    /**
     * 响应去包装
     */
    private Response responseTakeOffWrapper(Request request, Response response, String serviceType) throws IOException {
        // Only 2xx responses are parsed; any other status skips everything below and is returned
        // as received.
        if (response.isSuccessful()) {
            MediaType mediaType = response.body().contentType();
            String bodyStr = getResponseDetail(response);

            JsonObject bodyJson = null;
            //处理XML
            if (mediaType != null && "text/xml;charset=UTF-8".equals(mediaType.toString())) {
                // XML is recognised only by this exact content-type string. Hutool converts it to
                // JSON text, which Gson re-reads so that every later step works on the same
                // JsonObject type.
                JSONObject jsonObject = JSONUtil.parseFromXml(bodyStr);
                bodyJson = mGson.fromJson(jsonObject.toString(), JsonObject.class);
            } else {
                // With a non-empty request2Array header the body is expected to be a JSON array
                // and only its first element is kept, e.g. [{"Response":{...}}] becomes
                // {"Response":{...}}. If that fails, the whole body is parsed as an object
                // instead.
                boolean request2Array = !TextUtils.isEmpty(request.header("request2Array"));
                if(request2Array){
                    try {
                        bodyJson= mGson.fromJson(bodyStr, JsonArray.class).get(0).getAsJsonObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                        bodyJson = mGson.fromJson(bodyStr, JsonObject.class);
                    }
                }else{
                    bodyJson = mGson.fromJson(bodyStr, JsonObject.class);
                }
            }

            // The numbers chosen here are local to this method; requestWrapper uses its own
            // mapping. An unknown serviceType keeps -1, matches no case below, and the response is
            // returned as is.
            int type = -1;
            switch (serviceType) {
                case "netApiCode":
                    type = 0;
                    break;
                case "v10ApiCode":
                    type = 1;
                    break;
                case "javaCheckHouse":
                    type = 2;
                    break;
                case "javaWorkOrder":
                    type = 3;
                    break;
                case "javaHGJ":
                    type = 4;
                    break;
                case "bwInvoice":
                    type = 5;
                    break;
            }
            Response newResponse = null;
            //处理包装
            switch (type) {
                // netApiCode and v10ApiCode lose their Response/Data envelope without caching a
                // quality token. A null result means the envelope was missing, and the original
                // response is kept.
                case 0:
                case 1:
                    newResponse = takeOffNetApiCodeResponse(response, bodyJson, mediaType, false);
                    if (newResponse != null) {
                        return newResponse;
                    }
                    break;
                // ENC_DES requests are unwrapped like netApiCode and also cache the quality token
                // from Record[0]. A successful unwrap returns early, so SSO data below is cached
                // only when the request had no ENC_DES header or unwrapping failed.
                case 2: //适配新架构后台需要的登录信息
                    if (!TextUtils.isEmpty(request.header("ENC_DES"))) {
                        newResponse = takeOffNetApiCodeResponse(response, bodyJson, mediaType, true);
                        if (newResponse != null) {
                            return newResponse;
                        }
                    }
                    if (!TextUtils.isEmpty(request.header("ssoLogin"))) {
                        doSSOCache(response, bodyJson);
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(request.header("ENC_DES"))) {
                        newResponse = takeOffNetApiCodeResponse(response, bodyJson, mediaType, true);
                        if (newResponse != null) {
                            return newResponse;
                        }
                    }
                    // Work-order login data is cached when either the WOLogin or the ssoLogin
                    // header is present; the body itself is not changed.
                    String woLogin = request.header("WOLogin");
                    String ssoLogin = request.header("ssoLogin");
                    if (TextUtils.isEmpty(woLogin) == false || TextUtils.isEmpty(ssoLogin) == false) {
                        doWOCache(response, bodyJson);
                    }
                    break;
                case 4:
                    // The HGJ token is stored only for requests marked with HGJLogin, and the body
                    // passes through unchanged.
                    String hgjLogin = request.header("HGJLogin");
                    if (!TextUtils.isEmpty(hgjLogin)) {
                        doHGJCache(response, bodyJson);
                    }
                    break;
                case 5:
                    // The body is reduced to ROOT.BODY, which is present only when the XML branch
                    // above produced a ROOT object; otherwise null comes back and the original
                    // response is kept.
                    newResponse = takeOffXMLResponse(response, bodyJson, mediaType, true);
                    if (newResponse != null) {
                        return newResponse;
                    }
                    break;
            }
        }
        return response;
    }

    /**
     * Returns a copy of the response whose body is ROOT.BODY serialized as JSON, keeping status
     * and headers. The new body keeps the original media type, so JSON text carries the XML
     * content type. A missing or non-object ROOT or BODY throws inside the try and yields null.
     */
    private Response takeOffXMLResponse(Response response, JsonObject bodyJson, MediaType mediaType, boolean needCache) {
        try {
            JsonObject data = null;
            JsonObject root = bodyJson.get("ROOT").getAsJsonObject();
            JsonObject head = root.get("HEAD").getAsJsonObject();

            data = root.get("BODY").getAsJsonObject();

            ResponseBody newBody = ResponseBody.create(mediaType, mGson.toJson(data));

            Response newResponse = response.newBuilder().body(newBody).build();
            return newResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unwraps {"Response":{"Head":{...},"Data":{...}}} to the Data object, optionally caching the
     * quality token first, then lets parseHead rewrite Data for two head codes. Returns null when
     * Response, Head or Data is missing or not an object, so the caller keeps the original
     * response.
     */
    private Response takeOffNetApiCodeResponse(Response response, JsonObject bodyJson, MediaType mediaType, boolean needCache) {
        try {
            JsonObject data = null;
            JsonObject cipherData2 = bodyJson.get("Response").getAsJsonObject();
            JsonObject head = cipherData2.get("Head").getAsJsonObject();

            data = cipherData2.get("Data").getAsJsonObject();
            if (needCache) {
                doQualityCache(data);
            }

            //适配兼容PageInfo格式：把PAGE_INFO放入每条Record中
            try {
                //有PAGE_INFO
                if (data.has("PAGE_INFO")) {
                    // Copies PAGE_INFO into every Record item under the key PageInfo. For example,
                    // Record [{a:1},{a:2}] becomes [{a:1,PageInfo:{...}},{a:2,PageInfo:{...}}],
                    // while PAGE_INFO stays in Data. Record is replaced only after the whole loop,
                    // so a missing Record or a non-object item throws, is only logged, and leaves
                    // Record as it was.
                    JsonObject pageInfoElement = data.get("PAGE_INFO").getAsJsonObject();
                    JsonArray recordElement = data.get("Record").getAsJsonArray();
                    if (recordElement != null) {
                        JsonArray rElement = new JsonArray();
                        for (JsonElement item : recordElement) {
                            JsonObject rItem = mGson.fromJson(item, JsonObject.class);
                            rItem.add("PageInfo", pageInfoElement);
                            rElement.add(rItem);
                        }
                        data.add("Record", rElement);
                        LogUtil.d("---------->" + data.toString());
                    }
                }
            } catch (Exception e) {
                LogUtil.d("-->" + e.getMessage());
            }


            JsonObject newDataElement = parseHead(head, data);

            // parseHead returns null unless it rewrote Data, so in the usual case the unwrapped
            // Data is sent on unchanged.
            if (newDataElement == null) {
                newDataElement = data;
            }
            ResponseBody newBody = ResponseBody.create(mediaType, mGson.toJson(newDataElement));

            Response newResponse = response.newBuilder().body(newBody).build();
            return newResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores Record[0].userToken as the quality token. An empty Record array stores nothing, and a
     * missing or non-string field is caught, so this step never stops the unwrapping.
     */
    private void doQualityCache(JsonObject data) {
        try {
            if (data.has("Record")) {
                JsonArray recordArray = data.getAsJsonArray("Record");
                if (recordArray.size() > 0) {
                    JsonObject qualityData = recordArray.get(0).getAsJsonObject();
                    String userToken = qualityData.get("userToken").getAsString();
                    LocalManager.getInstance().storeQualityToken(userToken);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 适配新架构后台需要的登录信息
     */
    private void doSSOCache(Response response, JsonObject data) {
        try {
            // Only the SSO login endpoint is cached. Its resultData.token is stored as both the
            // SSO and the WO token, followed by account, id and name. Fields are stored one at a
            // time, so a missing later field leaves the earlier ones stored and the exception is
            // dropped silently.
            String url = response.request().url().toString();
            if (url.contains("api/oauth/sso")) {
                JsonObject resultData = data.get("resultData").getAsJsonObject();

                String token = resultData.get("token").getAsString();
                LocalManager.getInstance().storeSSOToken(token);

                LocalManager.getInstance().storeWOToken(token);

                String userAccount = resultData.get("userAccount").getAsString();
                LocalManager.getInstance().storeCheckHouseUserAccount(userAccount);

                long userId = resultData.get("userId").getAsLong();
                LocalManager.getInstance().storeCheckHouseUserId(userId);

                LocalManager.getInstance().storeCheckHouseUserName(resultData.get("userName").getAsString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * 工单登录成功后
     */
    private void doWOCache(Response response, JsonObject data) {
        try {
            // Stores token, userId, userName and MobilePhone in that order. A missing field ends
            // the sequence, and the values after it keep whatever LocalManager held before.
            JsonObject resultData = data.get("resultData").getAsJsonObject();
            String token = resultData.get("token").getAsString();
            LocalManager.getInstance().storeWOToken(token);

            long userId = resultData.get("userId").getAsLong();
            LocalManager.getInstance().storeWOUserId(userId);

            String userName = resultData.get("userName").getAsString();
            LocalManager.getInstance().storeWoUserName(userName);

            String phone = resultData.get("MobilePhone").getAsString();
            LocalManager.getInstance().storeWoMobilePhone(phone);
        } catch (Exception e) {

        }
    }

    /**
     * 好管家登录成功后
     */
    private void doHGJCache(Response response, JsonObject data) {
        // A body without data.accessToken stores nothing.
        try {
            JsonObject jsonData = data.get("data").getAsJsonObject();
            String accessToken = jsonData.get("accessToken").getAsString();
            LocalManager.getInstance().storeHGJToken(accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For head NWCode 104091 or 104090, an NWRespCode of "1" or "0" becomes "0000", and Record is
     * replaced by the number 1 or 0. For example, {"NWRespCode":"1"} becomes
     * {"NWRespCode":"0000","Record":1}. Any other code, response value or missing field returns
     * null with data untouched.
     */
    private JsonObject parseHead(JsonObject head, JsonObject data) {
        try {
            String nWCode = head.get("NWCode").getAsString();
            if (nWCode.equals("104091") || nWCode.equals("104090")) {
                String respCode = data.get("NWRespCode").getAsString();
                if (respCode.equals("1")) {
                    data.addProperty("NWRespCode", "0000");
                    data.addProperty("Record", 1);
                    LogUtil.e(data.toString());
                    return data;
                } else if (respCode.equals("0")) {
                    data.addProperty("NWRespCode", "0000");
                    data.addProperty("Record", 0);
                    LogUtil.e(data.toString());
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Request requestWrapper(Request request, String serviceType) throws IOException {
        String requestDetail = getRequestDetail(request);
        // An empty request detail returns the request unchanged, which also skips the nssign
        // headers below.
        if (TextUtils.isEmpty(requestDetail)) {
            return request;
        }

        Request newRequest = null;
        // Only netApiCode and v10ApiCode bodies are rebuilt. javaCheckHouse (3), javaHGJ (2) and
        // every other type keep the request as is.
        int type = -1;
        switch (serviceType) {
            case "netApiCode":
                type = 0;
                break;
            case "v10ApiCode":
                type = 1;
                break;
            case "javaCheckHouse":
                type = 3;
                break;
            case "javaHGJ":
                type = 2;
                break;
        }

        switch (type) {
            case 0://老后台接口
            case 1:
                newRequest = rebuildNetApiCodeRequest(request);
                break;
            case 2:
                newRequest = request;
                break;
            default:
                newRequest = request;
                break;
        }
        // Signing runs after any body rebuild, so nssign is computed over the body that is
        // actually sent.
        if (newRequest.url().url().toString().contains("/api/brirador/server")) {
            return addNsSign(newRequest);
        }else{
            return newRequest;
        }
    }

    /**
     * 添加2个头nssign和nssign-v2，nssign-v2使用token和nssign计算
     */
    private Request addNsSign(Request request) {
        // POST signs the body string and GET signs the sorted query string; any other method signs
        // the empty string. A body read error is only printed, and the empty string is then
        // signed.
        String bodyStr = "";
        String method = request.method();
        if ("POST".equalsIgnoreCase(method)) {
            try {
                bodyStr = getRequestBodyToString(request.body());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if ("GET".equalsIgnoreCase(request.method())) {
            bodyStr = getGetParamsToString(request.url());
        }
        Request.Builder requestBuilder = request.newBuilder();

        LogUtil.d("bodyStr=", bodyStr);
        //计算nssign
        String nSsign = AESHelper.getNssign(bodyStr);
        LogUtil.d("nssign=", nSsign);
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request stays alongside these.
        requestBuilder.addHeader("nssign", nSsign);

        //计算nssignV2
        String nssignV2 = AESHelper.getNSsignV2(LocalManager.getInstance().getWOToken(), nSsign);
        LogUtil.d("encryptedContent=", nssignV2);

        requestBuilder.addHeader("nssign-v2", nssignV2);

        // The token header is the stored WO token with all whitespace removed, while nssign-v2
        // above was computed from the token as stored.
        requestBuilder.addHeader("token", LocalManager.getInstance().getWOToken().replaceAll("\\s+", ""));

        Request newRequest = requestBuilder.build();
        return newRequest;
    }

    /**
     * 为数智化App后台的指定接口根据协议做包装
     */
    private Request rebuildNetApiCodeRequest(Request request) {
        // The tag must be a Map holding requestParam. That map is serialized to JSON and sent as a
        // POST body with the original content type. When request2Array is set it is first wrapped
        // in a one-element array, e.g. {"a":1} becomes [{"a":1}]. A request without a tag, or any
        // failure such as a missing body, returns the request unchanged.
        try {
            if (request.tag() != null) {
                Map<String, Object> mapTag = (Map<String, Object>) request.tag();
                MediaType mediaType = request.body().contentType();

                Map<String, Object> paramMap = (Map<String, Object>) mapTag.get("requestParam");
                String jsonStr = mGson.toJson(paramMap);

                boolean request2Array = !TextUtils.isEmpty(request.header("request2Array"));
                if(request2Array){
                    List<Map<String, Object>> paramArray = new ArrayList<>();
                    paramArray.add(paramMap);
                    jsonStr = mGson.toJson(paramArray);
                }
                LogUtil.d("---->" + jsonStr);

                RequestBody newRequestBody = MultipartBody.create(mediaType, jsonStr);
                Request newRequest = request.newBuilder().post(newRequestBody).build();

                return newRequest;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 把get请求的参数进行排序，并拼接为字符串
     */
    private String getGetParamsToString(HttpUrl url) {
        // Parameter names are bubble-sorted in String.compareTo order, which puts uppercase before
        // lowercase. They are then joined as name=value with &, skipping empty values, e.g.
        // ?b=2&a=1&c= gives a=1&b=2. A repeated name contributes only its first value.
        if (url == null) {
            return "";
        }
        //1.取得参数组名
        Set<String> paramNames = url.queryParameterNames();
        if (paramNames.isEmpty()) {
            return "";
        }

        //2.把参数组名排序
        String[] paramNameArray = paramNames.toArray(new String[0]);
        for (int i = 0; i < paramNameArray.length - 1; i++) {
            for (int j = 0; j < paramNameArray.length - 1 - i; j++) {
                if (paramNameArray[j].compareTo(paramNameArray[j + 1]) > 0) {
                    String temp = paramNameArray[j];
                    paramNameArray[j] = paramNameArray[j + 1];
                    paramNameArray[j + 1] = temp;
                }
            }
        }
        //3.拼接成一个长字符串
        StringBuilder sb = new StringBuilder();
        for (String paramName : paramNameArray) {
            String paramValue = url.queryParameter(paramName);
            if (TextUtils.isEmpty(paramValue)) {
                continue;
            }

            sb.append(paramName).append("=").append(paramValue).append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private String getRequestBodyToString(RequestBody requestBody) throws IOException {
        // A FormBody is joined as name=value pairs in insertion order without sorting. Any other
        // body is written to a buffer and read as UTF-8 with all whitespace removed, so the signed
        // text can differ from the bytes sent.
        if (requestBody == null) {
            return "";
        }
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;
            //拼接成一个长字符串
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < formBody.size(); i++) {
                sb.append(formBody.name(i)).append("=").append(formBody.value(i)).append("&");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } else {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            String bodyStr = buffer.readString(StandardCharsets.UTF_8).replaceAll("\\s+", "");
            return bodyStr;
        }
    }

    /**
     * 替换请求头中的控制字符（0x00-0x1F, 0x7F）
     */
    private String sanitizeHeaderValue(String headerValue) {
        if (TextUtils.isEmpty(headerValue)) {
            return "";
        }

        // 替换包括 DEL(0x7F) 在内的所有控制字符
        String sanitized = headerValue.replaceAll("[\\x00-\\x1F\\x7F]", "");

        // 如果替换后为空，返回空字符串
        return TextUtils.isEmpty(sanitized) ? "" : sanitized;
    }

}
