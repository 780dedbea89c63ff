package com.brirador.wygljava.agent.data.bean;

import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;

/**
 * 旧版接口的请求实体基类: APICode 为本次请求的操作码 (NWCode); 子类兼作返回记录的类型.
 */
public class BBase {
    public String APICode;

    // 请求数据, 子类在其中加入各自的参数
    public HashMap<String, String> getReqData() {
        return new HashMap<String, String>();
    }

    // 以接口号 code 发送 data 的请求, 返回记录转成本类
    protected BaseRequestBean request(String code, Object data) {
        APICode = code;
        BaseRequestBean<BBase> request = new BaseRequestBean<BBase>();
        request.t = this;
        request.Data = data;
        return request;
    }
}
