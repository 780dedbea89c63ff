/*
 * Carries one department or organization record in public fields; it is Serializable, and toString
 * prints every field except isSelected for logging.
 */
package com.brirador.delegate.bean;

import java.io.Serializable;

public class DepartmentBean implements Serializable {
    public long organizationId;
    public long enterpriseId;
    public long groupId;
    public long companyId;
    public long departmentId;
    public long organizationParentId;
    public String organizationName;
    public String organizationCode;
    public String organizationShortName;
    public int organizationType;
    public int organizationEnablestate;
    public String organizationPath;
    public int organizationLevel;
    public int organizationOrdercolumn;
    public String remark;
    /**
     * isHasChild and hasChild are Boolean wrappers, so each starts as null rather than false, and
     * unboxing a null one into a boolean throws NullPointerException.
     */
    public Boolean isHasChild;
    public String organizationDimension;
    public String organizationNature;
    /**
     * Also a wrapper and null until set, so compare it with Boolean.TRUE.equals instead of
     * unboxing it.
     */
    public Boolean canSelectNature;
    public Boolean hasChild;
    /**
     * Primitive flag that defaults to false and is left out of toString, so log lines never show
     * selection state.
     */
    public boolean isSelected;

    @Override
    public String toString() {
        // Concatenates the fields in declaration order; null strings appear inside quotes as
        // 'null', and null Booleans print as null.
        return "DepartmentBean{" +
                "organizationId=" + organizationId +
                ", enterpriseId=" + enterpriseId +
                ", groupId=" + groupId +
                ", companyId=" + companyId +
                ", departmentId=" + departmentId +
                ", organizationParentId=" + organizationParentId +
                ", organizationName='" + organizationName + '\'' +
                ", organizationCode='" + organizationCode + '\'' +
                ", organizationShortName='" + organizationShortName + '\'' +
                ", organizationType=" + organizationType +
                ", organizationEnablestate=" + organizationEnablestate +
                ", organizationPath='" + organizationPath + '\'' +
                ", organizationLevel=" + organizationLevel +
                ", organizationOrdercolumn=" + organizationOrdercolumn +
                ", remark='" + remark + '\'' +
                ", isHasChild=" + isHasChild +
                ", organizationDimension='" + organizationDimension + '\'' +
                ", organizationNature='" + organizationNature + '\'' +
                ", canSelectNature=" + canSelectNature +
                ", hasChild=" + hasChild +
                '}';
    }
}
