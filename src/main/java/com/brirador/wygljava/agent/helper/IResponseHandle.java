/*
 * Adapts HttpTask's callbacks to a single typed result. Subclasses implement onSuccess and
 * didGetError; onHttpFinish does nothing unless they override it.
 */
package com.brirador.wygljava.agent.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;

/**
 * 单对象返回 (Record 的第一条) 的接口回调: 转成 clazz 后交给 onSuccess (无记录时为 null),
 * 服务器报错时交给 didGetError.
 */
public abstract class IResponseHandle<T> implements HttpTask.HttpTaskImplements {
    private final Class<T> clazz;

    public IResponseHandle(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void didGetError(String agentID, ReturnCodeE returnCodeE);

    public abstract void onSuccess(T result);

    @Override
    public void onHttpSuccess(BaseResponseData result, String appCode) {
        T value = null;
        // Only the first record is converted and any others are ignored, so a Record of three
        // items yields just the first as T.
        if (result.Record != null && !result.Record.isEmpty()) {
            value = JSON.parseObject(((JSONObject) result.Record.get(0)).toJSONString(), clazz);
        }
        onSuccess(value);
    }

    @Override
    public void onHttpFailure(BaseResponseData errorResponse, String appCode) {
        // A null failure response becomes Code -1 with a generic message, and the call's appCode
        // is passed as agentID.
        didGetError(appCode, new ReturnCodeE(-1, errorResponse == null ? "请求失败!~" : errorResponse.NWErrMsg));
    }

    @Override
    public void onHttpFinish() {
    }
}
