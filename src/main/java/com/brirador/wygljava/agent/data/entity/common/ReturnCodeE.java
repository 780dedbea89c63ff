/*
 * Reports a result code with summary and message texts, plus a map of extra values that are added
 * through put.
 */
package com.brirador.wygljava.agent.data.entity.common;

import java.util.HashMap;

/**
 * 本地操作的结果: Code 大于 0 为成功, 否则 Summary/Message 为原因.
 */
public class ReturnCodeE {
    public int Code;
    public String Summary = "";
    public String Message = "";
    // 附带的结果值
    public HashMap<String, Object> Values = new HashMap<String, Object>();

    /**
     * Defaults to code 1, so a bare instance counts as success.
     */
    public ReturnCodeE() {
        this(1);
    }

    public ReturnCodeE(int code) {
        this.Code = code;
    }

    /**
     * Uses the same text for both Summary and Message.
     */
    public ReturnCodeE(int code, String summary) {
        this.Code = code;
        this.Summary = summary;
        this.Message = summary;
    }

    public void put(String key, Object value) {
        Values.put(key, value);
    }
}
