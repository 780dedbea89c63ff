/*
 * Answers a request offline from the response last saved on this device for the current user and
 * the request's operation code. It reads one saved string from Response_Data, parses it as a
 * BaseRes, turns each returned Record row into the class of the request bean, and passes the
 * result to the same HttpTask.HttpTaskImplements callbacks a remote request uses. onHttpFinish
 * follows both success and failure.
 */
package com.brirador.wygljava.agent.Factory;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.bean.system.B_ResponseData_Sql;
import com.brirador.wygljava.agent.helper.BaseRes;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * 无网络时的请求: 从本机留存 (HttpTask.doSave 存下的, 每个用户每个接口最近一次的返回) 取答复,
 * 与 HttpTask 一样把 Record 转成请求 bean 的类型后回调; 没有留存时回调失败.
 */
public class LocalTask implements ITask {
    private final Context context;
    private final HttpTask.HttpTaskImplements implement;

    public LocalTask(Context context, HttpTask.HttpTaskImplements implement) {
        this.context = context;
        this.implement = implement;
    }

    @Override
    public void doRequest(BaseRequestBean<?> reqBean) {
        // The operation code comes from the bean itself, so the bean's request method must have
        // set APICode before this runs.
        String apiCode = ((BBase) reqBean.t).APICode;
        String saved = null;
        Cursor cursor = B_ResponseData_Sql.getInstance(context).getReadableDatabase().rawQuery(
                "select ResponeseString from Response_Data where UserID=? and ApiCode=?",
                new String[]{String.valueOf(LocalStoreSingleton.getInstance().getUserId()), apiCode});
        // Only the first matching row is used, and the cursor is closed before any callback runs.
        if (cursor.moveToFirst()) {
            saved = cursor.getString(0);
        }
        cursor.close();
        if (saved == null) {
            implement.onHttpFailure(new BaseResponseData("没有本地数据,请连接网络后重试"), apiCode);
        } else {
            BaseResponseData<Object> data = JSON.parseObject(saved, BaseRes.class).Response.Data;
            // The list is raw because the element type is only known at run time from reqBean.t.
            // Each row is written back to JSON text and parsed as that class, so a B_ParamType
            // request yields B_ParamType records.
            List records = new ArrayList();
            if (data.Record != null) {
                for (JSONObject row : data.Record) {
                    records.add(JSON.parseObject(row.toJSONString(), reqBean.t.getClass()));
                }
            }
            data.records = records;
            if (!records.isEmpty()) {
                data.record = records.get(0);
            }
            implement.onHttpSuccess(data, apiCode);
        }
        implement.onHttpFinish();
    }
}
