package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * 报事列表 (6104) 的一行.
 */
public class ServiceE implements Serializable {
    public long BusinessID;
    public String Title;

    // 报事列表的查询条件
    public class GetServiceList implements Serializable {
        public int PageIndex;
        public int PageSize;
        public int QueryType;
        public String FlowStyleID;
        public long HouseID;
    }
}
