/*
 * Work-order menu entries, each with a label and a lookup code (numeric for counters and to-do
 * queues, text for list pages); getMenuByCode resolves a code to its entry.
 */
package com.brirador.delegate.bean.work_order.type;

public enum WOMenuType {

    // 今日信息
    todayAdd("今日新增","24"), todayTotalDeal("今日待处理","25"),
    todaySelfDeal("今日处理数","26"), todayClose("今日关闭数","27"),

    // 待我处理的工作单
    dispatch("待分派","12"), accept("待接单","13"),
    process("处理中","20"), audit("待审核","21"), confirm("待确认","23"), visit("待回访","22"),
    collaborate("待协助", "28"),

    add("新增工单", "actionBiaoyangBtn"), overview("工单总览","servicelist"),
    myProcess("我经办的", "myprocesslist"), copyToMy("抄送给我的", "mycopylist"),
    myCreateList("待回访", "mycreatelist"), ownerList("业主工单", "ownerlist"),
    assignApproveList("分派审核", "assignapprovelist"),
    myTotalDeal("我的待处理工单","-1");

    /**
     * Public, non-final and shared by every user of the constant; status stays null after
     * construction.
     */
    public String name;
    public String code;

    // 状态类型对应
    public WOStatus status;

    WOMenuType(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Case-sensitive exact match; codes are distinct, and null or unknown codes give null.
     */
    public static WOMenuType getMenuByCode(String code) {
        if (code == null)
            return null;
        for (WOMenuType menu : WOMenuType.values()) {
            if (menu.code.equals(code))
                return menu;
        }
        return null;
    }
}
