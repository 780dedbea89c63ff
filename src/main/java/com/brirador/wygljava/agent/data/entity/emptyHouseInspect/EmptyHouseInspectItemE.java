package com.brirador.wygljava.agent.data.entity.emptyHouseInspect;

/**
 * 空房巡查的一个检查项目; 其字段由巡查界面读取, 不在本代码中.
 */
public class EmptyHouseInspectItemE {
}
