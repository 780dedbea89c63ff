/*
 * A course category's id and name, kept as a serializable bean.
 */
package com.brirador.delegate.bean.learn;

import java.io.Serializable;

/**
 * A course category.
 */
public class LearnCourseTypeBean implements Serializable {
    public String classID;
    public String className;
}
