package com.brirador.wygljava.activity.importantInfoReport;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 重要信息报送: 调用方只启动此界面; 其内容不在本代码中.
 */
public class ImportantInfoListActivity extends BaseActivity {
}
