/*
 * Holds the signed-in account's organization, enterprise and user ids, session values, tokens and
 * two status flags as public fields, with no logic of its own.
 */
package com.brirador.delegate.bean.V10;

/**
 * 账户信息Bean
 */

public class AccountInfoBean {
    public long organizationId;
    /**
     * W_Organization 里 SUID
     */
    public String  NWExID;
    public String  NWESessionId;
    public String  userAccount;
    public long enterpriseId;
    public String UserName;
    public long UserId;
    public String token;
    public String          MobilePhone;
    /** 强制锁定 */
    public boolean         forceLock;
    /** 需要修改密码 */
    public boolean         requireUpdatePWD;
    public String          UserToken;
    public String javaApiUrl;
    /**
     * v8 userID
     */
    public String v8UserID;
    public String          enterpriseName;

    @Override
    public String toString() {
        // Lists the first nine fields in declaration order; forceLock, requireUpdatePWD,
        // UserToken, javaApiUrl, v8UserID and enterpriseName are not printed, so a logged instance
        // does not show lock or password-change state.
        return "AccountInfoBean{" +
                "organizationId=" + organizationId +
                ", NWExID='" + NWExID + '\'' +
                ", NWESessionId='" + NWESessionId + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", enterpriseId=" + enterpriseId +
                ", UserName='" + UserName + '\'' +
                ", UserId=" + UserId +
                ", token='" + token + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                '}';
    }
}
