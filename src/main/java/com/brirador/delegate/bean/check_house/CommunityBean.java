package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * A project (community) with its phases; isExpend is the list's own open/closed state.
 */
public class CommunityBean implements Serializable {
    public int projectId;
    public String projectName;
    public List<ProjectPhaseListBean> projectPhaseList;
    public boolean isExpend;

    public static class ProjectPhaseListBean implements Serializable {
        public int phaseId;
        public String phaseName;
    }
}
