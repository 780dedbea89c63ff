/*
 * A work order menu entry as a code and a display name, built empty or with both set.
 */
package com.brirador.delegate.bean.work_order;

import java.io.Serializable;

/**
 * 工单菜单
 */
public class WOMenuBean implements Serializable {
    public String code;
    public String name;

    public WOMenuBean() {
    }

    public WOMenuBean(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
