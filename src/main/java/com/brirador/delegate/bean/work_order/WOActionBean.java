/*
 * A work-order action with a display name, an English key, an approval flag and an id.
 * getActionNameEn chooses which key identifies the action.
 */
package com.brirador.delegate.bean.work_order;

import android.text.TextUtils;

import java.io.Serializable;

public class WOActionBean implements Serializable {
    public String actionName; // 受理  添加停车费
    public String actionNameEn;// Accept  charging
    public String approveFlag;// Accept  charging
    public long id;// 获取表单 时序动作Id

    public WOActionBean() {
    }

    public WOActionBean(String actionName, String actionNameEn) {
        this.actionName = actionName;
        this.actionNameEn = actionNameEn;
    }

    /**
     * Returns actionNameEn unless it is null, empty or exactly "default"; then it falls back to
     * approveFlag, or "" when that is also empty. For example, actionNameEn "default" with
     * approveFlag "Pass" gives "Pass".
     */
    public String getActionNameEn() {
        if (TextUtils.isEmpty(actionNameEn) || actionNameEn.equals("default")) {
            if (!TextUtils.isEmpty(approveFlag))
                return approveFlag;
            return "";
        }
        return actionNameEn;
    }

    /**
     * Cannot throw on null, since getActionNameEn never returns null; lowercases with the default
     * locale, so "Accept" becomes "accept".
     */
    public String getActionNameEnLower() {
        return getActionNameEn().toLowerCase();
    }

    @Override
    public String toString() {
        return "WOActionBean{" +
                "actionName='" + actionName + '\'' +
                ", actionNameEn='" + actionNameEn + '\'' +
                ", approveFlag='" + approveFlag + '\'' +
                ", id=" + id +
                '}';
    }
}
