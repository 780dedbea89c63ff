/*
 * Builds the two workbench H5 address requests, which differ only in API code. The reply goes into
 * Value.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 工作台的 H5 地址: 旅途 (2552) 与管家 (2553), 返回 Value.
 */
public class BWorkInfo extends BBase {
    public String Value;

    public HashMap<String, String> getH5Url() {
        APICode = "2552";
        return super.getReqData();
    }

    public HashMap<String, String> getZGJH5Url() {
        APICode = "2553";
        return super.getReqData();
    }
}
