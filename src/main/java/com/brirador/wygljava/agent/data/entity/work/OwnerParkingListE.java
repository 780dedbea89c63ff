/*
 * One parking space of an owner, with its AutoID and type name.
 */
package com.brirador.wygljava.agent.data.entity.work;

import java.io.Serializable;

/**
 * 业主名下的一个车位.
 */
public class OwnerParkingListE implements Serializable {
    public String AutoID;
    public String AutoTypeName;
}
