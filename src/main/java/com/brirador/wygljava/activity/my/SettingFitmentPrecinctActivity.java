package com.brirador.wygljava.activity.my;

/**
 * 装修巡检的管辖小区: 即选择小区 (isSelectPrecinctDetail 时存为管辖小区).
 */
public class SettingFitmentPrecinctActivity extends SettingPrecinctActivity {
}
