package com.brirador.delegate.bean.learn;

import java.io.Serializable;
import java.util.List;

/**
 * A lesson with its courses; numbers come as text from the learning service.
 */
public class LearnCourseBean implements Serializable {
    public String lessonID;
    public String lessonName;
    public String lessonDepict;
    public String lessonScore;
    /** minutes the lesson asks for; empty for no limit */
    public String lessonAttendScore;
    public String attendScore;
    public String studiesMinute;
    public String beginDate;
    public String endDate;
    public List<LearnCourseDetailBean> tRCourse;
}
