package com.brirador.wygljava.activity.familyRelationsReport;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 家庭关系申报: 调用方只启动此界面; 其内容不在本代码中.
 */
public class FamilyReportListActivity extends BaseActivity {
}
