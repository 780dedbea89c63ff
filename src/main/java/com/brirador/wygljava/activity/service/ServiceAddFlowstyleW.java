package com.brirador.wygljava.activity.service;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 新建报事单 (流程 w, 8, k, j 共用一个界面); 调用方只启动此界面, 其内容不在本代码中.
 */
public class ServiceAddFlowstyleW extends BaseActivity {

    /**
     * 投诉来源, 由 StyleSoures (从 1 起) 取. 其取值随新建界面定义, 不在本代码中.
     */
    public static final String[] mComplainSourceList = {};

    // 新建报事单要启动的界面
    public static Class<?> getCls() {
        return ServiceAddFlowstyleW.class;
    }
}
