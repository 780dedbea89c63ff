/*
 * Runs a timed exam screen. It fetches an exam, flattens its sections into one list of questions
 * shown one per page, and records the user's choices or typed answer on each question. It submits
 * them when time runs out or the user finishes. Without an exam id it instead shows one already
 * answered question read from the intent, read-only and with its standard answer. A Handler ticks
 * once per second to count down and refresh the time label; the leave and submit dialogs stop the
 * ticks, and choosing to continue restarts them.
 */
package com.brirador.learn;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.adapter.recycler.decoration.DefaultItemDecoration;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.learn.LearnExamBean;
import com.brirador.delegate.bean.learn.LearnExamQuestionBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.NoScrollViewPager;
import com.brirador.delegate.widget.XTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnExamActivity extends BaseActivity implements LearnExamContract.View {

  /**
   * Intent extra keys: with an exam id the screen loads and runs that exam; without one it expects
   * EXTRA_EXAM_ANSWER holding a single question as JSON.
   */
  public static final String EXTRA_EXAM_ID = "extra_exam_id";
  public static final String EXTRA_EXAM_ANSWER = "extra_exam";

  /**
   * Message code for the one-second countdown tick handled by mHandler.
   */
  private static final int COUNT_DOWN = 10;
  @BindView(R.id.title_view)
  CommonTitleView titleView;
  @BindView(R.id.tv_exam_time)
  XTextView tvExamTime;
  @BindView(R.id.tv_exam_count)
  XTextView tvExamCount;
  @BindView(R.id.view_pager)
  NoScrollViewPager viewPager;
  @BindView(R.id.tv_problem_prev)
  XTextView tvProblemPrev;
  @BindView(R.id.tv_problem_next)
  XTextView tvProblemNext;
  private LayoutInflater mInflater;
  private String mExamId = "";

  private PagerAdapter mAdapter;
  private LearnExamBean mExamBean;
  private List<LearnExamQuestionBean.QuestionBean> mProblemList = new ArrayList<>();
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == COUNT_DOWN) {
        // Dropping pending ticks first keeps a single tick chain alive even when a dialog restarts
        // the clock while another tick is still queued.
        mHandler.removeCallbacksAndMessages(null);
        // mCountDown is in seconds: 125 gives m = 2 and s = 5, each padded to two characters by
        // %2d.
        int m = mCountDown / 60;
        int s = mCountDown % 60;
        String txt = new StringBuffer()
            .append("剩余时间: ")
            .append(String.format("%2d", m)).append("分").append(String.format("%2d", s)).append("秒").toString();
        tvExamTime.setText(txt);
        // At zero the tick chain is not rescheduled; the dialog's only button submits the answers.
        if (mCountDown <= 0) {
          DialogManager.getInstance().showWOConfirmDialog(
              mContext,
              "考试时间已结束", "提交", "",
              false,
              (dialog, which) -> {
                dialog.dismiss();
                finishExam();
              });
        } else {
          mCountDown--;
          mHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
        }
      }
    }
  };
  /**
   * Remaining exam time in seconds, set from the exam's minutes in onLoadExamSuccess and
   * decremented once per tick.
   */
  private int mCountDown;

  private Drawable mDrawableNormal;
  private Drawable mDrawableChecked;
  /**
   * True in review mode: answers cannot change, timer and navigation are hidden, and back leaves
   * without asking.
   */
  private Boolean isCheckStyle = false;

  /**
   * Only SINGLE_CHOICE.kind is read through the enum; kinds "2" and "3" are compared as literal
   * strings in the page adapter.
   */
  private enum QuestionKind {
    SINGLE_CHOICE("1", "单选题"),
    MULTI_CHOICE("2", "多选题");

    public final String kind;
    public final String kindName;

    QuestionKind(String kind, String kindName) {
      this.kind = kind;
      this.kindName = kindName;
    }
  }

  @InjectPresenter
  private LearnExamPresenter mPresenter;

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed so the leave dialog, not the default finish, decides whether the exam is
    // abandoned.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      showClosePageTips();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void showClosePageTips() {
    // Ticks stop so the clock does not run while the prompt is open; continuing restarts them with
    // an immediate tick.
    mHandler.removeCallbacksAndMessages(null);
    if (isCheckStyle) {
      AppManager.getInstance().detachLastActivity();
      return;
    }
    DialogManager.getInstance().showWOConfirmDialog(
        mContext,
        "当前正在考试中,是否退出考试?", "继续考试", "退出",
        false,
        (dialog, which) -> {
          dialog.dismiss();
          //继续考试
          mHandler.sendEmptyMessage(COUNT_DOWN);
        },
        (dialog, which) -> {
          //退出考试
          AppManager.getInstance().detachLastActivity();
        });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_learn_exam;
  }

  @Override
  protected void initView() {
    setFullScreen();
    setStatusBar(0, true);

    titleView.setBackClickListener(v -> {
      //退出界面
      showClosePageTips();
    });

    mExamId = getIntent().getStringExtra(EXTRA_EXAM_ID);
    isCheckStyle = false;
    // A missing or empty exam id switches the screen to review mode.
    if (TextUtils.isEmpty(mExamId)) {
      //没有examId时为查看模式
      //直接从Extra中取出题目
      isCheckStyle = true;
      String answerJson = getIntent().getStringExtra(EXTRA_EXAM_ANSWER);
      mProblemList.clear();
      mProblemList.add(JSON.parseObject(answerJson, LearnExamQuestionBean.QuestionBean.class));
      //隐藏答题点和时间
      tvProblemPrev.setVisibility(View.GONE);
      tvProblemNext.setVisibility(View.GONE);
      tvExamTime.setVisibility(View.GONE);
      tvExamCount.setVisibility(View.GONE);

      //回填考生答案
      String[] testerAnswers = mProblemList.get(0).testerAnswer.split(",");
      mProblemList.get(0).checkResult = new ArrayList<>(Arrays.asList(testerAnswers));
    }

    mDrawableNormal = getResources().getDrawable(R.drawable.lc_checkbox_normal);
    mDrawableChecked = getResources().getDrawable(R.drawable.lc_checkbox_check);
    // Bounds are set up front because setCompoundDrawables draws a drawable using its existing
    // bounds.
    mDrawableNormal.setBounds(0, 0, mDrawableNormal.getIntrinsicWidth(), mDrawableNormal.getIntrinsicHeight());
    mDrawableChecked.setBounds(0, 0, mDrawableChecked.getIntrinsicWidth(), mDrawableChecked.getIntrinsicHeight());

    mInflater = LayoutInflater.from(mContext);
    // Swiping is disabled so pages change only through the previous and next buttons, which also
    // refresh their own state.
    viewPager.setNoScroll(true);
    viewPager.setAdapter(mAdapter = new PagerAdapter() {

      @Override
      public int getCount() {
        return mProblemList.size();
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.layout_lc_problem_choice, container, false);

        TextView tvProblem = (TextView) view.findViewById(R.id.tv_problem);
        TextView tvAnswer = (TextView) view.findViewById(R.id.tv_answer);

        // Answers are written straight into this bean, so they survive the pager destroying and
        // recreating the page.
        LearnExamQuestionBean.QuestionBean bean = mProblemList.get(position);
        tvProblem.setText(Html.fromHtml(
            new StringBuffer()
                .append(position + 1).append("、")
                .append(bean.questionContent)
                .append("<font color='#999999' size='1'>")
                .append(" (").append(bean.questionKindName).append(")")
                .append("</font>")
                .toString()));

        // Review mode shows the standard answer under the question.
        if (isCheckStyle) {
          tvAnswer.setVisibility(View.VISIBLE);
          tvAnswer.setText("标准答案：" + bean.answer);
        } else {
          tvAnswer.setVisibility(View.GONE);
        }

        EditText et_content = (EditText) view.findViewById(R.id.et_content);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.addItemDecoration(
            new DefaultItemDecoration(mContext, LinearLayout.VERTICAL, Color.WHITE, DensityUtil.dp2px(mContext, 12)));

        // Kinds "1", "2" and "3" show a list of options; any other kind gets a free-text field.
        if (bean.questionKind.equals(QuestionKind.SINGLE_CHOICE.kind)
            || bean.questionKind.equals("2")
            || bean.questionKind.equals("3")) {
          et_content.setVisibility(View.GONE);
          recycler.setVisibility(View.VISIBLE);

          recycler.setAdapter(new SimpleRecyclerAdapter<LearnExamQuestionBean.QuestionBean.ItemBean>(mContext, bean.item,
              R.layout.adapter_learn_exam_choice) {
            @Override
            protected void convert(ViewHolder holder, LearnExamQuestionBean.QuestionBean.ItemBean entity, int position) {
              XTextView tvItem = (XTextView) holder.getView(R.id.tv_item);
              // Kinds "1" and "2" prefix options with letters, position + 65 mapping 0 to 'A', 1
              // to 'B', 2 to 'C'; kind "3" shows the option text alone.
              if (bean.questionKind.equals(QuestionKind.SINGLE_CHOICE.kind)
                  || bean.questionKind.equals("2")) {
                char flag = (char) (position + 65);
                tvItem.setText(flag + "、" + entity.questionContent);
              } else {
                tvItem.setText(entity.questionContent);
              }
              // Each bind first resets the row to the unchecked look, since a recycled holder may
              // still carry another option's checked styling.
              tvItem.setTextColor(getResources().getColor(R.color.color_gray_3));
              tvItem.setCompoundDrawables(mDrawableNormal, null, null, null);
              tvItem.setBorderColor(getResources().getColor(R.color.color_gray_E5));

              // An option counts as chosen when its iD is in checkResult.
              if (bean.checkResult.contains(entity.iD)) {
                tvItem.setTextColor(getResources().getColor(R.color.main_color));
                tvItem.setBorderColor(getResources().getColor(R.color.main_color));
                tvItem.setCompoundDrawables(mDrawableChecked, null, null, null);
              }
              holder.getConvertView().setOnClickListener(v -> {
                if (isCheckStyle) {
                  return;
                }
                // Tapping a chosen option unselects it; tapping another adds it, after clearing
                // the rest for kinds "1" and "3", so those keep at most one choice while kind "2"
                // can collect several.
                if (bean.checkResult.contains(entity.iD)) {
                  bean.checkResult.remove(entity.iD);
                } else {
                  // 单选清空数据
                  if (bean.questionKind.equals(QuestionKind.SINGLE_CHOICE.kind)
                      || bean.questionKind.equals("3")) {
                    bean.checkResult.clear();
                  }
                  bean.checkResult.add(entity.iD);
                }
                // Rebinding every row lets options cleared by a single-choice tap lose their
                // checked look too.
                notifyDataSetChanged();
              });
            }
          });
        } else {
          et_content.setVisibility(View.VISIBLE);
          // Text answers are read-only in review mode; a saved answer is the first entry of
          // checkResult.
          et_content.setEnabled(!isCheckStyle);
          recycler.setVisibility(View.GONE);
          if (bean.checkResult.size() > 0) {
            et_content.setText(bean.checkResult.get(0));
          }
          et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // Each edit replaces the stored text answer with one trimmed entry.
              bean.checkResult.clear();
              bean.checkResult.add(et_content.getText().toString().trim());
            }
          });
        }
        // The pager expects instantiateItem to add the view itself; returning the view as the page
        // key lets isViewFromObject compare by identity.
        container.addView(view);
        return view;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }
    });

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // The counter is 1-based: page index 2 of 10 questions shows 3/10.
        tvExamCount.setText(position + 1 + "/" + mProblemList.size());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    viewPager.setCurrentItem(0);
    updateMenuStatus();

    tvProblemPrev.setOnClickListener(v -> {
      viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
      updateMenuStatus();
    });
    tvProblemNext.setOnClickListener(v -> {
      // On the last question, next submits instead of moving on: the clock stops while asking, and
      // cancelling restarts it.
      if (viewPager.getCurrentItem() == mProblemList.size() - 1) {
        mHandler.removeCallbacksAndMessages(null);
        //提示
        DialogManager.getInstance().showWOConfirmDialog(
            mContext,
            "是否提交考试结果?", "确定", "取消",
            false,
            (dialog, which) -> {
              dialog.dismiss();
              finishExam();
            },
            (dialog, which) -> {
              dialog.dismiss();
              //继续考试
              mHandler.sendEmptyMessage(COUNT_DOWN);
            });
        return;
      }
      viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
      updateMenuStatus();
    });
  }

  /**
   * Builds one map per answered question with its id and its answers joined by commas; unanswered
   * questions are skipped, so the trailing-comma removal never runs on an empty buffer. For
   * checkResult [a, b] the buffer becomes "a,b," and then "a,b".
   */
  private void finishExam() {
    showLoading();
    List<Map<String, Object>> resultList = new ArrayList<>();
    for (LearnExamQuestionBean.QuestionBean bean : mProblemList) {
      if (bean.checkResult.isEmpty()) {
        continue;
      }
      Map<String, Object> map = new HashMap<>();
      map.put("TestPaperContentID", bean.iD);

      StringBuffer sb = new StringBuffer();
      for (String kid : bean.checkResult) {
        sb.append(kid).append(",");
      }
      sb.delete(sb.length() - 1, sb.length());
      map.put("Answer", sb.toString());

      resultList.add(map);
    }
    mPresenter.finishLearnExam(mExamId, LocalManager.getInstance().getV8UserId(), resultList);
  }

  /**
   * Resets both buttons to the active look, then greys out previous on the first page and relabels
   * next as the finish button on the last page.
   */
  private void updateMenuStatus() {
    tvProblemNext.setTextColor(getResources().getColor(R.color.main_color));
    tvProblemNext.setClickable(true);
    tvProblemNext.setBorderColor(getResources().getColor(R.color.main_color));
    tvProblemPrev.setTextColor(getResources().getColor(R.color.main_color));
    tvProblemPrev.setClickable(true);
    tvProblemPrev.setBorderColor(getResources().getColor(R.color.main_color));
    tvProblemNext.setText("下一题");

    if (viewPager.getCurrentItem() <= 0) {
      tvProblemPrev.setTextColor(Color.parseColor("#ABABAB"));
      tvProblemPrev.setClickable(false);
      tvProblemPrev.setBorderColor(Color.parseColor("#D7D7D7"));
    }
    if (viewPager.getCurrentItem() >= mProblemList.size() - 1) {
      tvProblemNext.setText("完成考试");
    }
  }

  @Override
  protected void initData() {
    // Review mode already has its question from the intent, so only exam mode asks the presenter.
    if (!isCheckStyle) {
      showLoading();
      mPresenter.startLearnExam(mExamId, LocalManager.getInstance().getV8UserId());
    }
  }

  @Override
  public void onLoadExamNoPermission() {
    //当前用户无需考试
    DialogManager.getInstance().showWOConfirmDialog(
        mContext,
        "该课程不需要考试", "确定", "",
        false,
        (dialog, which) -> {
          //退出
          AppManager.getInstance().detachLastActivity();
        });
  }

  @Override
  public void onLoadExamSuccess(LearnExamBean bean) {
    mExamBean = bean;
    mProblemList.clear();

    try {
      // examTime is in minutes and becomes seconds, so "30" gives 1800. If parsing fails
      // mCountDown keeps its earlier value, 0 on first load, and the first tick shows the time-up
      // dialog.
      mCountDown = Integer.parseInt(bean.examTime);
      mCountDown *= 60;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The first tick is sent at once so the label shows the full time before the one-second delays
    // begin.
    mHandler.sendEmptyMessage(COUNT_DOWN);

    // Questions from all sections are concatenated in order into the single paged list.
    for (LearnExamQuestionBean item : bean.trainingExamContentList) {
      mProblemList.addAll(item.question);
    }
    mAdapter.notifyDataSetChanged();

    updateMenuStatus();
    tvExamCount.setText((viewPager.getCurrentItem() + 1) + "/" + mProblemList.size());
  }

  @Override
  public void onFinishExamSuccess(List<LearnExamBean> exams) {

    ToastUtil.show("考试完成");
    // RESULT_OK tells the launching screen that the exam was submitted.
    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pending ticks are removed so the handler stops updating views after the screen is gone.
    mHandler.removeCallbacksAndMessages(null);
  }
}
