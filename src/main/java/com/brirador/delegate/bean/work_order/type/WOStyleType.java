package com.brirador.delegate.bean.work_order.type;

import com.brirador.delegate.R;

/**
 * 工单风格(类型), styleId 与服务端的风格 id 对应
 */
public enum WOStyleType {

    repair(1, "报修", R.drawable.wo_icon_style_repair),
    complaint(2, "投诉", R.drawable.wo_icon_style_complaint);

    public final int styleId;
    public final String styleName;
    public final int icon;

    WOStyleType(int styleId, String styleName, int icon) {
        this.styleId = styleId;
        this.styleName = styleName;
        this.icon = icon;
    }

    /**
     * An unknown id gives repair, so a screen always has a style to show.
     */
    public static WOStyleType getStyleById(int styleId) {
        for (WOStyleType style : values()) {
            if (style.styleId == styleId)
                return style;
        }
        return repair;
    }
}
