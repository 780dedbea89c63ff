package com.brirador.wygljava.activity.charge;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 调用方只启动此界面 (带 "lstCharge"); 其内容不在本代码中.
 */
public class ChargeUnPayDetailActivity extends BaseActivity {
}
