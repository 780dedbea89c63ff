/*
 * Holds one house record in public fields, including parent, path and level fields, and is
 * Serializable; toString prints every field.
 */
package com.brirador.delegate.bean;

import java.io.Serializable;

public class HouseBean implements Serializable {
    public long houseId;
    public long organizationId;
    public String houseName;
    public String houseFullName;
    public String houseType;
    /**
     * parentId is an int while houseId is a long, so a parent id above Integer.MAX_VALUE cannot be
     * stored here without narrowing.
     */
    public int parentId;
    public String path;
    public int level;
    public String stage;
    public String rentStage;
    public String decorateStage;
    /**
     * isBlockUp, isVirtual and isLock are ints rather than booleans and default to 0; toString
     * prints their raw numbers.
     */
    public int isBlockUp;
    public int isVirtual;
    public int isLock;
    public int editStatus;
    public String parentHouseIds;
    /**
     * Primitive booleans, so both default to false when no value is set.
     */
    public boolean isHasChild;
    public boolean disabled;


    @Override
    public String toString() {
        return "HouseBean{" +
                "houseId=" + houseId +
                ", organizationId=" + organizationId +
                ", houseName='" + houseName + '\'' +
                ", houseFullName='" + houseFullName + '\'' +
                ", houseType='" + houseType + '\'' +
                ", parentId=" + parentId +
                ", path='" + path + '\'' +
                ", level=" + level +
                ", stage='" + stage + '\'' +
                ", rentStage='" + rentStage + '\'' +
                ", decorateStage='" + decorateStage + '\'' +
                ", isBlockUp=" + isBlockUp +
                ", isVirtual=" + isVirtual +
                ", isLock=" + isLock +
                ", editStatus=" + editStatus +
                ", parentHouseIds='" + parentHouseIds + '\'' +
                ", isHasChild=" + isHasChild +
                ", disabled=" + disabled +
                '}';
    }
}
