/*
 * A store house's numeric id and its name for display.
 */
package com.brirador.delegate.bean.work_order.material;

import java.io.Serializable;

/**
 * A material store house.
 */
public class WOWarehouseBean implements Serializable {
    public long storeHouseId;
    public String storeHouseName;
}
