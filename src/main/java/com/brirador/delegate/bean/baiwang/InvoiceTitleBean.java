/*
 * The outer class has no fields; only the nested Data carries the buyer's name and taxpayer
 * number.
 */
package com.brirador.delegate.bean.baiwang;

import java.io.Serializable;

/**
 * 百望发票抬头
 */
public class InvoiceTitleBean implements Serializable {

    public static class Data implements Serializable {
        public String GMF_MC;//购买方名称
        public String GMF_NSRSBH;//购买方纳税人识别号
    }
}
