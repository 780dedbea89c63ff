/*
 * An id and name pair; the empty constructor leaves id 0 and name null, and being Serializable
 * lets it go into an Intent or Bundle.
 */
package com.brirador.delegate.bean;

import java.io.Serializable;

/**
 * 通用的类型选项(id + 名称), 如驳回步骤
 */
public class TypeWrapperBean implements Serializable {
    public long id;
    public String name;

    public TypeWrapperBean() {
    }

    public TypeWrapperBean(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
