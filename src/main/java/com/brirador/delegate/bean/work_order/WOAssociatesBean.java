package com.brirador.delegate.bean.work_order;

import java.io.Serializable;

/**
 * A user who assists on a work order.
 */
public class WOAssociatesBean implements Serializable {
}
