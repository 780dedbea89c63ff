/*
 * Sends API requests to a backend as AES-encrypted JSON over loopj HTTP clients and turns the
 * decrypted replies into BaseResponseData objects. doRequest wraps a BaseRequestBean in a BaseReq
 * envelope, picks a URL through getServerUrl, signs the plaintext into headers via
 * setDefaultHttpClient, posts asynchronously and reports through HttpTaskImplements callbacks.
 * doSyncRequest follows the same path on a SyncHttpClient and returns the result instead. Each
 * handler's parseResponse decrypts the body, patches the JSON for a few codes, maps every Record
 * to the request bean's class, and may store a new ExtID that later request headers read back from
 * LocalStoreSingleton.
 */
package com.brirador.wygljava.agent.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.GsonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.utils.AESHelper;
import com.brirador.wygljava.agent.Factory.ITask;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.bean.system.B_ResponseData_Sql;
import com.brirador.wygljava.agent.data.entity.system.ResponseDataE;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * One instance serves one caller: the context and callback target fixed at construction are used
 * by every request it sends.
 */
public class HttpTask implements ITask {
    private static final String TAG = "HttpTask";
    /**
     * Used for the network check, for posting, for toasts and for opening the local response store
     * in doSave.
     */
    private Context context;
    /**
     * Receives success, failure and finish events from doRequest. Only the two-argument
     * constructor sets it.
     */
    private HttpTaskImplements httpTaskImplements;
    /**
     * A single Toast is kept so that repeated messages replace each other's text instead of
     * stacking.
     */
    private Toast toast = null;

    public HttpTask(Context context, HttpTaskImplements httpTaskImplements) {
        super();
        this.context = context;
        this.httpTaskImplements = httpTaskImplements;
    }

    /**
     * Leaves the callback target unset. doSyncRequest reports through its return value and never
     * touches that field.
     */
    public HttpTask(Context context) {
        super();
        this.context = context;
    }

    /**
     * Initial client only; its override just delegates to super. getAsyncHttpClient replaces this
     * field on every doRequest, so cancelRequests acts on the client of the latest request.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443){
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
        }
    };
    private SyncHttpClient syncHttpClient = new SyncHttpClient(false, 80, 443);


    /**
     * A new client is built for each call so the nssign headers are computed from this jsonString.
     * The argument false leaves loopj's fix-no-HTTP-response option off; 80 and 443 are the HTTP
     * and HTTPS ports.
     */
    public com.loopj.android.http.AsyncHttpClient getAsyncHttpClient(String jsonString) {
        this.asyncHttpClient = new com.loopj.android.http.AsyncHttpClient(false, 80, 443);

        setDefaultHttpClient(asyncHttpClient, jsonString);
        return this.asyncHttpClient;
    }


    public com.loopj.android.http.SyncHttpClient getSyncHttpClient(String jsonString) {
        this.syncHttpClient = new com.loopj.android.http.SyncHttpClient(false, 80, 443);
        setDefaultHttpClient(syncHttpClient, jsonString);
        return this.syncHttpClient;
    }

