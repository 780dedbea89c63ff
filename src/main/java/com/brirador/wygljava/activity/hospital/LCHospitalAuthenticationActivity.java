package com.brirador.wygljava.activity.hospital;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 医院授权: 调用方只启动此界面; 其内容不在本代码中.
 */
public class LCHospitalAuthenticationActivity extends BaseActivity {
}
