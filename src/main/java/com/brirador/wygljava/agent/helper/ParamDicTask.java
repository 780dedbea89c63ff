/*
 * Fetches parameter dictionary lists from a server and hands them to a listener on the thread that
 * created this object. Each public call runs a blocking httpTask request off that thread, either
 * on a new Thread or on the ThreadPoolHelper pool. It then posts back through handler, where the
 * response Record is parsed into entity objects. The request is built by a separate ParamDicTask
 * made with the private constructor, which carries the APICode and data map, so the instance
 * holding context and httpTask is not used as a payload.
 */
package com.brirador.wygljava.agent.helper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicV10E;
import com.brirador.wygljava.application.GlobalApplication;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParamDicTask extends BBase {

    private String TAG = ParamDicTask.class.getName();
    /**
     * Set only by the private constructor, pointing back at its own instance; the public
     * constructor leaves it null.
     */
    BaseRequestBean t;
    private Context context;
    private HttpTask httpTask;
    private Handler handler;

    // Used only as the request payload holder
    private ParamDicTask() {
        t = new BaseRequestBean<>();
        t.t = this;
    }

    public ParamDicTask(Context context, HttpTask httpTask) {
        this.context = context;
        this.httpTask = httpTask;
        // Binds to the constructing thread's looper, so listener callbacks and the HUD dismissal
        // run on that thread.
        this.handler = new Handler();
    }

    public interface OnReceiveDataListener {
        void onReceive(List<ParamDicE> robList);
    }

    public interface OnReceiveDataV10Listener {
        void onReceive(List<ParamDicV10E> robList);
    }

    /**
     * Shows the loading HUD and sends IsApp as 0 by way of the overloads below.
     */
    public synchronized void getParamList(final String paramTypeID, OnReceiveDataListener listener) {
        getParamList(paramTypeID, listener, true);
    }

    public synchronized void getParamList(final String paramTypeID, OnReceiveDataListener listener, boolean isShowLoadingMessage) {
        getParamList(paramTypeID, 0, listener, isShowLoadingMessage);
    }

    /**
     * synchronized only covers starting the worker thread, so overlapping requests still run and
     * can complete in any order.
     */
    public synchronized void getParamList(final String paramTypeID, final int isApp, final OnReceiveDataListener listener, final boolean isShowLoadingMessage) {
        if (isShowLoadingMessage) {
            // Shown before the thread starts, and dismissed only in the posted callback after the
            // listener returns.
            SimpleHUD.showLoadingMessage(context, "请求中,请稍候...", false, false);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final BaseResponseData res = runRunnableGetParamDic(paramTypeID, isApp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener always gets a non-null list, which is empty when the
                        // response is null, unsuccessful, or has an empty Record.
                        List<ParamDicE> robList = new ArrayList<>();
                        if (res != null) {
                            if (res.isSuccess()) {
                                if (res.Record != null && !res.Record.isEmpty()) {
                                    // Record is turned back into JSON text and parsed as ParamDicE
                                    // objects.
                                    List<ParamDicE> resList = JSON.parseArray(new JSONArray(res.Record).toJSONString(), ParamDicE.class);
                                    if (resList != null && !resList.isEmpty()) {
                                        robList.clear();
                                        robList.addAll(resList);
                                    }
                                }
                            } else {
                                // Failures are only logged, and the listener still receives the
                                // empty list.
                                Log.d(TAG, res.NWErrMsg);
                            }
                        }
                        listener.onReceive(robList);
                        if (isShowLoadingMessage) {
                            SimpleHUD.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same flow as getParamList, but on the shared pool, with no loading HUD and no synchronized
     * guard.
     */
    public void getV10ParamList(final String codes, final int organizationId, OnReceiveDataV10Listener listener) {
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final BaseResponseData res = runRunnableGetV10ParamDic(codes, organizationId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ParamDicV10E> robList = new ArrayList<>();
                        if (res != null) {
                            if (res.isSuccess()) {
                                if (res.Record != null && !res.Record.isEmpty()) {
                                    List<ParamDicV10E> resList = JSON.parseArray(new JSONArray(res.Record).toJSONString(), ParamDicV10E.class);
                                    if (resList != null && !resList.isEmpty()) {
                                        robList.clear();
                                        robList.addAll(resList);
                                    }
                                }
                            } else {
                                Log.d(TAG, res.NWErrMsg);
                            }
                        }
                        listener.onReceive(robList);
                    }
                });
            }
        });
    }

    private BaseResponseData runRunnableGetParamDic(final String paramTypeID, final int isApp) {
        final BaseRequestBean t = new BaseRequestBean();
        // A fresh payload instance takes the APICode, leaving this object's fields untouched.
        t.t = new ParamDicTask();
        t.Data = ((ParamDicTask) t.t).getParamType(paramTypeID, isApp);
        return httpTask.doSyncRequest(t);
    }

    private BaseResponseData runRunnableGetV10ParamDic(final String codes, final int organizationId) {
        final BaseRequestBean t = new BaseRequestBean();
        t.t = new ParamDicTask();
        t.Data = ((ParamDicTask) t.t).getV10ParamType(codes, organizationId);
        return httpTask.doSyncRequest(t);
    }

    private HashMap<String, String> getParamType(String paramTypeID, int isApp) {
        this.APICode = "9904";
        // Starts from the base class's request map and adds both keys as strings, so an isApp of 1
        // goes out as "1".
        HashMap<String, String> hashMap = super.getReqData();
        hashMap.put("ParamTypeID", paramTypeID);
        hashMap.put("IsApp", isApp + "");
        return hashMap;
    }

    private HashMap<String, Object> getV10ParamType(String codes, int organizationId) {
        this.APICode = "5305";
        // Unlike getParamType, this map starts empty rather than from getReqData, and
        // organizationId stays an Integer.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("codes", codes);
        hashMap.put("organizationId", organizationId);
        // precinctId is added only when none of the four company checks holds and the stored
        // precinct ID is non-zero; e.g. an ID of 12 with all checks false adds "12" as a string.
        if (!GlobalApplication.getInstance().isCompanyBaoLiWuYe() && !GlobalApplication.getInstance().isLvCheng() && !GlobalApplication.getInstance().isCompanyMD() && !GlobalApplication.getInstance().isHengDa() && LocalStoreSingleton.getInstance().getPrecinctID() != 0) {
            hashMap.put("precinctId", LocalStoreSingleton.getInstance().getPrecinctID() + "");
        }
        return hashMap;
    }

    public int Code;
    public String Summary;

}
