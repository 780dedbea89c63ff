/*
 * Serializable record in which every field, including the menu ID, is plain text.
 */
package com.brirador.wygljava.agent.data.entity.common;

import java.io.Serializable;

/**
 * 网页菜单: 名称, 编号与地址.
 */
public class MenuE implements Serializable {
    public String MenuID;
    public String MenuName;
    public String WebURL;
}
