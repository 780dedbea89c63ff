/*
 * Holds a responsible-user ID, a house ID and a begin date as one set of parameters.
 */
package com.brirador.wygljava.agent.data.entity.equip;

public class MaintainPlanE_GetIDList {
	public long ChargeUserID;		//负责人ID
	public int HouseID;			//房屋ID
	public String BeginDate;		//开始时间
}
