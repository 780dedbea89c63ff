/*
 * Full-screen viewer that pages through a list of image URLs. startImageActivity packs the list,
 * the starting index and a flag to hide the title into the intent. initView reads them back and
 * builds a ViewPager whose pages are zoomable PhotoViews, each created when the pager asks for it
 * and filled from its URL through ImageLoader with disk caching. A text label tracks the 1-based
 * page number out of the total, updated on every page selection.
 */
package com.brirador.delegate.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.brirador.delegate.R;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.PhotoViewPager;

import java.io.Serializable;
import java.util.List;

public class BigImageActivity extends BaseActivity {

    public static final String EXTRA_URL_LIST = "extra_url_list";
    public static final String EXTRA_CURR_PAGE = "extra_curr_page";
    public static final String EXTRA_HINT_TITLE = "extra_hint_title";

    /**
     * @param context
     * @param urlList 图片链接列表
     * @param currPage 当前页码
     */
    public static final void startImageActivity(Context context, List<String> urlList, int currPage) {
        // Does nothing for a missing context or an empty list, so the viewer never opens with zero
        // pages.
        if (context == null || urlList == null || urlList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, BigImageActivity.class);
        Bundle bundle = new Bundle();
        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException.
        bundle.putSerializable(EXTRA_URL_LIST, (Serializable) urlList);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_CURR_PAGE, currPage);
        // Launches through this helper always hide the title bar.
        intent.putExtra(EXTRA_HINT_TITLE, true);
        context.startActivity(intent);
    }

    private List<String> mUrlList;
    private int mCurrPage;
    CommonTitleView titleView;
    PhotoViewPager viewPager;
    TextView tvPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image;
    }

    @Override
    protected void initView() {
        // On API 21 and above, content is laid out behind a transparent status bar so the images
        // use the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        titleView = (CommonTitleView) findViewById(R.id.title_view);
        viewPager = (PhotoViewPager) findViewById(R.id.view_pager);
        tvPage = (TextView) findViewById(R.id.tv_page);

        titleView.setTitle("查看大图");
        // The default is false, so the title stays visible when the extra is absent.
        boolean hintTitle = getIntent().getBooleanExtra(EXTRA_HINT_TITLE, false);
        if (hintTitle) {
            titleView.setVisibility(View.GONE);
        }
        mCurrPage = getIntent().getIntExtra(EXTRA_CURR_PAGE, 0);
        // The list must be read before initViewPager, because getCount and the page label use it.
        mUrlList = (List<String>) getIntent().getSerializableExtra(EXTRA_URL_LIST);
        initViewPager();
    }

    @Override
    protected void initData() {

    }

    private void initViewPager() {
        PagerAdapter viewPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrlList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new PhotoView, which the pager adds here and removes in
                // destroyItem.
                PhotoView imageView = new PhotoView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setBackgroundColor(Color.BLACK);
                ImageLoader.with(mContext).url(mUrlList.get(position)).diskCache().into(imageView).request();

                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so an identity check is enough.
                return view == object;
            }
        };
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The label is 1-based. Selecting index 2 of 5 images shows "3/5".
                tvPage.setText((position + 1) + "/" + mUrlList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(mCurrPage);
        // The label is also set directly, because no selection event is sent when the pager starts
        // on index 0.
        tvPage.setText((mCurrPage + 1) + "/" + mUrlList.size());
    }
}
