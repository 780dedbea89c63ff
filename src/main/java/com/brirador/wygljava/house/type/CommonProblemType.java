/*
 * Two values whose public typeId, 0 for NO and 1 for YES, encodes the common-problem flag.
 */
package com.brirador.wygljava.house.type;

/**
 * 是否常见问题
 */
public enum CommonProblemType {
    NO(0),
    YES(1);

    public int typeId;

    CommonProblemType(int typeId) {
        this.typeId = typeId;
    }
}
