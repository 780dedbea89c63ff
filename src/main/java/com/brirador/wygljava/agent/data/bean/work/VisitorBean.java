/*
 * Builds the visitor-authorization request from a scanned resource ID under code 603010. Code,
 * Message and Data receive the reply.
 */
package com.brirador.wygljava.agent.data.bean.work;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 访客授权 (603010): 扫访客码取授权页; Code 00000 时 Data 为页面地址, 否则 Message 为原因.
 */
public class VisitorBean extends BBase {
    public String Code;
    public String Message;
    public String Data;

    public HashMap<String, String> getVisitorUrl(String resourceID) {
        APICode = "603010";
        HashMap<String, String> data = super.getReqData();
        data.put("ResourceID", resourceID);
        return data;
    }
}
