package com.brirador.wygljava.activity.matter;

/**
 * 审批流程的节点与审批意见 (255101 / 250101) 的一项; 其字段由流程界面读取, 不在本代码中.
 */
public class MatterFlowBean {
}
