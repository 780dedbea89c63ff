/*
 * Colleague details as returned by the server. The class is Serializable, so an instance can be
 * put whole into a Bundle or Intent extra.
 */
package com.brirador.wygljava.agent.data.bean.colleague;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.io.Serializable;

/**
 * 同事信息.
 */
public class BColleagueInfo extends BBase implements Serializable {
    public int UserId;
    public String UserName;
    public String Account;
    public String MobilePhone;
    public String DepartmentID;
    public String DepartmentName;
    public String organizationShortName;
    public String PhotoUrl;
    public int IsHidePhone;
}
