/*
 * Gives one serializable maintenance item of a plan, linked by MaintainPlanID, with a checked
 * flag, a material and its completer and completion time.
 */
package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

/**
 * 保养计划的保养项.
 */
public class MaintainPlanItemE implements Serializable {
    public long ID;
    public long MaintainPlanID;
    public String ItemName;
    public int IsChecked;
    public long MaterialID;
    public long ProjectCompletor;
    public String ProjectCompletorName;
    public String ProjectCompletTime;
}
