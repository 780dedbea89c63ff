package com.brirador.wygljava.activity.parkingInspect;

import com.brirador.wygljava.activity.BaseActivity;

/**
 * 车位巡查: 调用方只启动此界面; 其内容不在本代码中.
 */
public class ParkingInspectActivity extends BaseActivity {
}
