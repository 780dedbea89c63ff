/*
 * Carries a paged, serializable list query: a condition fragment, an ordering string, a page index
 * and a page size that defaults to 20.
 */
package com.brirador.wygljava.agent.data.entity.common;

import java.io.Serializable;

/**
 * 列表查询条件: Condition 为以 " and" 开头的条件片段, PageIndex 从 0 起.
 */
public class GetListByQueryE implements Serializable {
    public String Condition = "";
    public String OrderStr = "";
    public int PageIndex;
    public int PageSize = 20;

    /**
     * Condition and OrderStr stay empty strings, so this gives an unfiltered, unordered first page
     * of 20.
     */
    public GetListByQueryE() {
    }

    public GetListByQueryE(String condition) {
        this.Condition = condition;
    }

    public GetListByQueryE(String condition, String orderStr) {
        this.Condition = condition;
        this.OrderStr = orderStr;
    }
}
