/*
 * Carries one visit's survey both as read and as the user fills it in. The plan, customer and
 * house fields can only be read, while each answer holds the choice flag IsChecked and the typed
 * value ResultAnswerValue, which the screen sets. isNeedRed marks a question for the screen to
 * show in red.
 */
package com.brirador.delegate.bean.house_visit;

import java.util.List;

/**
 * 一次客户回访的调查主题 (6804): 调查方案, 客户, 房屋与各题目. 题型 QuestionKind: 1 单选, 2 多选, 其他为填写
 * (每个答案填一个值); 6 可不答.
 */
public class HouseVisitTopicBean {
    private String SurveyPlanName;
    private String CustomerName;
    private String MobilePhone;
    private String HouseName;
    private List<QuestionDetailListBean> QuestionDetailList;

    public String getSurveyPlanName() {
        return SurveyPlanName;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public String getHouseName() {
        return HouseName;
    }

    public List<QuestionDetailListBean> getQuestionDetailList() {
        return QuestionDetailList;
    }

    /**
     * One question with its answers; QuestionKind decides whether the answers are picked through
     * IsChecked or filled in through ResultAnswerValue.
     */
    public static class QuestionDetailListBean {
        private int QuestionID;
        private String QuestionName;
        private int QuestionKind;
        private List<AnswerDetailListBean> AnswerDetailList;
        // 提交时未答, 界面标红
        private boolean isNeedRed;

        public int getQuestionID() {
            return QuestionID;
        }

        public String getQuestionName() {
            return QuestionName;
        }

        public int getQuestionKind() {
            return QuestionKind;
        }

        public List<AnswerDetailListBean> getAnswerDetailList() {
            return AnswerDetailList;
        }

        public boolean isNeedRed() {
            return isNeedRed;
        }

        /**
         * The only setter on a question: it stays false until the screen finds the question
         * unanswered on submit.
         */
        public void setIsNeedRed(boolean isNeedRed) {
            this.isNeedRed = isNeedRed;
        }

        public static class AnswerDetailListBean {
            private int AnswerID;
            private String AnswerName;
            // 1 已选
            private int IsChecked;
            private String ResultAnswerValue;

            public int getAnswerID() {
                return AnswerID;
            }

            public String getAnswerName() {
                return AnswerName;
            }

            public int getIsChecked() {
                return IsChecked;
            }

            /**
             * 1 marks the answer as chosen; the field starts at 0 until it is set.
             */
            public void setIsChecked(int isChecked) {
                IsChecked = isChecked;
            }

            public String getResultAnswerValue() {
                return ResultAnswerValue;
            }

            /**
             * Used by the fill-in question kinds, where each answer takes one typed value.
             */
            public void setResultAnswerValue(String resultAnswerValue) {
                ResultAnswerValue = resultAnswerValue;
            }
        }
    }
}
