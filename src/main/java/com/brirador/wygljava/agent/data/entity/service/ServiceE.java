/*
 * A row of the service-report list that is also a to-do item: the instance initializer sets
 * RecordType to 11 on every new instance, and BusinessID identifies the report.
 */
package com.brirador.wygljava.agent.data.entity.service;

import com.brirador.wygljava.agent.data.entity.common.NeedToDoE;

import java.io.Serializable;

/**
 * 报事列表 (6104) 的一行 (待办列表里 RecordType 为 11): BusinessID 打开报事详情.
 */
public class ServiceE extends NeedToDoE implements Serializable {
    public long BusinessID;

    {
        RecordType = 11;
    }

    // 报事列表的查询条件
    public class GetServiceList implements Serializable {
        public int PageIndex;
        public int PageSize;
        public int QueryType;
        public String FlowStyleID;
        public long HouseID;
    }
}
