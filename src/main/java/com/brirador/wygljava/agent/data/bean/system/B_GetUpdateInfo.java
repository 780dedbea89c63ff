/*
 * Builds the maintenance-notice request. It sets the API code, adds the query text to the base
 * request map, and the two fields receive the reply.
 */
package com.brirador.wygljava.agent.data.bean.system;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 系统维护 (升级) 公告: 以接口 100000 执行查询语句, 返回预计升级时间与提示.
 */
public class B_GetUpdateInfo extends BBase {
    public String estimateUPDate;
    public String RemindMessage;

    public HashMap<String, String> getUpdateInfo(String sql) {
        APICode = "100000";
        HashMap<String, String> data = super.getReqData();
        data.put("Sql", sql);
        return data;
    }
}
