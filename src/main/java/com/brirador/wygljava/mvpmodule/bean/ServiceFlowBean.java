package com.brirador.wygljava.mvpmodule.bean;

/**
 * APP 的业务流 (loadServiceFlowList) 的一项: 新建报事单时选的流转步骤.
 */
public class ServiceFlowBean {
    public int StepID;
    public String StepName;
}
