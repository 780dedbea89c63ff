/*
 * Sends a tagged log entry to the server without blocking the caller: the payload is built and
 * posted on a pooled worker thread, so logOnServer returns at once.
 */
package com.brirador.wygljava.agent.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;

public class LogCat {
    public static void logOnServer(final Context context, final String tag, final Object msg) {
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The ordered flag keeps insertion order, so TAG serializes before MSG.
                JSONObject logObj = new JSONObject(true);
                logObj.put("TAG", tag);
                // An org.json object is reparsed from its text into a fastjson object so MSG nests
                // as JSON; a null msg fails instanceof and is put as it is.
                if (msg instanceof org.json.JSONObject) {
                    logObj.put("MSG", JSON.parseObject(msg.toString()));
                } else {
                    logObj.put("MSG", msg);
                }
                BaseRequestBean bean = new BaseRequestBean<>();
                BBase bBase = new BBase();
                bBase.APICode = "61";
                bean.t = bBase;
                bean.Data = logObj;
                HttpTask task = new HttpTask(context);
                // The synchronous request blocks only the pool thread, not the caller of
                // logOnServer.
                task.doSyncRequest(bean);
            }
        });
    }
}
