/*
 * One custom-named field value for a work order: value, code and name, the customer type id, the
 * creator and time, and the owning organization and enterprise ids.
 */
package com.brirador.delegate.bean.work_order;

import java.io.Serializable;

/**
 * Describe: 不同名称新增的字段
 */

public class WOCustomParamBean implements Serializable {
    public String customerValue;
    public String customerCode;
    public String   customerName;
    public long organizationId;
    public String createDatetime;
    /**
     * A long id, kept alongside id, organizationId and enterpriseId as separate keys.
     */
    public long customerTypeid;
    public String   createUsername;
    public long   id;
    public long   enterpriseId;

    @Override
    public String toString() {
        // Prints all nine fields in declaration order.
        return "WOCustomParamBean{" +
                "customerValue='" + customerValue + '\'' +
                ", customerCode='" + customerCode + '\'' +
                ", customerName='" + customerName + '\'' +
                ", organizationId=" + organizationId +
                ", createDatetime='" + createDatetime + '\'' +
                ", customerTypeid=" + customerTypeid +
                ", createUsername='" + createUsername + '\'' +
                ", id=" + id +
                ", enterpriseId=" + enterpriseId +
                '}';
    }
}
