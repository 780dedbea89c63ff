package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * One acceptance batch of a project.
 */
public class BatchBean implements Serializable {
    public int id;
    public String batchName;
}
