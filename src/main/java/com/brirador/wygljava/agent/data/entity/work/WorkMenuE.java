/*
 * Describes one entry of the business menu: its place in the tree, its target URL, icons, owning
 * module and audit fields. getMenuUrl normalises the URL for use as a relative path. The two match
 * methods test a given menu code against fixed code families.
 */
package com.brirador.wygljava.agent.data.entity.work;

import com.brirador.wygljava.agent.annotation.NoSqlField;

/**
 * 功能说明：业务列表
 */
public class WorkMenuE {
    //菜单编码
    public String MenuID;
    //菜单名称
    public String MenuName;
    //父节点菜单编码
    public String FatherMenuID;
    //层数 1表示第一层
    public int Layer;
    //是否子节点
    public int IsLeaf;
    //URL地址(菜单点击访问的路径)
    public String URL;
    //图标
    public String IconIndex;
    //排序
    public int OrderID;
    //模块编号
    public String ModuleID;
    //模块名称
    public String ModuleName;
    //主键
    public long ID;
    //说明
    public String Remark;
    //数据创建者id
    public long CreateUserID;
    //数据创建者账号
    public String CreateUserName;
    //更新用户id
    public long UpdateUserID;
    //修改人用户名
    public String UpdateUserName;
    //更新时间
    public String UpdateDateTime;
    //创建时间
    public String CreateDateTime;
    /**
     * IconUrl starts as an empty string, while ImgUrl and the other strings start as null.
     */
    public String IconUrl="";
    //功能图标的URL地址(菜单点击访问的路径)
    public String ImgUrl;
    //当前人的Id
    public long UserID;
    //服务地址
    public String ServerAddress;

    @NoSqlField
    public int num;//表跟踪查询次数，用来实现流水
    /**
     * Stored as an int flag rather than a boolean, in the same way as IsLeaf.
     */
    public int IsAddToTopWork;

    public String getMenuUrl() {
        // A null URL becomes an empty string, so callers can concatenate the result safely.
        if (URL == null) {
            return "";
        }
        // Only the first leading slash is removed. For example, "/work/list" becomes "work/list"
        // and "//x" becomes "/x".
        if (URL.startsWith("/")) {
            return URL.replaceFirst("/", "");
        }
        return URL;
    }

    /**
     * 匹配以7732开头的编号，不含7732、7732B、7732D、7732F、7732E本身
     */
    public Boolean matchMenu7732Start(String id) {
        // The five exact codes are excluded even though they start with "7732". A null id throws
        // at the first equals call.
        if (id.equals("7732") || id.equals("7732B") || id.equals("7732D") || id.equals("7732F") || id.equals("7732E")) {
            return false;
        } else {
            // The prefix test is case-sensitive. For example, "7732A" and "77320" match, while
            // "17732" and "7732B" do not.
            return id.startsWith("7732");
        }
    }

    /**
     * 匹配以7708开头的编号，不含7708本身 (投票核验, opened by its own case). A null id throws.
     */
    public Boolean matchMenu7708Start(String id) {
        // For example, "7708" gives false, "77081" gives true and "770" gives false because it is
        // shorter than the prefix.
        return !id.equals("7708") && id.startsWith("7708");
    }

    @Override
    public String toString() {
        // Prints every field, including num.
        return "WorkMenuE{" +
                "MenuID='" + MenuID + '\'' +
                ", MenuName='" + MenuName + '\'' +
                ", FatherMenuID='" + FatherMenuID + '\'' +
                ", Layer=" + Layer +
                ", IsLeaf=" + IsLeaf +
                ", URL='" + URL + '\'' +
                ", IconIndex='" + IconIndex + '\'' +
                ", OrderID=" + OrderID +
                ", ModuleID='" + ModuleID + '\'' +
                ", ModuleName='" + ModuleName + '\'' +
                ", ID=" + ID +
                ", Remark='" + Remark + '\'' +
                ", CreateUserID=" + CreateUserID +
                ", CreateUserName='" + CreateUserName + '\'' +
                ", UpdateUserID=" + UpdateUserID +
                ", UpdateUserName='" + UpdateUserName + '\'' +
                ", UpdateDateTime='" + UpdateDateTime + '\'' +
                ", CreateDateTime='" + CreateDateTime + '\'' +
                ", IconUrl='" + IconUrl + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", UserID=" + UserID +
                ", ServerAddress='" + ServerAddress + '\'' +
                ", IsAddToTopWork=" + IsAddToTopWork +
                ", num=" + num +
                '}';
    }
}
