/*
 * Lists inspection problems for the stored user in the status passed by Intent, with paged
 * pull-to-refresh and load-more. mPageNum, inherited along with mPageSize, is the next page to
 * request. Refreshing or returning from a successful submission resets it to 0, and
 * onLoadProblemSuccess then replaces or appends rows and increments it. Tapping a row opens the
 * detail screen for that problem with the same status and waits for its result.
 */
package com.brirador.wygljava.activity.undertake;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.adapter.recycler.decoration.DefaultItemDecoration;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

public class UndertakeProblemListActivity extends BaseActivity
        implements UndertakeProblemListContract.View {

    /**
     * onActivityResult reloads the list only when a screen opened with this request code returns
     * RESULT_OK.
     */
    private static final int RESULT_OPERATE_SUCCESS = 100;  //打开整改或复检页面的requestCode

    /**
     * The detail screen reads this key too and picks rectification or recheck mode from it.
     */
    public static final String EXTRA_STATUS = "extra_status";

    @InjectPresenter
    private UndertakeProblemListPresenter mPresenter;

    CommonTitleView titleView;
    XRecyclerView recyclerView;

    private int mStatus = 0;    //当前问题单状态
    private List<UndertakeProblemBean> mProblemList = new ArrayList<>();
    private SimpleRecyclerAdapter<UndertakeProblemBean> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_undertake_problem_list;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        recyclerView = findViewById(R.id.recycler_view);
        mStatus = this.getIntent().getIntExtra(EXTRA_STATUS, mStatus);
        // Starting at page 0 makes the first result replace the list rather than append to it.
        mPageNum = 0;

        setStatusBar(getResources().getColor(R.color.main_color), true);
        titleView.setTitle("问题单列表");
        initAdapter();
    }

    private void initAdapter() {
        initXRecyclerView(recyclerView, RecyclerView.VERTICAL, REFRESH_ALL);
        recyclerView.addItemDecoration(new DefaultItemDecoration(mContext, RecyclerView.VERTICAL, getResources().getColor(R.color.common_bg), DensityUtil.dp2px(mContext, 6)));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes onLoadProblemSuccess clear the old rows before adding the
                // new ones.
                mPageNum = 0;
                loadUndertakeRectify();
            }

            @Override
            public void onLoadMore() {
                // Requests the current mPageNum, which was already advanced after the previous
                // successful page.
                loadUndertakeRectify();
            }
        });

        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<UndertakeProblemBean>(mContext, mProblemList, R.layout.adapter_undertake_problem) {
            @Override
            protected void convert(ViewHolder holder, UndertakeProblemBean problemBean, int position) {
                // Shows the row's number (from 1, as the check-house problem list), not the problem ID.
                holder.setText(R.id.tv_id, position + 1);
                holder.setText(R.id.tv_problem_state, problemBean.ProblemStatusText)
                        .setBackgroundColor(UIUtil.getColor(R.color.main_color));
                holder.setText(R.id.tv_problem_name, problemBean.ItemName);
                XTextView tvPositionAndType = holder.getView(R.id.tv_position_and_type);
                tvPositionAndType
                        .setTagText("承接查验");
                tvPositionAndType.setText(problemBean.CheckPosition);

                XTextView tvUsernameAndTime = holder.getView(R.id.tv_username_and_time);
                tvUsernameAndTime
                        .setText(problemBean.UserName);
                tvUsernameAndTime.setTagText(problemBean.CheckDate);
                holder.setText(R.id.tv_plan_name, problemBean.ScheduleName);

            }
        });
        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
        mAdapter.setEmptyText("暂无问题单");
        mAdapter.setOnItemClickListener((view, holder, position) -> {
            Intent i = new Intent(mContext, UndertakeProblemDetailActivity.class);
            // The click position is one higher than the index in mProblemList, so the first row
            // (position 1) maps to index 0.
            i.putExtra(UndertakeProblemDetailActivity.EXTRA_NO, mProblemList.get(position - 1).ID);
            i.putExtra(EXTRA_STATUS, mStatus);
            startActivityForResult(i, RESULT_OPERATE_SUCCESS);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the list as it is.
        if (requestCode == RESULT_OPERATE_SUCCESS && resultCode == Activity.RESULT_OK){
            //刷新页面
            mPageNum = 0;
            loadUndertakeRectify();
        }
    }

    @Override
    protected void initData() {
        loadUndertakeRectify();
    }

    private void loadUndertakeRectify() {
        showLoading();
        // Sends the stored user ID, the status filter and the paging values; the presenter reports
        // back through onLoadProblemSuccess.
        mPresenter.loadUndertakeRectifyList(LocalStoreSingleton.getInstance().getUserId(), mStatus, mPageNum, mPageSize);
    }

    @Override
    public void onLoadProblemSuccess(List<UndertakeProblemBean> problemList) {
        // Only page 0 ends the refresh animation and drops the old rows.
        if (mPageNum == 0) {
            recyclerView.refreshComplete();
            mProblemList.clear();
        }
        mProblemList.addAll(problemList);
        // A short page ends paging. For example, with a page size of 10, a page of 7 problems
        // turns load-more off, while a full page of 10 leaves it on.
        if (problemList.size() < mPageSize){
            recyclerView.setNoMore(true);
        } else {
            recyclerView.loadMoreComplete();
        }
        mAdapter.notifyDataSetChanged();
        // Advanced after every successful load, including a short last page.
        mPageNum++;
    }
}
