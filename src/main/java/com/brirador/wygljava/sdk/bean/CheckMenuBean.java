/*
 * Holds one button's code and display name, both as strings.
 */
package com.brirador.wygljava.sdk.bean;

/**
 * 验房菜单按钮 (V10 server)
 */
public class CheckMenuBean {
    public String resourcebuttonCode;
    public String resourcebuttonName;
}
