/*
 * Response wrappers for service-report calls; GetServiceListRES holds one page of ServiceE rows
 * with the call's ReturnCodeE.
 */
package com.brirador.wygljava.agent.data.entity.service;

import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;

import java.io.Serializable;
import java.util.List;

/**
 * 报事接口的返回.
 */
public class ServiceResE {

    // 报事列表 (6104) 的返回
    public static class GetServiceListRES implements Serializable {
        public List<ServiceE> PageDataList;
        public ReturnCodeE ReturnCode;
    }
}
