/*
 * User profile fields: account, name, id, sex, department and phone, with only toString as
 * behavior.
 */
package com.brirador.delegate.bean.V10;

/**
 * Describe: V10 用户信息
 */

public class V10UserBean {

    public String Account;
    public String UserName;
    public int    UserId;
    public String Sex;
    /**
     * Starts as an empty string, while every other String field here starts as null.
     */
    public String SexName = "";
    public String DepartmentName;
    public long  DepartmentID;
    public String MobilePhone;
    public String organizationShortName;

    @Override
    public String toString() {
        // Leaves out SexName and organizationShortName.
        return "V10UserBean{" +
                "Account='" + Account + '\'' +
                ", UserName='" + UserName + '\'' +
                ", UserId=" + UserId +
                ", Sex='" + Sex + '\'' +
                ", DepartmentName='" + DepartmentName + '\'' +
                ", DepartmentID=" + DepartmentID +
                ", MobilePhone='" + MobilePhone + '\'' +
                '}';
    }
}
