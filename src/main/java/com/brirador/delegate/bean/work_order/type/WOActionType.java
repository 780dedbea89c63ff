/*
 * Lists work-order actions, each pairing a Chinese display label with a lowercase key that
 * identifies the action in data, and getActionByEn turns such a key back into its constant.
 * Several constants share a label (accept and collaboratorAccept, back and assignApproveBack), so
 * only the key tells them apart.
 */
package com.brirador.delegate.bean.work_order.type;

import android.text.TextUtils;

public enum WOActionType {

    add("新增", "add"), assign("分派", "assign"),
    accept("接单", "accept"),
    accomplish("完成", "accomplish"),
    confirm("已解决", "confirm"),
    reject("驳回", "reject"),
    visit("回访", "visit"),
    delay("申请延期", "delay"),
    delayPass("申请延期通过", "delaypass"),
    delayReject("申请延期不通过", "delayreject"),
    close("强制关单", "close"),
    closePass("强制关单通过", "closepass"),
    closeReject("强制关单不通过", "closereject"),
    /**
     * Keys need not echo the constant name: followUp is keyed "comment" and invalid is keyed
     * "void".
     */
    followUp("跟进", "comment"), transfer("转单", "transfer"),
    copy("抄送", "copy"), invalid("作废", "void"),
    associates("添加协作人", "cooperate"), report("上报", "report"), charge("收费", "charge"),
    pending("暂挂", "pending"), arrive("到达", "arrive"), getMaterialBtn("领料", "getmaterialbtn"),
    remind("催单", "remind"),

    collaboratorAccept("接单", "collaboratoraccept"),
    collaboratorRefuse("拒绝", "collaboratorrefuse"),

    assignTwice("二次分派", "assigntwice"),
    back("退回","back"),
    assignApprovePass("通过", "assignapprovepass"),
    assignApproveBack("退回", "assignapproveback"),
    assignApproveInvalid("作废", "assignapproveinvalid"),

    departmentAudit("部门审核申请","department"),
    departmentReject("驳回", "departmentreject"),
    departmentPass("通过", "departmentpass"),
    construct("开始施工","construct"),;

    public final String actionName;
    public final String actionNameEn;

    WOActionType(String name, String nameEn) {
        this.actionName = name;
        this.actionNameEn = nameEn;
    }

    /**
     * The input is lowercased before each exact comparison, and every key is lowercase, so
     * "DelayPass" finds delayPass; null, empty or unknown keys return null.
     */
    public static WOActionType getActionByEn(String nameEn) {
        if(!TextUtils.isEmpty(nameEn)) {
            for (WOActionType status : WOActionType.values()) {
                if (status.actionNameEn.equals(nameEn.toLowerCase())) {
                    return status;
                }
            }
        }
        return null;
    }
}
