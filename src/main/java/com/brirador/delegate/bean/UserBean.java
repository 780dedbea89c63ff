/*
 * Carries one user record, is Serializable and marked @SqlTable, with only userId and userName
 * annotated @SqlField; toString lists every field except sentryName.
 */
package com.brirador.delegate.bean;

import com.brirador.delegate.db.annotation.SqlField;
import com.brirador.delegate.db.annotation.SqlTable;

import java.io.Serializable;

@SqlTable
public class UserBean implements Serializable {

    @SqlField
    public long userId;                //用户id
    /**
     * The id fields are primitive longs, so an absent id reads as 0, not null.
     */
    public long enterpriseId;          //企业id
    public long organizationId;        //公司部门id
    public long groupId;
    public long companyId;
    public long departmentId;
    /**
     * sentryId is a String while the other ids are longs, so compare it as text; toString prints
     * it but not sentryName.
     */
    public String sentryId;            //门岗id
    public String sentryName;
    /**
     * positionId is an int and defaults to 0 when unset.
     */
    public int positionId;             //职务
    @SqlField
    public String userName;            //用户名字
    public String userSex;
    public int userAge;
    public String userAccount;
    public String userTelephone;
    public String userState;
    public int userType;
    public String userCertificateType;
    public String userCertificateNumber;
    public String userPicurl;
    /**
     * isDeleted is an int while isActived is a String, so the two flags must be tested in
     * different ways.
     */
    public int isDeleted;
    public String isActived;
    public String remark;
    public String organizationName;
    public String organizationShortName;
    public String userKeyPostManager;

    /**
     * Builds the log form in declaration order; string fields print quoted, and null strings
     * appear as 'null'.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "userId=" + userId +
                ", enterpriseId=" + enterpriseId +
                ", organizationId=" + organizationId +
                ", groupId=" + groupId +
                ", companyId=" + companyId +
                ", departmentId=" + departmentId +
                ", sentryId='" + sentryId + '\'' +
                ", positionId=" + positionId +
                ", userName='" + userName + '\'' +
                ", userSex='" + userSex + '\'' +
                ", userAge=" + userAge +
                ", userAccount='" + userAccount + '\'' +
                ", userTelephone='" + userTelephone + '\'' +
                ", userState='" + userState + '\'' +
                ", userType=" + userType +
                ", userCertificateType='" + userCertificateType + '\'' +
                ", userCertificateNumber='" + userCertificateNumber + '\'' +
                ", userPicurl='" + userPicurl + '\'' +
                ", isDeleted=" + isDeleted +
                ", isActived='" + isActived + '\'' +
                ", remark='" + remark + '\'' +
                ", organizationName='" + organizationName + '\'' +
                ", organizationShortName='" + organizationShortName + '\'' +
                ", userKeyPostManager='" + userKeyPostManager + '\'' +
                '}';
    }
}
