package com.brirador.wygljava.activity.yazhushou;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 亚助手扫码: 调用方只启动此界面; 其内容不在本代码中. 启动时以 "Module" 说明扫码的用途.
 */
public class YazhushouQrCodeActivity extends BaseActivity {
    // 扫码授权
    public static final int MODULE_AUTHORIZATION = 1;
}
