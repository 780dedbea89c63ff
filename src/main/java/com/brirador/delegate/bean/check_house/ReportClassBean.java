package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * A node of the problem classification tree.
 */
public class ReportClassBean implements Serializable {
    public long id;
    public long parentId;
    public String serviceTypename;
    public String ancestorName;
    /** The node's depth: offline work lists the top classes (2) first, down to a leaf. */
    public int layerId;
    /** 1 for a leaf, a class a problem is recorded under */
    public int isLeaf;
    /** The parts (positions) a leaf belongs to, as ",601,602,". */
    public String positionIdsStr;
    public int deilverType;
}
