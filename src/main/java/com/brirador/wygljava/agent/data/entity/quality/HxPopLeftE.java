package com.brirador.wygljava.agent.data.entity.quality;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选弹窗 / 抽屉的一组 (左栏): 名称, 图标 (picId, -1 为无), 是否选中, 其右栏的选项; 日期区间与房屋
 * 供按日期、房屋筛选的组使用.
 */
public class HxPopLeftE {
    public int LeftItemId;
    public String name;
    public int picId;
    public boolean isSelect;
    public List<HxPopRightE> rightEs = new ArrayList<HxPopRightE>();
    public String StartDate;
    public String EndDate;
    public String HouseId;
}
