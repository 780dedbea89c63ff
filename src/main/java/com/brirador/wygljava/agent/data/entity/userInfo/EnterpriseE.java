/*
 * Id and display name of one enterprise that an account belongs to.
 */
package com.brirador.wygljava.agent.data.entity.userInfo;

/**
 * 账号所属的企业 (登录前选择).
 */
public class EnterpriseE {
    public long EnterpriseId;
    public String EnterpriseName;
}
