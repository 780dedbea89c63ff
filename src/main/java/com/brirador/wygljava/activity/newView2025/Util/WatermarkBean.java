package com.brirador.wygljava.activity.newView2025.Util;

import java.util.Map;

/**
 * 水印: 标题, 标题底色, 是否为 "无水印" 项, 各行 (名称 - 值, 按放入顺序).
 */
public class WatermarkBean {
    public String title;
    public int bgColor;
    public boolean isNone;
    public Map<String, String> dataMap;

    public WatermarkBean(String title, int bgColor, boolean isNone, Map<String, String> dataMap) {
        this.title = title;
        this.bgColor = bgColor;
        this.isNone = isNone;
        this.dataMap = dataMap;
    }
}
