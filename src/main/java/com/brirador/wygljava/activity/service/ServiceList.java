package com.brirador.wygljava.activity.service;

import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.entity.common.MenuE;

/**
 * 调用方只启动此界面; 其内容不在本代码中. mMenuBean 为打开它的菜单 (报事弹窗读取其名称), 未传时为空.
 */
public class ServiceList extends BaseActivity {
    public MenuE mMenuBean;
}
