/*
 * Maps a work order kind id to its constant and short label; getKindById scans the constants in
 * order.
 */
package com.brirador.delegate.bean.work_order.type;

/**
 * 工单性质: 客户报修 / 内部报修
 */
public enum WOKindType {

    KindCustomer(1, "客户"), KindInner(2, "内部");

    public final int kindId;
    public final String kindName;

    WOKindType(int kindId, String kindName) {
        this.kindId = kindId;
        this.kindName = kindName;
    }

    /**
     * An unknown id gives the customer kind.
     */
    public static WOKindType getKindById(int kindId) {
        for (WOKindType kind : values()) {
            if (kind.kindId == kindId)
                return kind;
        }
        // An id such as 0 or 3 matches no constant and ends here.
        return KindCustomer;
    }
}
