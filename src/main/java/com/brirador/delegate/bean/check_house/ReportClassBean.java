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
}
