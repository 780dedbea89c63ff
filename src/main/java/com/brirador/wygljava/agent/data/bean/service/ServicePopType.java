/*
 * Lists the entries of the new-request popup, each with a label and a drawable icon. The order of
 * declaration is the order in the grid.
 */
package com.brirador.wygljava.agent.data.bean.service;

import com.brirador.wygljava.R;

/**
 * 新建报事弹窗的入口, 按此顺序排成网格: 四种报事单 (流程 w, 8, k, j) 与离线暂存单. 名称可由弹窗按菜单或公司改写.
 */
public enum ServicePopType {
    repair("报修", R.drawable.module_service_repair),
    complain("投诉", R.drawable.module_service_complain),
    advisory("咨询", R.drawable.module_service_advisory),
    service("服务", R.drawable.module_service_service),
    tempStorage("暂存单", R.drawable.module_service_temp_storage);

    /**
     * This field is not final, so the popup can change a label at runtime. The change is seen
     * everywhere that constant is used.
     */
    public String name;
    public final int icon;

    ServicePopType(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
