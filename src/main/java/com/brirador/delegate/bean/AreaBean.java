/*
 * Holds one area record and hands its AreaName to the picker library as the row text.
 */
package com.brirador.delegate.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class AreaBean implements IPickerViewData {
    public String AreaCode;
    public String AreaName;
    public String ParentAreaCode;

    @Override
    public String getPickerViewText() {
        return AreaName;
    }
}
