/*
 * Wraps one menu record; its Menus field holds the MenuBean items of that group.
 */
package com.brirador.wygljava.sdk.bean;

import java.util.List;

/**
 * 菜单分组
 */
public class MenuWrapperBean {
    public List<MenuBean> Menus;
}
