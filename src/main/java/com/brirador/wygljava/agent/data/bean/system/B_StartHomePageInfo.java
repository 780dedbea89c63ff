package com.brirador.wygljava.agent.data.bean.system;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 启动页 / 登录页图片: 请求 (2544) 与返回的记录.
 */
public class B_StartHomePageInfo extends BBase {
    public long PID;
    public String FileID;
    public String URL;
    public String StartDate;
    public String EndDate;

    // type: 1 启动页, 2 登录页 Logo (HttpTask 从 Data 的 dataFlag 取)
    public HashMap<String, String> getPageInfo(int type) {
        APICode = "2544";
        HashMap<String, String> data = super.getReqData();
        data.put("dataFlag", String.valueOf(type));
        return data;
    }
}
