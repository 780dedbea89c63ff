package com.brirador.wygljava.agent.data.entity.matter;

/**
 * 流程草稿箱 (接口 2554) 的一行; 本代码不读其字段.
 */
public class DraftBoxBean {
}
