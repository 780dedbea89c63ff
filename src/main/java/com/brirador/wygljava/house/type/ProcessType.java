/*
 * Lists process types keyed by the integer codes 1 to 5 and turns a code back into its constant.
 */
package com.brirador.wygljava.house.type;

/**
 * 流程类型
 */

public enum ProcessType {
    RECTIFY(1),
    RECHECK(2),
    SAMPLING(3),
    ROLLBACK(4),
    EDIT_RECORD(5);

    int mType;

    ProcessType(int type) {
        mType = type;
    }

    public static ProcessType parseType(int proType) {
        for (ProcessType item : ProcessType.values()) {
            if (item.mType == proType) {
                return item;
            }
        }
        // Any code outside 1 to 5, for example 0 or 9, falls back to RECTIFY.
        return RECTIFY;
    }
}
