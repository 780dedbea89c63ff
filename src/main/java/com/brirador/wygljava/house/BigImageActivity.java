/*
 * Full-screen image viewer. It reads a list of image URLs, a starting index and an optional
 * hide-title flag from the launching Intent. It then shows one zoomable PhotoView page per URL in
 * a ViewPager, with a "current/total" counter. Each page view is built when the pager requests it
 * and removed when the pager destroys it, and the counter is refreshed on every page selection.
 */
package com.brirador.wygljava.house;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.PhotoViewPager;
import com.brirador.wygljava.R;

import java.util.List;

/**
 * @describe 查看大图
 */
public class BigImageActivity extends BaseActivity {
    /**
     * When this extra is true, the title bar is set to GONE; it defaults to false.
     */
    public static final String EXTRA_HINT_TITLE = "extra_hint_title";// 隐藏标题
    /**
     * Zero-based index of the page to open first; it defaults to 0.
     */
    public static final String EXTRA_CURR_PAGE = "extra_curr_page";
    /**
     * Serializable List<String> of image URLs; the pager's page count equals its size.
     */
    public static final String EXTRA_URL_LIST = "extra_url_list";

    CommonTitleView titleView;
    PhotoViewPager viewPager;
    TextView tvPage;
    private int mCurrPage;
    private List<String> mUrlList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        viewPager = findViewById(R.id.view_pager);
        tvPage = findViewById(R.id.tv_page);

        titleView.setTitle("查看大图");
        if (getIntent().getBooleanExtra(EXTRA_HINT_TITLE, false)) {
            titleView.setVisibility(View.GONE);
        }

        mCurrPage = getIntent().getIntExtra(EXTRA_CURR_PAGE, 0);
        mUrlList = (List<String>) getIntent().getSerializableExtra(EXTRA_URL_LIST);

        initViewPager();
    }

    private void initViewPager() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrlList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new PhotoView is built for each page, scaled to fit the center, sized to fill
                // the container and loaded from its URL with disk caching.
                PhotoView photoView = new PhotoView(mContext);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader.with(mContext).url(mUrlList.get(position)).diskCache().into(photoView).request();
                container.addView(photoView);
                // The view itself is returned as the page key, which isViewFromObject relies on.
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view undoes the addView from instantiateItem, so only pages the
                // pager keeps stay attached.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key is the view itself, so an identity comparison is enough.
                return view == object;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is one-based: position 0 of 5 URLs shows "1/5".
                tvPage.setText((position + 1) + "/" + mUrlList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(mCurrPage);
        // The counter is also set here because the page-selection listener may not fire for the
        // starting page, for example when that page is 0.
        tvPage.setText((mCurrPage + 1) + "/" + mUrlList.size());
    }

    @Override
    protected void initData() {

    }
}
