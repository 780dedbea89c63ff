package com.brirador.delegate.bean.work_order.material;

import java.io.Serializable;

/**
 * One line of a material application (ApiWORetrofit.applyMaterial).
 */
public class WOMaterialItemBean implements Serializable {
    public String materialCode;
    public String materialName;
    // 申领数量
    public int amount;
}
