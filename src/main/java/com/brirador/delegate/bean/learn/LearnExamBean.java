package com.brirador.delegate.bean.learn;

import java.io.Serializable;
import java.util.List;

/**
 * An exam paper, or a sitting of it with its score; numbers come as text.
 */
public class LearnExamBean implements Serializable {
    public String uID;
    public String testPaperName;
    public String paperIntroduction;
    public String examBeginDate;
    public String examEndDate;
    /** minutes */
    public String examTime;
    public String totalQuestion;
    public String totalPaperScore;
    public String passScore;
    public String totalScore;
    public String errorNum;
    public List<LearnExamQuestionBean> trainingExamContentList;
}