    /**
     * Sets the timeouts from Constants and adds four headers. nssign is derived from the plaintext
     * JSON, not from the encrypted body, so the caller must pass the same string that it later
     * encrypts. nssign-v2 combines the current ExtID with nssign, which is why nssign is computed
     * first.
     */
    private void setDefaultHttpClient(com.loopj.android.http.AsyncHttpClient client, String jsonString) {
        client.setConnectTimeout(Constants.HTTP_CONNECT_OUT_TIME);
        client.setResponseTimeout(Constants.HTTP_OUT_TIME);

        String nsSign = AESHelper.getNssign(jsonString);
        String nSsignV2 = AESHelper.getNSsignV2(LocalStoreSingleton.getInstance().getExtID(), nsSign);

        client.addHeader("nssign", nsSign);
        client.addHeader("nssign-v2", nSsignV2);
        // After sanitizing, every whitespace character is removed, e.g. " ab c\n" becomes "abc".
        client.addHeader("token", AESHelper.sanitizeHeaderValue(LocalStoreSingleton.getInstance().getExtID()).replaceAll("\\s+", ""));
        // Appending "" turns the precinct ID into a header string whatever its type.
        client.addHeader("precinctId", LocalStoreSingleton.getInstance().getPrecinctID() + "");


        // A failure to set the socket factory is only printed; the request still goes out with the
        // client's existing factory.
        try {
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, encrypts and posts one request. Exceptions thrown while building or sending are
     * caught at the end, which shows the exception text in a long toast and calls onHttpFinish.
     */
    public void doRequest(final BaseRequestBean<?> reqBean, boolean isShowMessage) {
        try {
            // reqBean.t must be a BBase. Its APICode seeds the request head, and appCode is read
            // back from that head below.
            final BBase bBase = (BBase) (reqBean.t);
            BaseReq reqEntity = new BaseReq();
            reqEntity.Request = new BaseRequest();

            reqEntity.Request.Head = new BaseReqHead(bBase.APICode);

            // Only one branch applies, and the ZC check comes first. In ZC mode a 2544 request
            // therefore gets the fixed ModuleID and no dataFlag.
            if (HDZCUtils.isZc()){
                reqEntity.Request.Head.ModuleID = "NSH";
            } else if ("2011".equals(bBase.APICode)){
                reqEntity.Request.Head.ModuleID = "";
            }else if ("2544".equals(bBase.APICode)){
                //2544 接口需要设置额外的参数 dataFlag NWExID 不给值
                reqEntity.Request.Head.dataFlag = ((HashMap<String, String>) reqBean.Data).get("dataFlag");
                // For 2544, reqBean.Data must be a HashMap<String,String>. Any other type throws a
                // ClassCastException, which ends in the outer catch.
                reqEntity.Request.Head.NWExID = "";
            }

            reqEntity.Request.Data = reqBean.Data;

            final String appCode = reqEntity.Request.Head.NWCode;
            // When a V10 server URL is configured, only codes with a separate V8 address, or 2544,
            // go on. Every other code returns here without any callback, including onHttpFinish.
            if(!LocalStoreSingleton.V10_SERVER_URL.isEmpty()){
                if(TextUtils.isEmpty(getV8ServerUrl(appCode))
                        && !"2544".equals(appCode)){
                    //当不存在单独的8.0地址，或者V10版本需要除开 2544 以外的接口
                    return;
                }
            }
            // When offline, onHttpFailure is called only if isShowMessage is true, but
            // onHttpFinish is always called so the caller can close its progress state.
            if (!PublicFunction.IsNetworkEnabled(context)) {
                BaseResponseData netErrResponse = new BaseResponseData("当前网络不可用,请检查您的网络设置("+bBase.APICode+")");
                if (isShowMessage) {
                    this.httpTaskImplements.onHttpFailure(netErrResponse, appCode);
                }
                httpTaskImplements.onHttpFinish();
                return;
            }

            // Dates are written with millisecond format. doSyncRequest uses plain toJSONString, so
            // the two paths can serialize dates differently.
            String jsonString = JSON.toJSONStringWithDateFormat(reqEntity, "yyyy-MM-dd HH:mm:ss.SSS",
                    SerializerFeature.WriteDateUseDateFormat);
            LogUtil.d("initRequest jsonString===" + jsonString);

            // The server key encrypts the body. For sys_ codes the cipher text is URL-encoded as
            // well, because those requests are sent as form-urlencoded.
            String secureString = AESHelper.encrypt(jsonString, LocalStoreSingleton.getServerKey());
            if (appCode.toLowerCase().startsWith("sys_")) {
                secureString = URLEncoder.encode(secureString);
            }
            // StringEntity(String) can throw UnsupportedEncodingException, which lands in the
            // outer catch.
            StringEntity se = new StringEntity(secureString);
            // The client is obtained with the plaintext jsonString, so its signature headers
            // describe the body before encryption.
            AsyncHttpClient asiClient = getAsyncHttpClient(jsonString);
            asiClient.post(context, getServerUrl(appCode, context), se,
                    (appCode.toLowerCase().startsWith("sys_") ? "application/x-www-form-urlencoded" : "application/json"),
                    new BaseJsonHttpResponseHandler<BaseResponseData>() {

                        // 当 HTTP code 等于 200 时 调用
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                              BaseResponseData response) {
                            //do nothing with `statusCode` and `headers`
                            if (response == null) {
                                // A null response goes to onHttpFailure, so implementations must
                                // accept a null errorResponse.
                                httpTaskImplements.onHttpFailure(response, appCode);
                            } else {
                                if(appCode.equals("12038")){
                                    // For 12038, the request's TypeID is copied into tempParams so
                                    // the callback can tell which type this reply answers. This
                                    // also requires reqBean.Data to be a HashMap.
                                    response.tempParams = ((HashMap<String, String>) reqBean.Data).get("TypeID");
                                }
                                // Some non-success replies still count as success. One is
                                // NWRespCode "-1" with the empty-data message. The other is code
                                // 602033 or 252003 when NWErrMsg contains the
                                // missing-dictionary-key text. For example, code 602033 with
                                // NWRespCode "-1" and the empty-data message hits the first
                                // branch.
                                if (!response.isSuccess()) {
                                    if(response.NWRespCode.equals("-1") && response.NWErrMsg.equals("数据为空")){
                                        // NWRespCode 为 -1 且 NWErrMsg 为 "数据为空" 时,将其视为成功
                                        httpTaskImplements.onHttpSuccess(response, appCode);
                                    }else if(appCode.equals("602033") || appCode.equals("252003")){
                                        // 在错误描述中发现 "The given key was not present in the dictionary"时,也视为成功
                                        if(response.NWErrMsg.contains("The given key was not present in the dictionary")){
                                            httpTaskImplements.onHttpSuccess(response, appCode);
                                        }else{
                                            httpTaskImplements.onHttpFailure(response, appCode);
                                        }
                                    }else{
                                        httpTaskImplements.onHttpFailure(response, appCode);
                                    }
                                } else {
                                    httpTaskImplements.onHttpSuccess(response, appCode);

                                    // Only codes the caller put in lstAppCodeForSaveRes are
                                    // stored. The raw body is decrypted again, so the saved string
                                    // lacks any patch made in parseResponse. It is saved after
                                    // onHttpSuccess has run, and save errors are only printed.
                                    if (lstAppCodeForSaveRes.contains(appCode)) {
                                        try {
                                            String responseString = AESHelper.decrypt(
                                                    rawJsonResponse,
                                                    LocalStoreSingleton.getServerKey());
                                            doSave(responseString, ((BBase) (reqBean.t)).APICode);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        // 当 HTTP code != 200 时 调用
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              String rawJsonData, BaseResponseData errorResponse) {

                            LogUtil.d("onFailure 2===============================statusCode=" + statusCode);
                            LogUtil.d("onFailure 2===============================headers=" + headers);
                            LogUtil.d("onFailure 2===============================throwable=" + throwable.getMessage());
                            LogUtil.d("onFailure 2===============================errorRawJsonData=" + rawJsonData);
                            LogUtil.d("onFailure 2===============================errorResponseData=" + errorResponse);


                            // Failure details are gathered into a map and sent to the server log
                            // for every code except 61.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("statusCode", "" + statusCode);
                            params.put("throwable", "" + throwable.getMessage());
                            params.put("errorRawJsonData", "" + rawJsonData);
                            if (errorResponse != null) {
                                params.put("errorResponseData", GsonUtils.toJson(errorResponse)+"");
                            }
                            if(!"61".equals(appCode)){
                                LogCat.logOnServer(context, "接口 " + appCode + " 请求失败原因", JSONObject.toJSONString(params));
                            }
                            // The branches are tried in order. Status 0 with an
                            // UnknownHostException message gives the network toast. Any other
                            // status 0 gives the timeout toast. An "<html>" message, or status
                            // 500, gives the upgrade toast. A message containing Error or error
                            // gives the system-error toast. Only the remaining cases reach
                            // onHttpFailure, so in the toast branches the caller sees just
                            // onHttpFinish.
                            if (statusCode == 0 && throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("UnknownHostException")) {
                                if (isShowMessage) {
                                    toastShow("网络异常,请检查您的网络设置", Toast.LENGTH_SHORT);
                                }
                            } else if(statusCode == 0){
                                if (isShowMessage) {
                                    toastShow("连接超时,请稍候重试", Toast.LENGTH_SHORT);
                                }
                            }else if(throwable != null && throwable.getMessage() != null && throwable.getMessage().startsWith("<html>") || statusCode == 500){
                                if (isShowMessage) {
                                    toastShow("亲,我们的服务器正在升级喔~", Toast.LENGTH_SHORT);
                                }
                            }else if(throwable != null && throwable.getMessage() != null && (throwable.getMessage().contains("Error") || throwable.getMessage().contains("error"))){
                                if (isShowMessage) {
                                    toastShow("出现系统异常", Toast.LENGTH_SHORT);
                                }
                            }else{
                                // errorResponse may be null here, since parseResponse returns null
                                // for failures outside the PH package.
                                httpTaskImplements.onHttpFailure(errorResponse, appCode);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // loopj calls onFinish after onSuccess or onFailure, so onHttpFinish
                            // is the last callback for every posted request.
                            httpTaskImplements.onHttpFinish();
                        }

                        @Override
                        protected BaseResponseData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                            // Error bodies are parsed only in the PH package; elsewhere onFailure
                            // receives a null errorResponse.
                            if (isFailure) {
                                if (!GlobalApplication.getInstance().isPackagePH(context)) {
                                    return null;
                                }
                            }
                            String retJsonString = AESHelper.decrypt(rawJsonData, LocalStoreSingleton.getServerKey());
                            // For 12026 and 12043, a body without "[]" has the text between its
                            // first '[' and the following ']' removed. For example,
                            // {"a":[1,2],"b":3} splits into {"a": and 1,2],"b":3}, then into 1,2
                            // and ,"b":3}, giving {"a":[],"b":3}.
                            if ((appCode.equals("12026") || appCode.equals("12043")) && !retJsonString.contains("[]")) {
                                String[] split = retJsonString.split("\\[");
                                String[] splitTemp = split[1].split("]");
                                retJsonString = split[0] + "[]" + splitTemp[1];
                            }

                            // Turns stringified arrays and objects into real JSON. For example,
                            // "Data":"[{\"a\":1}]" loses the quote before '[' and after ']', then
                            // every backslash, giving "Data":[{"a":1}]. Every backslash in the
                            // body is removed, including escapes inside ordinary strings.
                            if (appCode.equals("100000") || appCode.equals("3050016")) {
                                // 去掉被包成字符串的数组和对象外层的引号以及转义符
                                retJsonString = retJsonString.replaceAll("\"\\[", "\\[");
                                retJsonString = retJsonString.replaceAll("\\]\"", "\\]");
                                retJsonString = retJsonString.replaceAll("\"\\{", "\\{");
                                retJsonString = retJsonString.replaceAll("\\}\"", "\\}");
                                retJsonString = retJsonString.replaceAll("\\\\", "");
                            }

                            LogUtil.d("parseResponse retJsonString===" + retJsonString);
                            BaseRes retEntity;
                            try{
                                retEntity = JSON.parseObject(retJsonString, BaseRes.class);
                            }catch (Exception e){
                                // 解析失败时将 Record 替换为 RecordObj 再解析, 并把 RecordObj 放入 Record 列表
                                String replace = retJsonString.replace("Record", "RecordObj");
                                try{
                                    retEntity = JSON.parseObject(replace, BaseRes.class);
                                    try{
                                        retEntity.Response.Data.Record = new ArrayList<>();
                                        retEntity.Response.Data.Record.add(retEntity.Response.Data.RecordObj);
                                    }catch (Exception e3){
                                    }
                                }catch (Exception e2){
                                    retEntity = null;
                                }
                            }
                            // A non-success reply is returned as is, without ExtID storage or
                            // record mapping; isSuccess is defined by BaseResponseData.
                            if (!retEntity.Response.Data.isSuccess()) {
                                return retEntity.Response.Data;
                            }
                            // 当请求主方法的NWCode为1时, 针对其所返回的 ExtID 进行持久化, 以便以后使用
                            if (appCode.equalsIgnoreCase("1") || appCode.equalsIgnoreCase("4") || appCode.equalsIgnoreCase("1SR")) {
                                LocalStoreSingleton.getInstance().updateExtID(retEntity.Response.Head.NWExID);
                            }
                            // Each Record element is re-serialized and parsed as the class of
                            // reqBean.t, so the reply records share the request bean's type. 1000
                            // is only the initial capacity, not a limit.
                            List info = new ArrayList(1000);
                            if(retEntity.Response.Data.Record != null) {
                                for (int i = 0; i < retEntity.Response.Data.Record.size(); i++) {
                                    Object entity = JSON.parseObject(retEntity.Response.Data.Record.get(i).toJSONString(), reqBean.t.getClass());
                                    info.add(entity);
                                }
                            }

                            // records holds the whole list; record gets the first element, and is
                            // left unchanged when the list is empty.
                            retEntity.Response.Data.records = info;
                            if (info.size() > 0) {
                                retEntity.Response.Data.record = info.get(0);
                            }
                            return retEntity.Response.Data;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            toastShow(e.toString(), Toast.LENGTH_LONG);
            httpTaskImplements.onHttpFinish();
        }
    }

    /**
     * Shows failure messages by default.
     */
    @Override
    public void doRequest(final BaseRequestBean<?> reqBean) {
        doRequest(reqBean, true);
    }

    /**
     * Sends the same kind of request synchronously and returns the outcome, filling the
     * one-element array from inside the handler, since an anonymous class cannot assign a local.
     * SyncHttpClient runs the handler on the calling thread, so the array is set when post
     * returns. Unlike doRequest, it makes no ModuleID changes, has no V10 gate, always sends
     * application/json and never URL-encodes.
     */
    public BaseResponseData doSyncRequest(final BaseRequestBean<?> reqBean) {
        final BaseResponseData[] testResponseData = {new BaseResponseData()};
        try {
            final BBase bBase = (BBase) (reqBean.t);
            BaseReq reqEntity = new BaseReq();
            reqEntity.Request = new BaseRequest();
            reqEntity.Request.Head = new BaseReqHead(bBase.APICode);
            reqEntity.Request.Data = reqBean.Data;

            final String appCode = reqEntity.Request.Head.NWCode;
            if (!PublicFunction.IsNetworkEnabled(context)) {
                // The negative NWRespCode values are local codes: -9010 offline, -9020 empty
                // reply, -9030 to -9033 the failure classes below, and -9040 and -9041 exceptions.
                testResponseData[0].NWErrMsg = "当前网络不可用,请检查您的网络设置";
                testResponseData[0].NWRespCode = "-9010";
                return testResponseData[0];
            }

            String jsonString = JSON.toJSONString(reqEntity);
            LogUtil.d("initRequest jsonString===" + jsonString);

            String secureString = AESHelper.encrypt(jsonString, LocalStoreSingleton.getServerKey());
            StringEntity se = new StringEntity(secureString);
            this.getSyncHttpClient(jsonString).post(context, getServerUrl(appCode, context), se, "application/json",
                    new BaseJsonHttpResponseHandler<BaseResponseData>() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                              BaseResponseData response) {
                            // do nothing with `statusCode` and `headers`
                            if (response == null) {
                                // The placeholder from the start is kept and marked as an empty
                                // reply instead of being replaced with null.
                                testResponseData[0].NWErrMsg = "数据为空";
                                testResponseData[0].NWRespCode = "-9020";
                            } else {
                                testResponseData[0] = response;
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                              BaseResponseData errorResponse) {
                            LogUtil.d(
                                    "onFailure 2===============================statusCode=" + statusCode);
                            LogUtil.d("onFailure 2===============================headers=" + headers);
                            LogUtil.d("onFailure 2===============================throwable=" + throwable.getMessage());
                            LogUtil.d("onFailure 2===============================errorRawJsonData=" + rawJsonData);
                            LogUtil.d("onFailure 2===============================errorResponseData=" + errorResponse);

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("statusCode", "" + statusCode);
                            params.put("throwable", "" + throwable.getMessage());
                            params.put("errorRawJsonData", "" + rawJsonData);
                            if (errorResponse != null) {
                                params.put("errorResponseData", GsonUtils.toJson(errorResponse)+"");
                            }
                            if(!"61".equals(appCode)){
                                LogCat.logOnServer(context, "接口 " + appCode + " 请求失败原因", JSONObject.toJSONString(params));
                            }
                            if (statusCode == 0 && throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("UnknownHostException")) {
                                testResponseData[0].NWErrMsg = "网络异常,请检查您的网络设置";
                                testResponseData[0].NWRespCode = "-9030";
                            }else if(statusCode == 0){
                                testResponseData[0].NWErrMsg = "连接超时,请稍候重试";
                                testResponseData[0].NWRespCode = "-9031";
                            }else if(throwable != null && (throwable.getMessage() != null && throwable.getMessage().startsWith("<html>") || statusCode == 500)){
                                testResponseData[0].NWErrMsg = "亲,我们的服务器正在升级喔~";
                                testResponseData[0].NWRespCode = "-9032";
                            }else if(throwable != null && throwable.getMessage() != null && (throwable.getMessage().contains("Error") || throwable.getMessage().contains("error"))){
                                testResponseData[0].NWErrMsg = "出现系统异常";
                                testResponseData[0].NWRespCode = "-9033";
                            }else{
                                // errorResponse may be null, and in that case the method returns
                                // null.
                                testResponseData[0] = errorResponse;
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Reports nothing further; the caller reads the outcome from the
                            // returned value.
                            super.onFinish();
                        }

                        @Override
                        protected BaseResponseData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                            LogUtil.d("parseResponse 3===rawJsonData===" + rawJsonData + "&&&isFailure="
                                    + isFailure);
                            if (isFailure) {
                                if (!GlobalApplication.getInstance().isPackagePH(context)) {
                                    return null;
                                }
                            }
                            // The same decrypt and bracket patch as the async path, but without
                            // the unwrapping for 100000 and 3050016 and without the Record
                            // fallback.
                            String retJsonString = AESHelper.decrypt(rawJsonData, LocalStoreSingleton.getServerKey());
                            if ((appCode.equals("12026") || appCode.equals("12043")) && !retJsonString.contains("[]")) {
                                String[] split = retJsonString.split("\\[");
                                String[] splitTemp = split[1].split("]");
                                retJsonString = split[0] + "[]" + splitTemp[1];
                            }
                            LogUtil.d("parseResponse retJsonString===" + retJsonString);
                            BaseRes retEntity = JSON.parseObject(retJsonString, BaseRes.class);

                            if (!retEntity.Response.Data.isSuccess()) {
                                return retEntity.Response.Data;
                            }
                            // 当请求主方法的NWCode为1时, 针对其所返回的 ExtID 进行持久化, 以便以后使用
                            if (appCode.equalsIgnoreCase("1") || appCode.equalsIgnoreCase("4")) {
                                LocalStoreSingleton.getInstance().updateExtID(retEntity.Response.Head.NWExID);
                            }
                            List info = new ArrayList(1000);
                            //retEntity.Response.Data.Record.size()会报空指针
                            if(retEntity.Response.Data.Record != null) {
                                for (int i = 0; i < retEntity.Response.Data.Record.size(); i++) {
                                    Object entity = JSON.parseObject(retEntity.Response.Data.Record.get(i).toJSONString(), reqBean.t.getClass());
                                    info.add(entity);
                                }
                            }
                            retEntity.Response.Data.records = info;
                            if (info.size() > 0) {
                                retEntity.Response.Data.record = info.get(0);
                            }
                            return retEntity.Response.Data;
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The message and the full stack trace are joined into NWErrMsg so the caller can show
            // or log them.
            testResponseData[0].NWErrMsg = e.getMessage() + Arrays.toString(e.getStackTrace());
            testResponseData[0].NWRespCode = "-9040";
        } catch (Exception e) {
            e.printStackTrace();
            testResponseData[0].NWErrMsg = e.getMessage() + Arrays.toString(e.getStackTrace());
            testResponseData[0].NWRespCode = "-9041";
        }
        return testResponseData[0];
    }

    /**
     * In the PH package, every code goes to the stored server URL with the page name after /app
     * cut back to /app. appCode is not used in that case.
     */
    private String getServerUrl(String appCode, Context context) {
        if (GlobalApplication.getInstance().isPackagePH(context)) {
            String phServerUrl = LocalStoreSingleton.getInstance().getServerUrl().replace("/app/newseeserver.aspx",
                    "/app");
            LogUtil.d(phServerUrl);
            return phServerUrl;
        }
        return getServerUrl(appCode);
    }

    /**
     * 根据 nwcode 获取服务器地址
     */
    public static String getServerUrl(String appCode) {

        String ret = LocalStoreSingleton.getInstance().getServerUrl();

        // 针对 HR_xxx_xxx_xxx 组别的 java 接口
        if (appCode.toLowerCase().startsWith("hr_")) {
            String javaServerUrl = MenuUtils.GetJAVAUrl("ns-face-hr/rest/hr/m");
            ret = javaServerUrl;
        }
        // 针对 OA_xxx_xxx_xxx 组别的 java 接口
        else if (appCode.toLowerCase().startsWith("oa_")) {
            String javaServerUrl = MenuUtils.GetJAVAUrl("ns-face-oa/rest/oa/m");
            ret = javaServerUrl;
        } else if (appCode.toLowerCase().startsWith("sys_")) {
            // 针对 SYS_xxx_xxx_xxx 组别的 java 接口
            String javaServerUrl = MenuUtils.GetJAVAUrl("ns-face-sys/rest/system/m");
            ret = javaServerUrl;
        } else if (appCode.toLowerCase().startsWith("bcrm")) {
            // 针对 BCRM
            String javaServerUrl = MenuUtils.GetJAVAUrl("ns-face-bcrm/rest/bcrm/m");
            ret = javaServerUrl;
        } else if (appCode.toLowerCase().equals("19060503")) {
            ret = "https://property.example/property-service/wxservice/" + appCode;
        } else if (!TextUtils.isEmpty(getV8ServerUrl(appCode))) {
            // 需要使用 8.0 的接口走单独的地址
            ret = getV8ServerUrl(appCode);
        }

        // Collapses the page names to /call or /remote/app. A /call URL then gets the code as a
        // query; for example, a stored URL ending in /call plus the page name with code 2011
        // becomes .../call?nwcode=2011. An empty code gets no query.
        ret = ret.replace("/call/newseeserver.aspx", "/call");
        ret = ret.replace("/remote/app/newseeserver.aspx", "/remote/app");

        if (ret.endsWith("/call") && !TextUtils.isEmpty(appCode)) {
            ret += "?nwcode=" + appCode;
        }

        LogUtil.d(ret);
        return HDZCUtils.getServerUrl(ret);
    }

    /**
     * 需要使用 8.0 的接口
     */
    private static String getV8ServerUrl(String appCode) {
        boolean connect8 = false;
        if(appCode.equals("2506")
                || appCode.equals("2507")
                || appCode.equals("2536")
                || appCode.equals("2541")

                || appCode.equals("HR_WorkProject_getUnderLingsByUserid")
                || appCode.equals("HR_WorkProject_getWorkProjectRecord")
                || appCode.equals("HR_WorkProject_addWorkProjectRecord")
                || appCode.equals("HR_WorkProject_addWorkProjectRecordList")

                || appCode.equals("900505")
                || appCode.equals("10003")){
            connect8 = true;
        }

        if(connect8)
            return LocalStoreSingleton.ServerUrl;
        return "";
    }

    /**
     * Builds the URL for an empty code, so no nwcode query is added, and reports SaaS when the
     * result after HDZCUtils.getServerUrl ends with /call.
     */
    public static boolean getIsSaasServer() {
        boolean isSaaS = false;
        String ret = getServerUrl("");

        if (ret.endsWith("/call")) {
            isSaaS = true;
        }
        return isSaaS;
    }

    /**
     * Saves one ResponseDataE for the current user, holding the API code and the decrypted
     * response, through the singleton store opened with this context.
     */
    public void doSave(String response, String apiCode) {
        ResponseDataE sataE = new ResponseDataE();
        sataE.UserID = LocalStoreSingleton.getInstance().getUserId();
        sataE.ApiCode = apiCode;
        sataE.ResponeseString = response;
        B_ResponseData_Sql.getInstance(context).SaveSingle(sataE);
    }

    /**
     * Cancels requests started with this context on the current client, which is the one made by
     * the latest doRequest; true allows running requests to be interrupted.
     */
    public void cancelRequests() {
        this.asyncHttpClient.cancelRequests(context, true);
    }

    public void cancelAllRequests() {
        this.asyncHttpClient.cancelAllRequests(true);
    }

    /**
     * Messages that are null or one character long or shorter are skipped. Once the Toast exists
     * only its text changes, so length takes effect only on the first call.
     */
    protected void toastShow(String message, int length) {
        if (message == null || message.length() <= 1) {
            return;
        }
        if (toast != null) {
            toast.setText(message);
        } else {
            toast = Toast.makeText(context, message, length);
        }
        toast.show();
    }

    /**
     * Callers add codes here before calling doRequest. A successful reply whose code matches one
     * exactly is also saved through doSave.
     */
    public List<String> lstAppCodeForSaveRes = new ArrayList<String>();

    /**
     * Callback contract for doRequest. onHttpFinish can arrive alone, as when offline without
     * messages or in the toast branches, and onHttpFailure can receive null.
     */
    public interface HttpTaskImplements {
        public void onHttpSuccess(BaseResponseData result, String appCode);

        public void onHttpFailure(BaseResponseData errorResponse, String appCode);

        public void onHttpFinish();
    }

}
