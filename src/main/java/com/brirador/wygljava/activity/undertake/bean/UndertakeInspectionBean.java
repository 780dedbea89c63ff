/*
 * Builds the request map for the inspection summary. APICode is assigned before super.getReqData()
 * is called, and the user id is then added as a string.
 */
package com.brirador.wygljava.activity.undertake.bean;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 承接查验统计的请求 (6908)
 */
public class UndertakeInspectionBean extends BBase {

    public HashMap<String, String> getUndertakeInspectionCount(long userId) {
        APICode = "6908";
        HashMap<String, String> data = super.getReqData();
        data.put("UserID", String.valueOf(userId));
        return data;
    }
}
