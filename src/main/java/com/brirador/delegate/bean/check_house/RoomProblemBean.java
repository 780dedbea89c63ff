package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * A room's problems: counts per state, the list, and the marks on each floor plan.
 */
public class RoomProblemBean implements Serializable {
    /** 1 when the room's check is complete */
    public int checkState;
    public int totalCount;
    public int waitRepairCount;
    public int hasRepairedCount;
    public int hasclosedCount;
    /** The room and batch whose counts these are, kept for offline work. */
    public int houseId;
    public int batchId;
    public List<CheckProblemBean> problemList;
    public List<FloorPlanBean> problemXYList;

    public static class FloorPlanBean implements Serializable {
        public long layoutImgId;
        public String layoutImgUrl;
        public List<CoordinatesSummaryBean> layoutProblemXy;

        /** The marks of the problems in one state. */
        public static class CoordinatesSummaryBean implements Serializable {
            public int problemState;
            public List<CoordinatesBean> xyList;

            public static class CoordinatesBean implements Serializable {
                public double xnumber;
                public double ynumber;
            }
        }
    }
}
