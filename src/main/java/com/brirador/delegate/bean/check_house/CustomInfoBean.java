package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * The customer of a house.
 */
public class CustomInfoBean implements Serializable {
    public int customerId;
    public String customerName;
    public String customerPhone;
}
