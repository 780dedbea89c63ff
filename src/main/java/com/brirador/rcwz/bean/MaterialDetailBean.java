/*
 * Serializable record of one material; a list of these is the declared result of CommonModel's
 * material lookup request.
 */
package com.brirador.rcwz.bean;

import java.io.Serializable;

/**
 * 物资
 */
public class MaterialDetailBean implements Serializable {

    public long ID;
    public String MaterialCode;//物资编码
    public String MaterialBarCode;//条码
    public String MaterialName;
    public String Spec;//规格型号
    public String Unit;//单位
    public int Package;//包装数量
    public double RefPrice;//参考单价
    public String Remark;
}
