/*
 * Pairs the no and yes answers with their integer ids 0 and 1.
 */
package com.brirador.delegate.bean.work_order.type;

/**
 * 转单是否合理
 */
public enum WOReasonType {

    NO(0), YES(1);

    public final int typeId;

    WOReasonType(int typeId) {
        this.typeId = typeId;
    }
}
