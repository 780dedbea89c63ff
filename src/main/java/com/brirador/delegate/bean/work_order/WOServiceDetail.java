/*
 * Carries one custom detail field, the booked visit time, as text.
 */
package com.brirador.delegate.bean.work_order;

import java.io.Serializable;

/**
 * 工单详情的自定义字段, 键名为字段的中文名
 */
public class WOServiceDetail implements Serializable {
    public String 预约上门时间;
}
