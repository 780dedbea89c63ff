/*
 * Renders one survey question per row. The title is numbered from the row position and turns red
 * when the question is flagged, and the answers are rebuilt as views below it. Checked answers and
 * typed values are written straight into the answer beans, so the bean list itself holds the
 * user's answers. A change made by setSurveyStatus takes effect on the next render.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean.QuestionDetailListBean;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean.QuestionDetailListBean.AnswerDetailListBean;
import com.brirador.wygljava.R;

import java.util.List;

/**
 * 回访调查的题目: 单选 (题型 1) 与多选 (2) 的答案可勾选, 其他题型每个答案填一个值. 未答而提交的题目标题标红;
 * 已拜访的调查只读.
 */
public class HouseVisitSurveyAdapter extends SimpleListAdapter<QuestionDetailListBean> {
    private final Context mContext;
    private boolean mReadOnly;

    public HouseVisitSurveyAdapter(Context context, List<QuestionDetailListBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
        mContext = context;
    }

    public void setSurveyStatus(String surveyStatus) {
        // Only an exact match of the visited status disables input; a null or any other status
        // leaves the survey editable.
        mReadOnly = "已拜访".equals(surveyStatus);
    }

    @Override
    protected void convert(ViewHolder holder, final QuestionDetailListBean question, int position) {
        TextView tvQuestion = holder.getView(R.id.tv_question);
        tvQuestion.setText((position + 1) + ". " + question.getQuestionName());
        tvQuestion.setTextColor(mContext.getResources().getColor(question.isNeedRed() ? R.color.red : R.color.color_gray_3));
        LinearLayout llAnswers = holder.getView(R.id.ll_answers);
        // Rows are recycled, so answer views built for an earlier question are removed before this
        // question's views are added.
        llAnswers.removeAllViews();
        if (question.getAnswerDetailList() == null) {
            return;
        }
        for (final AnswerDetailListBean answer : question.getAnswerDetailList()) {
            if (question.getQuestionKind() == 1 || question.getQuestionKind() == 2) {
                CheckBox checkBox = new CheckBox(mContext);
                checkBox.setText(answer.getAnswerName());
                checkBox.setChecked(answer.getIsChecked() == 1);
                checkBox.setEnabled(!mReadOnly);
                checkBox.setOnClickListener(v -> {
                    boolean checked = ((CheckBox) v).isChecked();
                    // Single choice: every answer is cleared first, then the tapped one gets its
                    // new state, so at most one stays checked. Tapping the checked box again
                    // unchecks it and leaves none checked. notifyDataSetChanged redraws the rows
                    // so the other boxes show the cleared state.
                    if (question.getQuestionKind() == 1) {
                        for (AnswerDetailListBean other : question.getAnswerDetailList()) {
                            other.setIsChecked(0);
                        }
                    }
                    answer.setIsChecked(checked ? 1 : 0);
                    notifyDataSetChanged();
                });
                llAnswers.addView(checkBox);
            } else {
                TextView tvName = new TextView(mContext);
                tvName.setText(answer.getAnswerName());
                llAnswers.addView(tvName);
                EditText etValue = new EditText(mContext);
                // The stored value is set before the watcher is attached, so filling the field
                // does not write back; every later edit is copied into the answer bean at once.
                etValue.setText(answer.getResultAnswerValue());
                etValue.setEnabled(!mReadOnly);
                etValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        answer.setResultAnswerValue(s.toString());
                    }
                });
                llAnswers.addView(etValue);
            }
        }
    }
}
