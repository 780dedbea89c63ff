/*
 * Shows one page of the learning centre: a horizontal strip of course classes above a
 * pull-to-refresh list of that class's courses. The arguments supply the page type and the class
 * list. The selected class is the index mCourseTypePos, shared by the strip, the drop-down grid
 * opened from the more button, and loadCourse. loadCourse requests courses for that class and the
 * page type's status, and onLoadCourseListSuccess refills mCourseList in place. Tapping a course
 * opens its detail screen, and a RESULT_OK return reloads the list.
 */
package com.brirador.learn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.adapter.recycler.decoration.DefaultItemDecoration;
import com.brirador.delegate.adapter.recycler.decoration.GridItemDecoration;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.learn.LearnCourseBean;
import com.brirador.delegate.bean.learn.LearnCourseTypeBean;
import com.brirador.delegate.pop.CustomPopWindow;
import com.brirador.delegate.widget.XTextView;
import com.brirador.learn.LearnCenterActivity;
import com.brirador.learn.LearnCourseInfoActivity;
import com.brirador.learn.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LearnCourseFragment extends BaseFragment implements LearnCourseContract.View {
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_COURSE = "extra_course";
    /**
     * Request code for the course detail screen; onActivityResult reloads only for this code
     * together with RESULT_OK.
     */
    private static final int RESULT_OPERATE_SUCCESS = 1001;
    @InjectPresenter
    private LearnCoursePresenter mPresenter;
    RelativeLayout rlIndicator;
    RecyclerView recyclerViewIndicator;
    ImageView ivIndicatorMore;
    XRecyclerView recyclerView;
    private LearnCenterActivity.PageType mPageType;
    /**
     * Filled once from the EXTRA_COURSE argument. It must hold at least one entry, because
     * loadCourse reads the entry at mCourseTypePos.
     */
    private List<LearnCourseTypeBean> mCourseTypeList = new ArrayList<>();
    private SimpleRecyclerAdapter<LearnCourseTypeBean> mIndicatorAdapter;
    private SimpleRecyclerAdapter<LearnCourseBean> mAdapter;
    /**
     * Cleared and refilled in place on each load; the click listener indexes into it.
     */
    private List<LearnCourseBean> mCourseList = new ArrayList<>();
    /**
     * Index of the selected class in mCourseTypeList; starts at the first class.
     */
    private int mCourseTypePos = 0;
    /**
     * Underline that marks the selected class. Its bounds are set once in initIndicator, because
     * setCompoundDrawables draws a drawable only within its bounds.
     */
    private Drawable mCourseDrawable;

    @Override
    protected void initView() {
        // The page type must be passed under EXTRA_TYPE; the row binding, the detail screen and
        // the status sent by loadCourse all depend on it.
        mPageType = (LearnCenterActivity.PageType) getArguments().getSerializable(EXTRA_TYPE);
        initIndicator();
        initAdapter();
    }

    private void initAdapter() {
        initXRecyclerView(recyclerView, 1, 1);
        recyclerView.addItemDecoration(new DefaultItemDecoration(mContext,
                1, getResources().getColor(R.color.color_common_bg),
                DensityUtil.dp2px(mContext, 1)));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadCourse();
            }

            // Left empty, so only pull-to-refresh and selection changes reload the list.
            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.setAdapter(mAdapter = new SimpleRecyclerAdapter<LearnCourseBean>(mContext, mCourseList,
                R.layout.adapter_learn_exam_detail) {
            @Override
            protected void convert(ViewHolder holder, LearnCourseBean o, int pos) {
                ((ImageView) holder.getView(R.id.iv_course)).setImageResource(R.drawable.lc_course_exam);
                holder.setVisible(R.id.tv_course_info, View.GONE);
                holder.setText(R.id.tv_course_name, o.lessonName);
                // Only NeedApply rows show the apply label and a study-time line; AlreadyLearn and
                // InTheLearn rows show an arrow, and any other type keeps the layout defaults.
                switch (mPageType) {
                    case NeedApply: {
                        holder.setVisible(R.id.tv_apply, View.VISIBLE);
                        String info = "不限制学习时间";
                        // attendScore holds a number of minutes as text. For "30" the line reads
                        // 学习时限 30 分钟, with the number coloured through Html.fromHtml; an empty
                        // value or zero shows 不限制学习时间 instead.
                        if (!TextUtils.isEmpty(o.attendScore) && Integer.parseInt(o.attendScore) > 0) {
                            info = "<font color='#008bec'>" + o.attendScore + "</font> 分钟";
                            info = "学习时限 " + info;
                            holder.setText(R.id.tv_course_info, Html.fromHtml(info)).setVisible(View.VISIBLE);
                        } else {
                            holder.setText(R.id.tv_course_info, info).setVisible(View.VISIBLE);
                        }
                        break;
                    }
                    case AlreadyLearn: {
                        holder.setVisible(R.id.iv_arrow, View.VISIBLE);
                        break;
                    }
                    case InTheLearn:
                        holder.setVisible(R.id.iv_arrow, View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty);
        mAdapter.setEmptyText("暂无课程");
        // 点击课程跳转
        mAdapter.setOnItemClickListener((parent, view, position) -> {
            Intent intent = new Intent(mContext, LearnCourseInfoActivity.class);
            // The click position is one higher than the list index, so position 1 maps to the
            // first course.
            intent.putExtra("extra_lesson_id", mCourseList.get(position - 1).lessonID);
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_TYPE, mPageType);
            intent.putExtras(bundle);
            // The detail screen gets the lesson id and page type; if it returns RESULT_OK,
            // onActivityResult reloads the list.
            startActivityForResult(intent, RESULT_OPERATE_SUCCESS);
        });
    }

    private void initIndicator() {
        // EXTRA_COURSE must hold a serialized collection of LearnCourseTypeBean.
        mCourseTypeList.addAll((Collection<? extends LearnCourseTypeBean>) getArguments().getSerializable(EXTRA_COURSE));
        mCourseDrawable = getResources().getDrawable(R.drawable.lc_drawable_bottom_blue);
        mCourseDrawable.setBounds(0, 0, mCourseDrawable.getIntrinsicWidth(), mCourseDrawable.getIntrinsicHeight());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewIndicator.setLayoutManager(manager);
        recyclerViewIndicator.setAdapter(mIndicatorAdapter = new SimpleRecyclerAdapter<LearnCourseTypeBean>(mContext,
                mCourseTypeList, R.layout.adapter_learn_course_list) {
            @Override
            protected void convert(ViewHolder holder, LearnCourseTypeBean o, int pos) {
                TextView tvCourseName = (TextView) holder.getView(R.id.tv_course_name);
                tvCourseName.setText(o.className);
                // Each bind first resets colour and underline, because a recycled row may still
                // carry the selected style.
                tvCourseName.setTextColor(getResources().getColor(R.color.color_gray_3));
                tvCourseName.setCompoundDrawables(null, null, null, null);
                if (mCourseTypePos == pos) {
                    tvCourseName.setTextColor(getResources().getColor(R.color.main_color));
                    tvCourseName.setCompoundDrawables(null, null, null, mCourseDrawable);
                }
                // Selecting redraws the whole strip so the old selection loses its style, then
                // reloads the list.
                tvCourseName.setOnClickListener(v -> {
                    mCourseTypePos = pos;
                    mIndicatorAdapter.notifyDataSetChanged();
                    loadCourse();
                });
            }
        });
        ivIndicatorMore.setOnClickListener(v -> {
            showCoursePop();
        });
    }

    /**
     * Builds a full-width drop-down that shows the same class list as a three-column grid,
     * anchored under the strip's container.
     */
    private void showCoursePop() {
        CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                .setView(R.layout.pop_learn_course)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBgDarkAlpha(5f)
                .size(DensityUtil.getScreenWidth(mContext), 0)
                .create();
        RecyclerView recyclerView = (RecyclerView) popWindow.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.addItemDecoration(new GridItemDecoration(mContext, Color.WHITE, DensityUtil.dp2px(mContext, 10)));
        recyclerView.setAdapter(new SimpleRecyclerAdapter<LearnCourseTypeBean>(mContext, mCourseTypeList,
                R.layout.adapter_learn_course_grid) {
            @Override
            protected void convert(ViewHolder holder, LearnCourseTypeBean o, int pos) {
                XTextView textView = (XTextView) holder.getView(R.id.tv_course);
                textView.setText(o.className);
                textView.setBorderSize(0);
                // Border and colour are reset on every bind for the same recycling reason as in
                // the strip; only the selected cell gets a 1dp border.
                textView.setTextColor(getResources().getColor(R.color.color_gray_6));
                if (mCourseTypePos == pos) {
                    textView.setBorderSize(DensityUtil.dp2px(mContext, 1));
                    textView.setTextColor(getResources().getColor(R.color.main_color));
                }
                textView.setOnClickListener(v -> {
                    mCourseTypePos = pos;
                    mIndicatorAdapter.notifyDataSetChanged();
                    // Scrolls the strip so the class picked in the grid comes into view.
                    recyclerViewIndicator.smoothScrollToPosition(pos);
                    // The popup is built afresh on every press of the more button, so dismissing
                    // it here discards it.
                    popWindow.dismiss();
                    loadCourse();
                });
            }
        });
        popWindow.showAsDropDown(rlIndicator);
    }

    @Override
    protected void initData() {
        loadCourse();
    }

    private void loadCourse() {
        // The presenter closes this loading state on both success and failure.
        showLoading();
        mPresenter.loadCourseList(mCourseTypeList.get(mCourseTypePos).classID, mPageType.status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_course;
    }

    @Override
    public void onLoadCourseListSuccess(List<LearnCourseBean> list) {
        // Ends the pull-to-refresh animation when a refresh started this load.
        recyclerView.refreshComplete();
        mCourseList.clear();
        mCourseList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLearnApplySuccess(String lessonId) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_OPERATE_SUCCESS && resultCode == Activity.RESULT_OK) {
            loadCourse();
        }
    }
}
