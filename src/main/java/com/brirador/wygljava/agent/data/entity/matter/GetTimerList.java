/*
 * Holds the work reminder list response, built on the shared request base: a return code and one
 * page of reminder rows.
 */
package com.brirador.wygljava.agent.data.entity.matter;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;

import java.util.List;

/**
 * 工作提醒列表 (1130) 的返回; 其请求 BMatterTimer 以它为记录类型.
 */
public class GetTimerList extends BBase {
    public ReturnCodeE ReturnCode;
    public List<OATimerE> PageDataList;
}
