package com.brirador.wygljava.activity.qualityReCheck;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 调用方只启动此界面; 其内容不在本代码中.
 */
public class QualityReCheckList extends BaseActivity {
}
