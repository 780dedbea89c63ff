/*
 * Names one discount type by numeric ID and display name; it can be built empty, from explicit
 * values, or from a dictionary item.
 */
package com.brirador.wygljava.agent.data.entity.charge;

/*
 * 减免项
 */
public class ChargeDiscountItemE {

    public long DiscountTypeID;//: 1,
    public String DiscountTypeName;//:  固定减免

    public ChargeDiscountItemE()
    {

    }

    /**
     * Long.parseLong throws NumberFormatException when the item code is null or not a whole
     * number.
     */
    public ChargeDiscountItemE(ChargeDiscountItemV10E data)
    {
        this.DiscountTypeID = Long.parseLong(data.dictionaryitemItemcode);
        this.DiscountTypeName = data.dictionaryitemItemname;
    }

    public ChargeDiscountItemE(long discountTypeID,String discountTypeName)
    {
        this.DiscountTypeID = discountTypeID;
        this.DiscountTypeName = discountTypeName;
    }
}
