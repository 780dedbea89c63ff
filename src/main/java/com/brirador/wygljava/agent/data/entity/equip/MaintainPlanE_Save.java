/*
 * Builds an upload plan whose ItemList and MaterialList start as empty lists, so items and
 * materials can be added right away.
 */
package com.brirador.wygljava.agent.data.entity.equip;

import java.util.ArrayList;

/**
 * 上传的保养计划: 计划连同其保养项与物料.
 */
public class MaintainPlanE_Save extends MaintainPlanE {
    public MaintainPlanE_Save() {
        ItemList = new ArrayList<MaintainPlanItemE>();
        MaterialList = new ArrayList<MaintainPlanMaterialE>();
    }
}
