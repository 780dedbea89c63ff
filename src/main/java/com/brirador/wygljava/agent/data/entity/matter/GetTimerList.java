package com.brirador.wygljava.agent.data.entity.matter;

import com.brirador.wygljava.agent.data.entity.common.NeedToDoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;

import java.util.List;

/**
 * 工作提醒列表 (2514) 的返回.
 */
public class GetTimerList {
    public ReturnCodeE ReturnCode;
    public List<NeedToDoE> PageDataList;
}
