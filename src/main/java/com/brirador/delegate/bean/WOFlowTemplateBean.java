/*
 * Describes one template field: its alias, required flag, default value, kind, an option map keyed
 * by integer, and the value picked for upload; toString prints every field except uploadStr.
 */
package com.brirador.delegate.bean;

import java.io.Serializable;
import java.util.Map;

public class WOFlowTemplateBean implements Serializable {

    public String fieldAlias;       //控件名称
    /**
     * isRequired, isStatic and isEnable are ints rather than booleans and default to 0.
     */
    public int isRequired;       //是否必选
    public int isStatic;
    public String fieldName;
    public int orderId;
    public String defaultValue;   //默认值
    public int fieldKind;
    public int templateId;
    public int isEnable;
    public long organizationId;
    public String createDatetime;
    public String createUsername;
    /**
     * Maps integer keys to display strings; it stays null until set, and toString prints it
     * through the map's own toString.
     */
    public Map<Integer, String> valueList;
    public int    id;
    public int    enterpriseId;
    public String fieldNameEn;
    public String tableLab;
    public String showValue;
    /**
     * Starts at -1 rather than Java's default 0, so a new instance does not match a test for 0.
     */
    public long   uploadValue = -1;
    public String uploadStr;


    @Override
    public String toString() {
        return "WOFlowTemplateBean{" +
                "fieldAlias='" + fieldAlias + '\'' +
                ", isRequired=" + isRequired +
                ", isStatic=" + isStatic +
                ", fieldName='" + fieldName + '\'' +
                ", orderId=" + orderId +
                ", defaultValue='" + defaultValue + '\'' +
                ", fieldKind=" + fieldKind +
                ", templateId=" + templateId +
                ", isEnable=" + isEnable +
                ", organizationId=" + organizationId +
                ", createDatetime='" + createDatetime + '\'' +
                ", createUsername='" + createUsername + '\'' +
                ", valueList=" + valueList +
                ", id=" + id +
                ", enterpriseId=" + enterpriseId +
                ", fieldNameEn='" + fieldNameEn + '\'' +
                ", tableLab='" + tableLab + '\'' +
                ", showValue='" + showValue + '\'' +
                ", uploadValue=" + uploadValue +
                '}';
    }
}
