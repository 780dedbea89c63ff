/*
 * Gives one option with an ID, a name and a selection flag.
 */
package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 筛选组 (HxPopLeftE) 中的一个选项.
 */
public class HxPopRightE {
    public int rightItemId;
    public String name;
    public boolean isSelect;
}
