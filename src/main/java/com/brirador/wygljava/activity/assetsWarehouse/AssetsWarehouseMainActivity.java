package com.brirador.wygljava.activity.assetsWarehouse;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 资产仓库: 调用方只启动此界面; 其内容不在本代码中.
 */
public class AssetsWarehouseMainActivity extends BaseActivity {
}
