/*
 * Holds display settings for a matter category, all fixed by the constructor: sort order, icon
 * resource ID and empty-state text.
 */
package com.brirador.wygljava.agent.data.entity.matter.matterList;

/**
 * 要事一类的显示: 排序, 图标, 无内容时的提示.
 */
public class MatterUiSrcE {
    public int Order;
    public int IconSrcId;
    public String EmptyText;

    public MatterUiSrcE(int order, int iconSrcId, String emptyText) {
        Order = order;
        IconSrcId = iconSrcId;
        EmptyText = emptyText;
    }
}
