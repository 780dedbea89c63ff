package com.brirador.wygljava.mvpmodule.bean;

/**
 * APP 的业务流 (loadServiceFlowList) 的一项; 其字段由调用界面读取, 不在本代码中.
 */
public class ServiceFlowBean {
}
