/*
 * Serializable pair of a preference field name and an untyped value; the no-argument constructor
 * leaves both null, and the setters replace them.
 */
package com.brirador.wygljava.activity.newView2025.Util;

import java.io.Serializable;

/**
 * SharedPreferences 的一项: 字段名与值.
 */
public class NSSPEntity implements Serializable {
    private String fieldName;
    /**
     * Held as Object, so readers must cast it to the stored type.
     */
    private Object value;

    public NSSPEntity() {
    }

    public NSSPEntity(String fieldName, Object value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
