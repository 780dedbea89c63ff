package com.brirador.wygljava.activity.assetsCheck;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 资产扫码结果: 调用方只启动此界面; 其内容不在本代码中.
 */
public class AssetsScanResultActivity extends BaseActivity {
}
