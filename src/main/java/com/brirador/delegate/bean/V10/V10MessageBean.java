package com.brirador.delegate.bean.V10;

/**
 * Describe: V10新信消息
 */

public class V10MessageBean {
    /**
     * Body :
     * BusinessID :
     * BusinessJson : string
     * BusinessKind : 0
     * CreateDateTime :
     * CreateUserID : 0
     * CreateUserName :
     * EnterpriseId : 0
     * ID : 0
     * IsRead : 0
     * IsSend : 0
     * OrganizationID : 0
     * SendCounts : 0
     * SubbusinessID :
     * Ticker : string
     * Title : string
     * ToAccount :
     * ToUserID :
     * ToUserName :
     * UpdateDateTime :
     * UpdateUserID :
     * UpdateUserName :
     * Url : string
     */

    public String body;
    /**
     * Id types differ: id, organizationID and createUserID are ints, while toUserID and
     * updateUserID are strings.
     */
    public String businessID;
    public String businessJson;
    public int       businessKind;
    /**
     * The two timestamps are longs, although the sample above leaves them blank; an unset value
     * reads as 0.
     */
    public long createDateTime;
    public int createUserID;
    public String    createUserName;
    public int enterpriseId;
    public int    id;
    /**
     * isRead and isSend are ints, not booleans, so an unset value reads as 0.
     */
    public int       isRead;
    public int       isSend;
    public int organizationID;
    public int       sendCounts;
    public String subbusinessID;
    public String    ticker;
    public String    title;
    public String    toAccount;
    public String    toUserID;
    public String    toUserName;
    public long updateDateTime;
    public String    updateUserID;
    public String    updateUserName;
    public String    url;
}
