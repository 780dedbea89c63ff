package com.brirador.delegate.bean.work_order;

import java.io.Serializable;

/**
 * A work order style (WOStyleType id) the user may create.
 */
public class WOStyleBean implements Serializable {
    public int styleId;
}
