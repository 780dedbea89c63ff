/*
 * Runs a four-tab learning center. Startup clears any container pages left from a recreation,
 * shows a loading indicator and asks the presenter for course types. A non-empty result is copied
 * into mCourseList, and four pages are built: three course pages, each tagged with a PageType and
 * given the list, plus an exam page. A RadioGroup listener maps the checked button to an index,
 * moves the highlight border to that button and swaps pages in the container. mFragment tracks the
 * visible page.
 */
package com.brirador.learn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.learn.LearnCourseTypeBean;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XRadioButton;
import com.brirador.learn.fragment.LearnCourseFragment;
import com.brirador.learn.fragment.LearnMineExamFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LearnCenterActivity extends BaseActivity implements LearnCenterContract.View {
    /**
     * Filled by the injection annotation; initData calls it, so it must be set before data loading
     * starts.
     */
    @InjectPresenter
    private LearnCenterPresenter mPresenter;
    /**
     * The three views are assigned by LearnCenterActivity_ViewBinding through the ids title_view,
     * fl_container and rg_menu, so they stay package-visible.
     */
    CommonTitleView titleView;
    FrameLayout flContainer;
    RadioGroup rgMenu;
    /**
     * Holds the course types from the last successful load; it is cleared and refilled in place,
     * so it keeps the same list object each time.
     */
    private List<LearnCourseTypeBean> mCourseList = new ArrayList<>();
    /**
     * Pages in tab order: 0 need apply, 1 already learned, 2 in progress, 3 my exam; the
     * listener's position indexes straight into this list.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private int mPosition = 0;
    /**
     * The page now shown, null until the first switch, so the first switch hides nothing.
     */
    private Fragment mFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_center;
    }

    @Override
    protected void initView() {
        setFullScreen();
        setStatusBar(0, true);
        // Pages restored after a recreation are removed before their views are made, since the
        // data load builds a new set.
        FragmentTransaction clearTr = getSupportFragmentManager().beginTransaction();
        // Only pages whose container id is fl_container are removed; other fragments are left
        // alone.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.fl_container) {
                clearTr.remove(f);
            }
        }
        // commitNow applies the removal synchronously, so it finishes before any new page is
        // added.
        clearTr.commitNow();
    }

    private void initFragment() {
        // Cleared so that a repeated successful load builds four pages instead of appending four
        // more.
        mFragments.clear();
        // A restored radio state may hold the first button checked, which would keep the check
        // below from firing.
        rgMenu.clearCheck();
        // The add order must match the id-to-position mapping in the listener below, or a tab
        // would show the wrong page.
        mFragments.add(createCourseFragment(PageType.NeedApply));
        mFragments.add(createCourseFragment(PageType.AlreadyLearn));
        mFragments.add(createCourseFragment(PageType.InTheLearn));
        mFragments.add(new LearnMineExamFragment());
        // Every XRadioButton child first gets border width 0, then the checked one gets 1.5, so
        // exactly one button is highlighted.
        rgMenu.setOnCheckedChangeListener((group, i) -> {
            for (int j = 0; j < rgMenu.getChildCount(); j++) {
                if (rgMenu.getChildAt(j) instanceof XRadioButton) {
                    XRadioButton btn = (XRadioButton) rgMenu.getChildAt(j);
                    btn.setBorderWidth(0f);
                }
            }
            XRadioButton rb = rgMenu.findViewById(i);
            rb.setBorderWidth(1.5f);
            // Example: checking rb_mine_exam sets mPosition to 3, so getFragment returns the
            // LearnMineExamFragment. Any other id leaves mPosition unchanged, and switchFragment
            // then sees the same page and does nothing.
            if (i == R.id.rb_need_apply) {
                mPosition = 0;
            } else if (i == R.id.rb_already_learn) {
                mPosition = 1;
            } else if (i == R.id.rb_in_the_learn) {
                mPosition = 2;
            } else if (i == R.id.rb_mine_exam) {
                mPosition = 3;
            }
            Fragment fragment = getFragment(mPosition);
            switchFragment(mFragment, fragment);
        });
        // Checking the first button fires the listener, which adds the need-apply page as the
        // first visible page.
        rgMenu.check(R.id.rb_need_apply);
    }

    private Fragment createCourseFragment(PageType pageType) {
        LearnCourseFragment fragment = new LearnCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_type", pageType);
        bundle.putSerializable("extra_course", (Serializable) mCourseList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null when no pages have been built; otherwise the position must be between 0 and
     * size minus 1.
     */
    private Fragment getFragment(int position) {
        if (mFragments != null && mFragments.size() > 0) {
            return mFragments.get(position);
        }
        return null;
    }

    /**
     * Pages are hidden rather than removed, so each is added once and keeps its state. The hide
     * and the add or show go into one transaction.
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (from != to) {
            mFragment = to;
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) { //先判断是否被add过
                if (from != null) {
                    tr.hide(from);
                }
                if (to != null) {
                    tr.add(R.id.fl_container, to).commit(); //添加to
                }
            } else {
                if (from != null) {
                    tr.hide(from);
                }
                if (to != null) {
                    tr.show(to).commit();    //显示to
                }
            }
        }
    }

    @Override
    protected void initData() {
        // The presenter closes this indicator in both its success and failure callbacks.
        showLoading();
        mPresenter.loadLearnCourseType();
    }

    @Override
    public void onLoadLearnCourseTypeSuccess(List<LearnCourseTypeBean> courseTypeBeans) {
        // For a null or empty list only a toast appears; no pages are built, so the container
        // stays empty.
        if (courseTypeBeans == null || courseTypeBeans.isEmpty()) {
            ToastUtil.show("获取课程列表失败");
        } else {
            mCourseList.clear();
            mCourseList.addAll(courseTypeBeans);
            initFragment();
        }
    }

    /**
     * The three course pages carry a PageType in their arguments under extra_type; MineExam is
     * defined here, but the exam page is built without it.
     */
    public enum PageType {
        NeedApply("待报名", 1),
        AlreadyLearn("已修", 2),
        InTheLearn("在修", 3),
        MineExam("我的考试", 0),;

        public String name;
        public int status;

        PageType(String name, int status) {
            this.name = name;
            this.status = status;
        }
    }
}
