/*
 * Shows the problems of one room in a check batch in two swipeable modes, a floor-plan fragment
 * and a list fragment, which share the same room, batch and stage arguments. initView reads the
 * stage, batch and room from the Intent and the community id stored for that stage, then builds
 * both fragments. initData calls loadProblem, which asks the presenter for offline or online data
 * depending on LocalManager. onGetRoomProblemSuccess then passes the result to every fragment. The
 * title's right-hand action is only active on the list page and triggers a batch operation in the
 * list fragment.
 */
package com.brirador.wygljava.house;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.indicator.IndicatorAdapter;
import com.brirador.delegate.widget.indicator.ViewPagerIndicator;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.fragment.CheckHouseProblemListFragment;
import com.brirador.wygljava.house.fragment.CheckHouseRoomModelFragment;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

public class CheckHouseDetailActivity extends BaseActivity implements CheckHouseDetailContract.View {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_BATCH_BEAN = "extra_batch_bean";
    public static final String EXTRA_ROOM_BEAN = "extra_room_bean";

    CommonTitleView titleView;
    ViewPagerIndicator indicator;
    ViewPager viewPager;
    /**
     * Tab titles in page order: index 0 is the floor-plan page and index 1 is the list page.
     */
    private String[] mTitles = new String[]{"户型图模式", "清单模式"};
    private List<BaseFragment> mFragments;
    @InjectPresenter
    private CheckHouseDetailPresenter mPresenter;
    private int mProjectId;
    private BatchBean mBatchBean;
    private RoomBean mRoomBean;
    private CheckStage mCheckStage;
    /**
     * State filter sent with every load; the code shown never changes it from 1.
     */
    private int mStateType = 1;
    private boolean isPhoto;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_detail;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        // True only when the work-order parameter "isPhoto" equals 1; it decides which batch
        // action the title offers.
        isPhoto = LocalManager.getInstance().getWOCustomParamByCode("isPhoto") == 1;
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        titleView.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        indicator.setAdapter(new IndicatorAdapter<String>(mTitles) {
            @Override
            public String getIndicator(String item, int position) {
                return item;
            }
        });
        indicator.bindViewPager(viewPager);

        // Read from the value LocalManager holds under this stage's key, so a stage without a
        // stored community gets whatever default LocalManager returns.
        mProjectId = LocalManager.getInstance().getCommunityId(mCheckStage.getStage());
        mBatchBean = (BatchBean) getIntent().getSerializableExtra(EXTRA_BATCH_BEAN);
        mRoomBean = (RoomBean) getIntent().getSerializableExtra(EXTRA_ROOM_BEAN);
        initFragment();
    }

    private void updateTitleMenu(boolean isCheckListMode) {
        // In photo mode or the CheckFocusOnDelivering stage, the title offers batch random check,
        // and only when random check is on. Otherwise it offers batch pass. On the floor-plan page
        // the text is blank.
        if (isPhoto || mCheckStage == CheckStage.CheckFocusOnDelivering) {
            if (LocalManager.getInstance().getIsRandomCheck()) {
                titleView.setRightText(isCheckListMode ? "批量抽检" : "")
                        .setRightTextClickListener(v -> {
                            // Each listener captures the mode it was set for, so a tap on the
                            // blank title while the floor-plan page is shown returns here.
                            if (!isCheckListMode) return;
                            CheckHouseProblemListFragment fragment = (CheckHouseProblemListFragment) getFragment(CheckHouseProblemListFragment.class);
                            fragment.onBatchRandomCheckClick();
                        });
            }
        } else {
            titleView.setRightText(isCheckListMode ? "批量通过" : "")
                    .setRightTextClickListener(v -> {
                        if (!isCheckListMode) return;
                        CheckHouseProblemListFragment fragment = (CheckHouseProblemListFragment) getFragment(CheckHouseProblemListFragment.class);
                        fragment.onBatchRecheckClick();
                    });
        }
    }

    /**
     * Matches the exact class, not subclasses, and returns null when no fragment matches.
     */
    public BaseFragment getFragment(Class<?> cls) {
        for (BaseFragment fragment : mFragments) {
            if (fragment.getClass() == cls) {
                return fragment;
            }
        }
        return null;
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        // 户型模式
        BaseFragment<RoomProblemBean> fragment = new CheckHouseRoomModelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ROOM_BEAN, mRoomBean);
        bundle.putSerializable(EXTRA_BATCH_BEAN, mBatchBean);
        bundle.putSerializable(EXTRA_CHECK_STAGE, mCheckStage);
        fragment.setArguments(bundle);
        mFragments.add(fragment);
        // 清单模式
        BaseFragment<RoomProblemBean> fragment2 = new CheckHouseProblemListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("extra_is_list_type", true);
        bundle2.putSerializable(EXTRA_ROOM_BEAN, mRoomBean);
        bundle2.putSerializable(EXTRA_BATCH_BEAN, mBatchBean);
        bundle2.putSerializable(EXTRA_CHECK_STAGE, mCheckStage);
        fragment2.setArguments(bundle2);
        mFragments.add(fragment2);

        // viewpager
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands out the pre-built instances from mFragments, the same list that
                // getFragment and onGetRoomProblemSuccess use.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the list page, the only page whose title action does anything.
                updateTitleMenu(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        loadProblem();
    }

    public void loadProblem() {
        showLoading();
        // loadOfflineInfo is used when LocalManager reports offline check-house mode. Both calls
        // take the same project, batch, room and state arguments.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            mPresenter.loadOfflineInfo(mProjectId, mBatchBean.id, mRoomBean.houseId, mStateType);
        } else {
            mPresenter.loadProblemList(mProjectId, mBatchBean.id, mRoomBean.houseId, mStateType);
        }
    }

    @Override
    public void onGetRoomProblemSuccess(RoomProblemBean list) {
        for (BaseFragment fragment : mFragments) {
            // Every fragment receives the same result object, whichever mode is visible.
            fragment.notifyData(list);
        }
    }
}
