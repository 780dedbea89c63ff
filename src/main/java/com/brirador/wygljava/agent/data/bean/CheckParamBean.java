/*
 * Fetches the parameter items of one type under code 9904, and is also the record type they come
 * back as. Unlike B_ParamType, the code is fixed rather than passed in.
 */
package com.brirador.wygljava.agent.data.bean;

import java.util.HashMap;

/**
 * 按参数类型取公共参数 (9904), 兼作参数项记录.
 */
public class CheckParamBean extends BBase {
    public int ParamValueID;
    public String ParamValue;
    public String ParamValueName;

    public HashMap<String, String> getServiceParamType(String paramTypeID) {
        APICode = "9904";
        HashMap<String, String> data = super.getReqData();
        data.put("ParamTypeID", paramTypeID);
        return data;
    }
}
