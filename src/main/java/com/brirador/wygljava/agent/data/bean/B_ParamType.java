/*
 * A parameter item row that also builds the parameter-by-type request. getReqDataV8 writes the
 * given code into APICode, and that code is what the request is sent under and what it is looked
 * up by offline.
 */
package com.brirador.wygljava.agent.data.bean;

import java.util.HashMap;

/**
 * 参数类型项 (本地缓存表 ParamType_CacheInfo 的一行), 兼作取参数的请求.
 */
public class B_ParamType extends BBase {
    public String ParamTypeID;
    public String ParamFlagName;
    public String ParamFlag;
    public int OrderID;
    public String ParamValueName;
    public String ParamValue;

    // 按参数类型取参数项, code 为接口号 (如 9904)
    public HashMap<String, String> getReqDataV8(String code, String paramTypeID) {
        APICode = code;
        HashMap<String, String> data = super.getReqData();
        data.put("ParamTypeID", paramTypeID);
        return data;
    }
}
