/*
 * Shows two fixed sections, in-progress exams and then score results, each as an outer row holding
 * its own nested list of exam entries. Loading starts from initData, from pull-to-refresh, or when
 * a launched exam or score screen returns RESULT_OK, and each start goes through showLoading and
 * then the presenter. The presenter answers with onLoadScoreAndExamSuccess, which refills the two
 * shared lists that the nested adapters read and then redraws the outer list. On failure,
 * showErrorMsg only ends the refresh animation after the base handling.
 */
package com.brirador.learn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.adapter.recycler.ItemViewDelegate;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.learn.LearnExamBean;
import com.brirador.delegate.utils.DateUtils;
import com.brirador.learn.LearnExamActivity;
import com.brirador.learn.LearnScoreActivity;
import com.brirador.learn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的-考试中心
 */
public class LearnMineExamFragment extends BaseFragment implements LearnMineExamContract.View {

    /**
     * Request code shared by the exam and score screens, so onActivityResult reloads after either
     * one returns RESULT_OK.
     */
    private static final int RESULT_EXAM_SUCCESS = 1001;

    /**
     * Outer list; it is used in initView without being assigned here, so it must be bound before
     * initView runs.
     */
    XRecyclerView recyclerView;

    @InjectPresenter
    private LearnMineExamPresenter mPresenter;

    /**
     * Each constant is one outer row, and its name is the section title shown in tv_item_type.
     */
    enum ItemType {
        DuringTheExamination("正在考试"),
        ViewPerformance("查看成绩");

        public String name;

        ItemType(String name) {
            this.name = name;
        }
    }

    private MultiRecyclerAdapter<ItemType> mAdapter;

    /**
     * Fixed-size list built from values(), so the outer list always has exactly these two rows in
     * declaration order, whatever data arrives.
     */
    private List<ItemType> mTypeList = Arrays.asList(ItemType.values());

    /**
     * These list objects are handed by reference to the nested adapters, so they are refilled in
     * place; assigning new lists would leave the nested adapters on stale data.
     */
    private List<LearnExamBean> mScoreList = new ArrayList<>();
    private List<LearnExamBean> mExamList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_mine_exam;
    }

    @Override
    protected void initView() {
        initAdapter();
    }

    private void initAdapter() {
        initXRecyclerView(recyclerView, 1, 1);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadScoreAndExam();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // mAdapter is assigned inline so onLoadScoreAndExamSuccess can call notifyDataSetChanged
        // on it later.
        recyclerView.setAdapter(mAdapter = new MultiRecyclerAdapter<ItemType>(mContext, mTypeList)
                .addItemViewDelegate(new ItemViewDelegate<ItemType>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.adapter_learn_exam_wrapper;
            }

            @Override
            public boolean isForViewType(ItemType type, int position) {
                // Only the in-progress row uses this delegate; the second delegate takes
                // ViewPerformance, so each enum value maps to exactly one delegate.
                return type == ItemType.DuringTheExamination;
            }

            @Override
            public void convert(ViewHolder holder, ItemType itemType, int position) {
                holder.setText(R.id.tv_item_type, itemType.name);
                // The inner list gets a new single-column layout and adapter on every bind, so a
                // rebind after notifyDataSetChanged shows the refilled mExamList.
                RecyclerView recyclerView = holder.getView(R.id.recycler_view);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                recyclerView.setAdapter(new SimpleRecyclerAdapter<LearnExamBean>(mContext, mExamList, R.layout.adapter_learn_exam_detail) {

                    @Override
                    protected void convert(ViewHolder holder, LearnExamBean item, int position) {
                        holder.setText(R.id.tv_course_name, item.testPaperName);
                        holder.setImageRes(R.id.iv_course, R.drawable.lc_course_exam);
                        holder.setVisible(R.id.iv_arrow, View.VISIBLE);

                        StringBuffer buffer = new StringBuffer();
                        // Example: examTime 60 gives info text of 有效期, the short end date, then "
                        // | 答题时间60分钟".
                        buffer.append("有效期").append(DateUtils.convert2Short(item.examEndDate)).append(" | ");
                        buffer.append("答题时间").append(item.examTime).append("分钟");
                        holder.setText(R.id.tv_course_info, buffer.toString());

                        holder.getConvertView().setOnClickListener(view -> {
                            Intent intent = new Intent(mContext, LearnExamActivity.class);
                            // The exam id goes under extra_exam_id; the score rows use the same
                            // key for LearnScoreActivity.
                            intent.putExtra("extra_exam_id", item.uID);
                            startActivityForResult(intent, RESULT_EXAM_SUCCESS);
                        });
                    }
                });
            }
        }).addItemViewDelegate(new ItemViewDelegate<ItemType>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.adapter_learn_exam_wrapper;
            }

            @Override
            public boolean isForViewType(ItemType type, int position) {
                return type == ItemType.ViewPerformance;
            }

            @Override
            public void convert(ViewHolder holder, ItemType itemType, int position) {
                holder.setText(R.id.tv_item_type, itemType.name);
                RecyclerView recyclerView = holder.getView(R.id.recycler_view);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                recyclerView.setAdapter(new SimpleRecyclerAdapter<LearnExamBean>(mContext, mScoreList, R.layout.adapter_learn_exam_detail) {

                    @Override
                    protected void convert(ViewHolder holder, LearnExamBean item, int position) {
                        holder.setText(R.id.tv_course_name, item.testPaperName);
                        // The gray icon sets finished exams apart from the colored icon used in
                        // the exam rows.
                        holder.setImageRes(R.id.iv_course, R.drawable.lc_course_exam_gray);
                        holder.setVisible(R.id.iv_arrow, View.VISIBLE);

                        StringBuffer buffer = new StringBuffer();
                        // Example: totalPaperScore 100 and totalScore 85 give 总分100分 | 得分85分.
                        buffer.append("总分").append(item.totalPaperScore).append("分").append(" | ");
                        buffer.append("得分").append(item.totalScore).append("分");
                        holder.setText(R.id.tv_course_info, buffer.toString());

                        holder.getConvertView().setOnClickListener(view -> {
                            Intent intent = new Intent(mContext, LearnScoreActivity.class);
                            intent.putExtra("extra_exam_id", item.uID);
                            startActivityForResult(intent, RESULT_EXAM_SUCCESS);
                        });
                    }

                });
            }
        }));
    }

    @Override
    protected void initData() {
        loadScoreAndExam();
    }

    /**
     * Every load path comes through here, so loading is shown before the presenter is asked; the
     * presenter closes it on both success and failure.
     */
    private void loadScoreAndExam() {
        showLoading();
        mPresenter.loadScoreAndExam();
    }

    @Override
    public void showErrorMsg(String msg) {
        super.showErrorMsg(msg);
        // Stops the pull-to-refresh spinner on failure, as the success path does; the lists keep
        // their previous contents.
        recyclerView.refreshComplete();
    }

    @Override
    public void onLoadScoreAndExamSuccess(List<LearnExamBean> scoreList, List<LearnExamBean> examList) {
        // Clear then addAll keeps the same list objects the nested adapters hold, and
        // notifyDataSetChanged rebinds both rows, which rebuilds their inner adapters.
        recyclerView.refreshComplete();
        mScoreList.clear();
        mExamList.clear();
        mScoreList.addAll(scoreList);
        mExamList.addAll(examList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the exam or score screen reloads; any other result leaves
        // the lists as they are.
        if (requestCode == RESULT_EXAM_SUCCESS && resultCode == Activity.RESULT_OK) {
            loadScoreAndExam();
        }
    }
}
