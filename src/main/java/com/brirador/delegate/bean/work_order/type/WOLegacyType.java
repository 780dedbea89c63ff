/*
 * Maps the no and yes answers to the integers 0 and 1.
 */
package com.brirador.delegate.bean.work_order.type;

/**
 * 强关是否因老项目遗留问题
 */
public enum WOLegacyType {

    NO(0), YES(1);

    public final int typeId;

    WOLegacyType(int typeId) {
        this.typeId = typeId;
    }
}
