/*
 * Enumerates manufacturers, pairing each constant with a name string and an integer code.
 */
package com.brirador.delegate.bean;

public enum  ManufacturerType {

    GeTui ("GeTui", 1),

    DingDing("DingDing", 2),

    HuaWei("HuaWei", 3),

    XiaoMi("XiaoMi", 4),

    Oppo("Oppo", 5),

    Vivo("Vivo", 6),

    MeiZu("MeiZu", 7),

    /**
     * Codes run from 1 to 7 and then skip to 9, so no constant has code 8.
     */
    Honr ("Honr", 9);

    public String mManufacturerName;
    public int mManufacturerCode;

    ManufacturerType(String mManufacturerName, int mManufacturerCode) {
        this.mManufacturerName = mManufacturerName;
        this.mManufacturerCode = mManufacturerCode;
    }
}
