/*
 * Builds keyword searches for colleagues and is the record type of their results. Each method
 * writes its own operation code into APICode, so the method called last decides the code the
 * request is sent under and looked up by offline.
 */
package com.brirador.wygljava.agent.data.bean.colleague;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 同事搜索: 请求与返回的记录.
 */
public class BColleagueSearch extends BBase {
    public int UserId;
    public String UserName;
    public String Account;
    public String MobilePhone;
    public String DepartmentID;
    public String DepartmentName;
    public String AncestorName;
    public String BusinessName;
    public String organizationShortName;
    public String PhotoUrl;
    public int IsHidePhone;

    // 按关键字查同事
    public HashMap<String, String> getColleague(String keyWord) {
        APICode = "9006";
        HashMap<String, String> data = super.getReqData();
        data.put("KeyWord", keyWord);
        return data;
    }

    // 按关键字查可选的经办人
    public HashMap<String, String> getBllUser(String keyWord) {
        // Sends the same KeyWord parameter as getColleague; only the operation code differs.
        APICode = "900601";
        HashMap<String, String> data = super.getReqData();
        data.put("KeyWord", keyWord);
        return data;
    }
}
