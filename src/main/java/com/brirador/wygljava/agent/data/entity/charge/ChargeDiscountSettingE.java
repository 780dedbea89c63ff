/*
 * Holds one discount setting: the item, the amount or rate, the averaging flag, the mode, and the
 * computed finalAmount. Instances are compared with a typed equals and copied with clone. The
 * static getDiscountMode reads the mode from stored app settings, not from any instance.
 */
package com.brirador.wygljava.agent.data.entity.charge;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.io.Serializable;

/*
 * 减免项设置
 */
public class ChargeDiscountSettingE implements Serializable,Cloneable{

    public static final int DISCOUNT_MODE_NORMAL = 1;//普通模式
    public static final int DISCOUNT_MODE_PARTIAL = 2;//部分减免

    public static final int DISCOUNT_TYPE_AMOUNT = 1;//金额减免
    public static final int DISCOUNT_TYPE_RATE = 2;//折扣减免

    public long DiscountItemID;// 1,
    public String DiscountTypeName;// "固定减免",
    public double DiscountRate;// 0,
    public double DiscountAmount;// 50,

    public int IsAverage;//平摊方式

    public long DiscountMode;//减免模式
    public long DiscountType;//减免类型:(1:固定,2:折扣)
    public double finalAmount;//最终折扣金额

    /**
     * This overload is chosen only when the argument's static type is ChargeDiscountSettingE. It
     * ignores DiscountMode and finalAmount, and this object's DiscountTypeName must be non-null.
     */
    public boolean equals(ChargeDiscountSettingE data)
    {
        return this.DiscountItemID == data.DiscountItemID &&
                this.DiscountType == data.DiscountType &&
                this.DiscountRate == data.DiscountRate &&
                this.DiscountAmount == data.DiscountAmount &&
                this.IsAverage == data.IsAverage &&
                this.DiscountTypeName.equals(data.DiscountTypeName);
    }

    /**
     * Shallow copy. Every field is a primitive or a String, so changes to the copy do not reach
     * the original.
     */
    @Override
    public ChargeDiscountSettingE clone() {
        ChargeDiscountSettingE data = null;
        try {
            data = (ChargeDiscountSettingE)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取减免模式
     */
    public static int getDiscountMode() {
        return LocalStoreSingleton.getInstance().getAppSettingByIndex(42);
    }
}
