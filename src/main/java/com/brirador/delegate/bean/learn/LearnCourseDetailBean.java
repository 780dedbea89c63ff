package com.brirador.delegate.bean.learn;

import java.io.Serializable;

/**
 * One course (page or video) of a lesson, and the study record it runs under.
 */
public class LearnCourseDetailBean implements Serializable {
    public String iD;
    public String courseName;
    public String htmlUrl;
    public String logID;
    public String studyID;
}
