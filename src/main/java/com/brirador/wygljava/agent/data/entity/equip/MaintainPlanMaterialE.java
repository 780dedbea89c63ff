/*
 * Gives one serializable material line of a maintenance plan: the material, its amount and balance
 * as doubles, and a checked flag.
 */
package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

/**
 * 保养计划用到的物料.
 */
public class MaintainPlanMaterialE implements Serializable {
    public long ID;
    public long MaintainPlanID;
    public long MaterialID;
    public String MaterialName;
    public double MaterialAmount;
    public double MaterialBalance;
    public int IsChecked;
}
