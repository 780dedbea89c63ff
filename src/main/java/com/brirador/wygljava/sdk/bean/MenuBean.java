package com.brirador.wygljava.sdk.bean;

import java.io.Serializable;

/**
 * 菜单项: id and name from the server; the check-house menu adds its stage name and badge counts.
 */
public class MenuBean implements Serializable {
    public String MenuID;
    public String MenuName;
    public int IconCount;
    public int IconMendBadgeCount;
    public String CheckHouseStageName;

    public MenuBean() {
    }

    public MenuBean(String menuID, String menuName) {
        MenuID = menuID;
        MenuName = menuName;
    }
}
