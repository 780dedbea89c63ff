package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a building's problems with the counts per state.
 */
public class BuildingProblemBean implements Serializable {
    public boolean hasNextPage;
    public int totalCount;
    public int waitRepairCount;
    public int hasRepairedCount;
    public int hasclosedCount;
    public List<CheckProblemBean> problemList;
}
