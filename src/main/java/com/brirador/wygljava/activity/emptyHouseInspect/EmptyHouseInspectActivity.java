package com.brirador.wygljava.activity.emptyHouseInspect;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 空房巡查: 调用方只启动此界面; 其内容不在本代码中.
 */
public class EmptyHouseInspectActivity extends BaseActivity {
}
