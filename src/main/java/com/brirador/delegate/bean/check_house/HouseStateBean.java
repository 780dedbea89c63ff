/*
 * Plain counters for one batch: houses checked out of all houses, and problems counted by how far
 * mending has got.
 */
package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * House and problem counts of a batch.
 */
public class HouseStateBean implements Serializable {
    public int totalHouseCount;
    public int checkedHouseCount;
    public int totalProblemCount;
    public int waitMendProblemCount;
    public int mendedProblemCount;
    public int passedProblemCount;
}
