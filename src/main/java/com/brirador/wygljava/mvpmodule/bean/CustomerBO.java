/*
 * Serializable so it can be placed in an Intent as an extra; unset fields stay null or 0.
 */
package com.brirador.wygljava.mvpmodule.bean;

import java.io.Serializable;

/**
 * 发起报事时带入的客户信息 (新建报事界面的 extra "customer_info").
 */
public class CustomerBO implements Serializable {
    public String name;
    public String mobilePhone;
    public int precinctId;
    public String precinctName;
    public String houseName;
}
