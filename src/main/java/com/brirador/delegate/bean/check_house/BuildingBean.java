package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * A building of a batch (check-house), kept in the local database.
 */
public class BuildingBean implements Serializable {
    public int buildingId;
    public String buildingName;
    public int batchID;
}
