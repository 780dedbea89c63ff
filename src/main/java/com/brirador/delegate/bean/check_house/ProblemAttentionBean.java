package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * A standard problem (what to look for) of a check target.
 */
public class ProblemAttentionBean implements Serializable {
    public int targetId;
    /** the part ids it applies to, comma separated */
    public String positionIdsStr;
    public String problemCode;
    public String problemContent;
    public String problemLevelName;
    public String problemTypeName;
}
