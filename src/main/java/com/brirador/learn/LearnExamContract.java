/*
 * Defines the exam screen contract: the presenter starts and submits an exam for a lesson and
 * user, and the view is called back with the loaded exam, a notice that no exam is needed, or
 * completion.
 */
package com.brirador.learn;

import com.brirador.delegate.base.BaseView;
import com.brirador.delegate.bean.learn.LearnExamBean;

import java.util.List;
import java.util.Map;

class LearnExamContract {

  public interface View extends BaseView {

    void onLoadExamSuccess(LearnExamBean bean);

    void onLoadExamNoPermission();

    void onFinishExamSuccess(List<LearnExamBean> exams);
  }

  public interface Presenter {

    //开始考试(LessonID,V8UserID)
    void startLearnExam(String lessonId, long userId);

    //考试完成(LessonID,V8UserID,TesterAnswers)
    void finishLearnExam(String lessonId, long userId, List<Map<String, Object>> resultList);
  }

}
