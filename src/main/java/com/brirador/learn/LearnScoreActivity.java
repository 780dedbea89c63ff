package com.brirador.learn;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.learn.LearnExamBean;
import com.brirador.delegate.bean.learn.LearnExamQuestionBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.XTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the result of one finished exam. It requests the score detail for the exam id taken from
 * its intent, then fills the summary views and a grid with one numbered cell per question. Each
 * cell is coloured by whether its question was answered correctly, and tapping it opens
 * LearnExamActivity with that question as JSON. If the presenter reports no permission, a dialog
 * closes the screen once it is confirmed.
 */
public class LearnScoreActivity extends BaseActivity implements LearnScoreContract.View {

    public static final String EXTRA_EXAM_ID = "extra_exam_id";

    ImageView ivScoreResult;
    TextView tvExamTime;
    TextView tvScore;
    TextView tvLeftProblem;
    TextView tvExamName;
    TextView tvBeginTime;
    TextView tvEndTime;
    TextView tvProblemCount;
    TextView tvTotalScore;
    TextView tvPassScore;
    TextView tvExamRemark;
    RecyclerView recyclerView;

    @InjectPresenter
    private LearnScorePresenter mPresenter;

    /**
     * initView replaces this empty default with the intent extra, which is null when the extra is
     * absent.
     */
    private String mExamId = "";
    private LearnExamBean mExamBean;

    @Override
    protected void initView() {
        setFullScreen();
        setStatusBar(0, true);

        mExamId = getIntent().getStringExtra(EXTRA_EXAM_ID);
    }

    @Override
    protected void initData() {
        showLoading();
        mPresenter.loadScoreDetail(mExamId, LocalManager.getInstance().getV8UserId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_score;
    }

    @Override
    public void onLoadScoreSuccess(LearnExamBean examBean) {
        this.mExamBean = examBean;
        // This starts false, so any failed comparison below shows the not-pass image.
        boolean pass = false;
        try {
            // Pass means reaching the pass score. Example: totalScore "60" with passScore "60" shows
            // pass, and "59.5" shows not-pass. A null or unparsable value throws, is caught, and
            // leaves pass false.
            pass = Float.parseFloat(mExamBean.totalScore) >= Float.parseFloat(mExamBean.passScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivScoreResult.setImageResource(pass ? R.drawable.lc_score_pass : R.drawable.lc_score_no_pass);
        tvExamTime.setText(mExamBean.examTime);
        tvScore.setText(mExamBean.totalScore);
        tvLeftProblem.setText(mExamBean.errorNum);

        tvExamName.setText(mExamBean.testPaperName);
        tvBeginTime.setText(mExamBean.examBeginDate);
        tvEndTime.setText(mExamBean.examEndDate);
        // The counts and scores are shown with a fixed unit suffix, and an empty introduction
        // shows a fixed placeholder instead.
        tvProblemCount.setText(mExamBean.totalQuestion + "题");
        tvTotalScore.setText(mExamBean.totalPaperScore + "分");
        tvPassScore.setText(mExamBean.passScore + "分");
        tvExamRemark.setText(TextUtils.isEmpty(mExamBean.paperIntroduction) ? "无" : mExamBean.paperIntroduction);

        // The grid has six cells per row, so 14 questions fill two full rows and two cells of a
        // third.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 6));
        // Flattens every group's questions into one list in group order, so numbering runs on
        // across groups. For example, two groups of 3 give cells 1 to 6.
        List<LearnExamQuestionBean.QuestionBean> list = new ArrayList<>();
        for (LearnExamQuestionBean questionBean : mExamBean.trainingExamContentList) {
            list.addAll(questionBean.question);
        }
        recyclerView.setAdapter(new SimpleRecyclerAdapter<LearnExamQuestionBean.QuestionBean>(mContext, list, R.layout.adapter_score_item) {
            @Override
            protected void convert(ViewHolder holder, LearnExamQuestionBean.QuestionBean bean, int position) {
                XTextView tvScore = (XTextView) holder.getView(R.id.tv_score);
                // The cell shows its one-based position, not any id from the question.
                tvScore.setText((position + 1) + "");
                // Only the string "1" counts as correct. Null, empty or any other value gets the
                // not-pass colours and icon.
                if (!TextUtils.isEmpty(bean.isCorrect) && bean.isCorrect.equals("1")) {
                    tvScore.setBorderColor(getResources().getColor(R.color.lc_color_pass));
                    tvScore.setTextColor(getResources().getColor(R.color.lc_color_pass));
                    holder.setImageRes(R.id.iv_score, R.drawable.lc_score_right);
                } else {
                    tvScore.setBorderColor(getResources().getColor(R.color.lc_color_not_pass));
                    tvScore.setTextColor(getResources().getColor(R.color.lc_color_not_pass));
                    holder.setImageRes(R.id.iv_score, R.drawable.lc_score_left);
                }
                tvScore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, LearnExamActivity.class);
                        // list.get(position) is the same question bound to this cell, and it is
                        // sent whole as JSON under the key "extra_exam".
                        intent.putExtra("extra_exam", JSON.toJSONString(list.get(position)));
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onLoadScoreNoPermission() {
        // Confirming dismisses the dialog and closes this screen through AppManager.
        DialogManager.getInstance().showWOConfirmDialog(mContext, "该成绩不允许查看", "确定", "", false, (dialog, view) -> {
            dialog.dismiss();
            AppManager.getInstance().detachLastActivity();
        });
    }
}
