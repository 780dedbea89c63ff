package com.brirador.delegate.bean.work_order;

import java.io.Serializable;

/**
 * A node of the work order type tree; isLeaf 1 for a type that can be chosen.
 */
public class WOClassifyBean implements Serializable {
    public long id;
    public String typeName;
    /** the path of the node's ancestors, for display */
    public String ancestorName;
    public int isLeaf;
}
