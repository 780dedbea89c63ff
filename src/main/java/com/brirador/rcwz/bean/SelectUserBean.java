/*
 * One department's id and name; the id is text, not a number.
 */
package com.brirador.rcwz.bean;

import java.io.Serializable;

/**
 * 部门树中的一个部门
 */
public class SelectUserBean implements Serializable {

    public String DepartmentID;
    public String DepartmentName;
}
