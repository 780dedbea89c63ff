package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * One acceptance batch of a project.
 */
public class BatchBean implements Serializable {
    public int id;
    public String batchName;
    /** 0 for a batch of the project; kept with the batch downloaded for offline work */
    public int parentId;
}
