/*
 * Lets the user tap one point on one of several layout images, shown a page each in a ViewPager,
 * and returns that point as the activity result. The room problem from the intent supplies one
 * page per entry of its problemXYList, and an optional coordinate from the intent pre-marks a
 * page. While the pager keeps a page alive, its MarkImageView sits in mMarkViewMap, and notifyMark
 * redraws the single mark on whichever live page has the matching layout image id. The title's
 * right text returns the coordinate with RESULT_OK, or shows a toast if nothing has been marked
 * yet.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.core.utils.DensityUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.MarkBean;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.widget.MarkImageView;

import java.util.HashMap;
import java.util.Map;

public class CheckHouseMarkProblemLocationActivity extends BaseActivity {

    /**
     * Intent key for the room problem whose problemXYList supplies the pages to show.
     */
    public static final String EXTRA_ROOM_PROBLEM_BEAN = "extra_room_problem_bean";
    /**
     * Used both as an input key, to restore an earlier mark, and as the result key, so a caller
     * can feed a returned coordinate straight back in.
     */
    public static final String EXTRA_PROBLEM_COORDINATE_BEAN = "extra_problem_coordinate_bean";

    CommonTitleView titleView;
    ViewPager viewPager;
    TextView tvPage;

    /**
     * Must be present with a non-null problemXYList, because getCount, the page label and the tap
     * handler all read it without a check.
     */
    private RoomProblemBean mRoomProblemBean;

    /**
     * The one current mark; it stays null until the user taps unless the caller passed one in, and
     * each tap replaces it with a new object.
     */
    private ProblemCoordinateBean mProblemCoordinateBean;

    /**
     * Maps pager position to the view now instantiated there; it only holds the pages ViewPager
     * keeps alive, so notifyMark never touches destroyed views.
     */
    private Map<Integer, MarkImageView> mMarkViewMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_mark_problem_location;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        viewPager = findViewById(R.id.view_pager);
        tvPage = findViewById(R.id.tv_page);
        mRoomProblemBean = (RoomProblemBean) getIntent().getSerializableExtra(EXTRA_ROOM_PROBLEM_BEAN);
        mProblemCoordinateBean = (ProblemCoordinateBean) getIntent().getSerializableExtra(EXTRA_PROBLEM_COORDINATE_BEAN);

        titleView.setTitle("标注问题")
                .setRightText("完成")
                .setRightTextClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        doMarkSuccess();
                    }
                });

        // Runs after the extras are read, since the adapter and the "1/n" label both read
        // mRoomProblemBean at once.
        initViewPager();
    }

    private void doMarkSuccess() {
        // With no coordinate, the screen stays open and no result is set, so the caller sees no
        // RESULT_OK.
        if (null == mProblemCoordinateBean) {
            ToastUtil.show("请标注问题位置");
            return;
        }

        ToastUtil.show("标注成功");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PROBLEM_COORDINATE_BEAN, mProblemCoordinateBean);
        intent.putExtras(bundle);
        // The result is set before AppManager detaches the activity, so the coordinate is already
        // in place when the caller resumes.
        setResult(RESULT_OK, intent);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void initData() {
    }

    private void initViewPager() {
        mMarkViewMap = new HashMap<>();

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mRoomProblemBean.problemXYList.size();
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // A new view is built for each instantiated page; none are reused between
                // positions.
                final MarkImageView markImageView = new MarkImageView(mContext);
                markImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                markImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The mark size is 10dp, converted to pixels for this device's density.
                markImageView.setMarkWidth(DensityUtil.dp2px(mContext, 10));
                // 加载图片
                ImageLoader.with(mContext)
                        .url(mRoomProblemBean.problemXYList.get(position).layoutImgUrl)
                        .diskCache()
                        .into(markImageView)
                        .request();

                markImageView.setOnImageClickPositionListener(new MarkImageView.OnImageClickPositionListener() {
                    @Override
                    public void onClick(float xnumber, float ynumber) {
                        // Only one coordinate exists across all pages: tapping page 1 after page 0
                        // replaces the bean, and the mark moves to page 1's image.
                        mProblemCoordinateBean = new ProblemCoordinateBean();
                        // The layout image id of the tapped page is stored with the point;
                        // notifyMark matches on it later to decide which page shows the mark.
                        mProblemCoordinateBean.layoutimgId = mRoomProblemBean.problemXYList.get(position).layoutImgId;
                        mProblemCoordinateBean.xnumber = xnumber;
                        mProblemCoordinateBean.ynumber = ynumber;
                        notifyMark();
                    }
                });
                container.addView(markImageView);
                // The view is registered before notifyMark runs, so a page re-created after being
                // scrolled away redraws an existing mark.
                mMarkViewMap.put(position, markImageView);
                notifyMark();
                return markImageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Dropping the entry keeps notifyMark from drawing on a view that has been removed
                // from the pager.
                mMarkViewMap.remove(position);
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page's key object is its view itself, as returned from instantiateItem.
                return view == o;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so position 0 of 3 pages shows "1/3".
                tvPage.setText((position + 1) + "/" + mRoomProblemBean.problemXYList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The first label is set here directly, since onPageSelected only fires when the page
        // changes.
        tvPage.setText((1) + "/" + mRoomProblemBean.problemXYList.size());

        viewPager.setCurrentItem(0);
    }

    /**
     * Clears the mark on every live page, then adds it back only where the page's layout image id
     * equals the stored one. For example, with pages of ids A and B and a mark on B, page 0 ends
     * up clear and page 1 gets one dot in the ALREADY_DISPATCH color. With no coordinate it
     * returns early and leaves the views as they are.
     */
    private void notifyMark() {
        if (null == mProblemCoordinateBean) {
            return;
        }

        for (Integer position : mMarkViewMap.keySet()) {
            MarkImageView markImageView = mMarkViewMap.get(position);
            markImageView.clearMarkList();
            if (mProblemCoordinateBean.layoutimgId == mRoomProblemBean.problemXYList.get(position).layoutImgId) {
                markImageView.addMarkList(MarkBean.createMarkBean(mProblemCoordinateBean.xnumber, mProblemCoordinateBean.ynumber, CheckProblemType.ALREADY_DISPATCH.getStateColor()));
            }
        }
    }

}
