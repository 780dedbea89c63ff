package com.brirador.wygljava.agent.data.bean.fitmentInspect;

/**
 * 装修进出场 / 交底巡检记录 (接口 204106) 的一行; 本代码不读其字段.
 */
public class FitmentInspectInOutBean {
}
