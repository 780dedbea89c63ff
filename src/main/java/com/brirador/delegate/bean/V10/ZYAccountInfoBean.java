/*
 * Holds the same account, session, token and status data as AccountInfoBean, but with camel-case
 * userName and userId and an extra userTelephone field. It has no logic beyond toString.
 */
package com.brirador.delegate.bean.V10;

/**
 * 账户信息Bean
 */

public class ZYAccountInfoBean {
    public long organizationId;
    /**
     * W_Organization 里 SUID
     */
    public String  NWExID;
    public String  NWESessionId;
    public String  userAccount;
    public long enterpriseId;
    public String userName;
    public long userId;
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
    public String userTelephone;
    public String          enterpriseName;

    @Override
    public String toString() {
        // Output carries the label AccountInfoBean and the key UserName for userName, so log lines
        // from both account beans look alike; userTelephone and the status flags are not printed.
        return "AccountInfoBean{" +
                "organizationId=" + organizationId +
                ", NWExID='" + NWExID + '\'' +
                ", NWESessionId='" + NWESessionId + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", enterpriseId=" + enterpriseId +
                ", UserName='" + userName + '\'' +
                ", userId=" + userId +
                ", token='" + token + '\'' +
                ", MobilePhone='" + MobilePhone + '\'' +
                '}';
    }
}
