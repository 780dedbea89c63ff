package com.brirador.wygljava.mvpmodule.ui;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 服务抄送: 调用方只启动此界面; 其内容不在本代码中.
 */
public class ServiceCopyActivity extends BaseActivity {
}
