package com.brirador.delegate.bean.work_order;

import java.io.Serializable;

/**
 * A flow step a work order can be sent back to.
 */
public class WOStepBean implements Serializable {
    public long id;
    public String stepName;
}
