/*
 * Meter-reading screen that uses table type 1 when the intent gives no page type.
 */
package com.brirador.wygljava.activity.meterRead;

/**
 * 项目客服抄表: 抄表界面, 用项目客服的表 (B_MeterRead_Sql 类型 1).
 */
public class ProjectMeterReadActivity extends MeterReadActivity {

    @Override
    protected int tableType() {
        return getIntent().getIntExtra("extra_page_type", 1);
    }
}
