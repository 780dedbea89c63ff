package com.brirador.delegate.bean.work_order.type;

/**
 * The status tabs of the work order lists; Status is the value the list requests send, matching
 * the counts of WOWrapperOrderBean (waitCount, handlingCount, allCount).
 */
public enum WOStatus {

    _toHandle("待处理", "wait"),
    _inHandle("处理中", "handling"),
    _toReturnVisit("待回访", "visit"),
    _total("全部", "all");

    public String StatusName;
    public String Status;

    WOStatus(String statusName, String status) {
        this.StatusName = statusName;
        this.Status = status;
    }
}
