package com.brirador.wygljava.agent.data.bean.fitmentInspect;

import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectItemE;

/**
 * 装修进出场 / 交底巡检记录 (接口 204106, 按小区) 的一行: 一个巡查项, 装修巡查下载后存入本机.
 */
public class FitmentInspectInOutBean extends FitmentInspectItemE {
}
