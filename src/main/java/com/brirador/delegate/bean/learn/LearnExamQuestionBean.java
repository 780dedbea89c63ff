/*
 * Holds one group of exam questions of the same kind, each with its options, its standard and
 * given answers, and a list that collects what the user picks or writes.
 */
package com.brirador.delegate.bean.learn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷中的一组题目（同一题型）
 */
public class LearnExamQuestionBean implements Serializable {

    public String kindName;//题型名称
    public List<QuestionBean> question;

    public static class QuestionBean implements Serializable {
        public String iD;
        public String questionKind;//1单选 2多选 3判断 其他为问答
        public String questionKindName;
        public String questionContent;
        public String answer;//标准答案
        public String testerAnswer;//考生答案，多个用逗号分隔
        public String isCorrect;//1 正确
        public List<ItemBean> item;
        /**
         * 作答结果：选择题为选项iD，问答题为一条文字
         */
        public List<String> checkResult = new ArrayList<>();

        /**
         * One option of a choice question; its iD is what checkResult holds when the option is
         * picked.
         */
        public static class ItemBean implements Serializable {
            public String iD;
            public String questionContent;
        }
    }
}
