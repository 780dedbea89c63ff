package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * A part of a room (kitchen, balcony ...) to check.
 */
public class RoomPartBean implements Serializable {
    public int position;
    public String positionName;
    public int checkStage;
    public int batchId;
    public int deilverType;
}
