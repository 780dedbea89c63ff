/*
 * Records one material pick-up on a work order: the material, the amount taken and when.
 */
package com.brirador.delegate.bean.work_order.material;

import java.io.Serializable;

/**
 * 工单领料记录
 */
public class WOMaterialReceiveRecordBean implements Serializable {
    public String materialName;
    public String materialCode;
    public double amount;
    public String createDatetime;
}
