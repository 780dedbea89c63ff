/*
 * Kind and name of one property held by an owner.
 */
package com.brirador.wygljava.agent.data.entity.work;

import java.io.Serializable;

/**
 * 业主名下的一处房产.
 */
public class OwnerHouseListE implements Serializable {
    public String ResKind;
    public String HouseName;
}
