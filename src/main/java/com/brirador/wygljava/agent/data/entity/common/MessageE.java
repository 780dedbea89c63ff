/*
 * Holds one pushed message with its sender, recipient, push, read and business-link fields. Its
 * only logic removes a leading slash from the business link.
 */
package com.brirador.wygljava.agent.data.entity.common;

public class MessageE {
    public long ID;             //系统消息ID
    public int IsRing;          //是否显示响铃[1：显示响铃，0：不显示响铃]
    public String Ticker;       //提示
    public int PushKind;       //推送类型编码,10.用户消息,20:我收到的消息,30.已发送的消息
    public long UserID;         //接收用户ID,0:表示全部用户,其它,表示具体用户ID
    public String Title;        //标题
    public String Logo;         //Logo链接地址
    public String Text;         //内容
    public String BusinessUrl;  //业务链接,如:Erp/Product/ReceiveAnalyse.aspx
    public long BusinessID;     //工作流编号
    public String PushDate;     //推送时间
    public String Remark;       //备注
    public String CreateUserName;  //操作人名称
    public String CreateDate;   //操作时间
    public String CreateDateTime;  //创建时间
    public String UpdateDateTime;  //操作时间时间戳
    public int IsPush;          //是否推送[1:不推送,0：推送]
    public int IsRead;          //是否已读[1:已读,0：未读]
    public int IsOffline;       //是否离线[1:离线,0：在线]
    public long FromUserID;     //发送用户[0:代表系统用户]
    public String FromUserPhotoUrl; //发送用户头像名称
    public long FromUserPhotoID;  //发送用户头像ID
    public int BusinessKind;    //业务分类:例如：物管、集团、商务
    public String BusinessKindName;    //业务分类名称
    public String FromUserName;         //发送用户名称,0:系统通知,其它:发送用户名称
    public String UpdateUserName;         //操作人名称
    public String CreateDateDisplayStr;   //创建时间
    public String PushDateDisplayStr;//推送时间

    /**
     * Returns an empty string for null and drops one leading slash, so
     * "/Erp/Product/ReceiveAnalyse.aspx" becomes "Erp/Product/ReceiveAnalyse.aspx" and "//x"
     * becomes "/x". replaceFirst takes a regex, but a lone slash matches literally, and its first
     * match is the leading one.
     */
    public String getBusinessUrl() {
        if (BusinessUrl == null) {
            return "";
        } else if (BusinessUrl.startsWith("/")) {
            return BusinessUrl.replaceFirst("/", "");
        } else {
            return BusinessUrl;
        }
    }
}
