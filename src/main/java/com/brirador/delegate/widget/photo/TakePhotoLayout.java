/*
 * Lays out a square-cell grid of photo thumbnails followed by an add cell, and keeps mFileList in
 * step with the child views. Photo views sit at child indices 0 to n-1 with each path at the same
 * index in mFileList. The add cell created in onFinishInflate stays last because new photos are
 * inserted at index mFileList.size(). onMeasure and onSizeChanged derive the cell size from the
 * width, column count and span, and onLayout places cells row by row. Taps go to the
 * OnTakePhotoListener, and removed views are kept in a cache for reuse by addPhoto.
 */
package com.brirador.delegate.widget.photo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirador.delegate.R;
import com.brirador.delegate.widget.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class TakePhotoLayout extends FrameLayout {
    //Item显示删除模式
    private static final int REMOVE_MODEL_BADGE = 1<<0;
    /**
     * In badge model each photo shows a cross that removes it; in long-press model the cross is
     * hidden and long presses go only to the listener. The value comes from the tplRemoveModel
     * attribute.
     */
    private static final int REMOVE_MODEL_LONG_PRESS = 1<<1;
    private IEngine mEngine;
    private LayoutInflater mInflater;

    /**
     * Cell side in pixels, set in onSizeChanged and used by onLayout; onMeasure computes the same
     * width on its own.
     */
    private int mItemSize;
    //默认最大九张
    private int mMaxCount = 9;
    //默认4列
    private int mColNum = 4;
    private int mTakeResId = -1;
    private int mRemoveResId = -1;
    private int mCorner = 0;
    private int mSpan = 10;//每个item间隔
    private int mRemoveModel = REMOVE_MODEL_BADGE;
    private OnTakePhotoListener mOnTakePhotoListener;
    private List<String> mFileList = new ArrayList<>();// 将图片路径放入此列表


    /**
     * Configure laying out of the image insides
     * 图片内部边距
     */
    private boolean mUseInnerMargin;
    /**
     * Computed in onMeasure as two fifths of a cross view's width and applied to image views
     * inflated later in addPhoto; it stays 0 until such a pass runs.
     */
    private int mInnerMargin; // inner margin in pixels
    private int mWidth;
    private int mHeight;

    /**
     * The add cell; setReadOnly tells it apart from photo views by comparing against this
     * reference.
     */
    private View mAddMenu;
    private boolean isReadOnly = false;//是否只能查看
    /**
     * Views removed from the grid, reused first in, first out by addPhoto so inflation is skipped;
     * a reused view keeps the margins it already had.
     */
    private List<View> mCacheViews = new ArrayList<>();//View缓存

    public TakePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TakePhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute falls back to the field default above, tplSpan and tplCorner are read as
        // pixel dimensions, and the TypedArray is recycled once all are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TakePhotoLayout);
        mMaxCount = ta.getInt(R.styleable.TakePhotoLayout_tplMaxCount,mMaxCount);
        mColNum = ta.getInt(R.styleable.TakePhotoLayout_tplColNum,mColNum);
        mTakeResId = ta.getResourceId(R.styleable.TakePhotoLayout_tplTakeResId,mTakeResId);
        mRemoveResId = ta.getResourceId(R.styleable.TakePhotoLayout_tplRemoveResId,mRemoveResId);
        mCorner = ta.getDimensionPixelSize(R.styleable.TakePhotoLayout_tplCorner,mCorner);
        mSpan = ta.getDimensionPixelSize(R.styleable.TakePhotoLayout_tplSpan,mSpan);
        mRemoveModel = ta.getInt(R.styleable.TakePhotoLayout_tplRemoveModel,mRemoveModel);
        mUseInnerMargin = ta.getBoolean(R.styleable.TakePhotoLayout_tplUseInnerMargin,mUseInnerMargin);
        ta.recycle();
        Log.d("TAG","mCorner = "+mCorner);
        mInflater = LayoutInflater.from(context);
        this.mEngine = new GlideTakePhotoEngine();
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The add cell is appended after inflation, so any XML children come before it; it reuses
        // the item layout with the cross INVISIBLE, which keeps its space, and shows the
        // tplTakeResId image.
        View view = mInflater.inflate(R.layout.layout_take_photo_item,this,false);
        view.findViewById(R.id.iv_cross_image).setVisibility(INVISIBLE);
        ImageView imageView = view.findViewById(R.id.iv_item_image);
        mEngine.loadImage(mTakeResId,imageView);
        addView(view);
        mAddMenu = view;
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null != mOnTakePhotoListener){
                    // The listener gets the current photo count and the limit, which
                    // DefaultTakePhotoListener uses to size its picker.
                    mOnTakePhotoListener.onTakePhotoClick(TakePhotoLayout.this,mFileList.size(),mMaxCount);
                }
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1000 with no padding, 4 columns and a 10-pixel span gives (1000 - 30) / 4
        // = 242 pixels per cell.
        int itemWidth = (width - getPaddingLeft()-getPaddingRight() - (mColNum - 1) * mSpan ) / mColNum;
        // The row count includes the add button unless the grid is full. Example: 5 children in 4
        // columns gives 4 / 4 + 1 = 2 rows, so height = 2 * 242 + 10 = 494.
        int rowCount = (Math.min(getChildCount(), mMaxCount)-1) / mColNum + 1;
        int height = getPaddingTop() + getPaddingBottom() + rowCount * itemWidth + (rowCount - 1) * mSpan ;
        // When the grid is full, with 9 photos plus the add cell making 10 children, only the 9
        // photos are measured; onLayout then gives the add cell zero size.
        int childRealCount = (getChildCount() - 1 == mMaxCount) ? mMaxCount : getChildCount();
        int childSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST);
        int innerMargin = 0;
        for (int i = 0; i < childRealCount; i++) {
            View child = getChildAt(i);
            child.measure(childSpec, childSpec);
            // A child missing either view or using other layout parameters throws here; the
            // exception is logged and only that child goes without the margin.
            try{
                Log.d("TAG","--->-->"  + mInnerMargin + "  " + mRemoveModel + "  " + innerMargin + "  " + child.findViewById(R.id.iv_cross_image).getMeasuredWidth());
                if (mRemoveModel == REMOVE_MODEL_BADGE && mUseInnerMargin){
                    if (innerMargin == 0){
                        // The margin is taken once per pass from the first child measured, so a
                        // 40-pixel cross gives 16 pixels; it is stored for addPhoto, and each
                        // measured child's image gets it on all four sides.
                        innerMargin = child.findViewById(R.id.iv_cross_image).getMeasuredWidth() * 2 / 5;
                        mInnerMargin = innerMargin;
                    }
                    View removeView = child.findViewById(R.id.iv_item_image);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) removeView.getLayoutParams();
                    lp.setMargins(innerMargin,innerMargin,innerMargin,innerMargin);
                    removeView.setLayoutParams(lp);
                }
            }catch (Exception e){
                Log.d("TAG","--->"+e.getMessage());
            }

        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        int innerWidth = mWidth - getPaddingLeft() - getPaddingRight();
        // Same formula as in onMeasure, stored for onLayout once the final size is known.
        mItemSize = (innerWidth - (mColNum - 1) * mSpan ) / mColNum;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int childCount = getChildCount();
        for(int i=0;i<childCount;i++) {
            View child = getChildAt(i);
            // When the grid is full, index mMaxCount is the add cell; the child there collapses to
            // zero size and the loop returns, so later children are not laid out.
            if (i == mMaxCount) {// 如果已到达最大数目图片，则后面一部分不显示
                child.layout(0, 0, 0, 0);
                return;
            }
            child.layout(l, t, l + mItemSize, t + mItemSize);
            l += mItemSize + mSpan ;
            // After every mColNum cells a new row starts: with 4 columns, index 3 ends the first
            // row and index 4 starts at the left padding, one cell plus span lower.
            if ((i + 1) % mColNum == 0) {
                l = getPaddingLeft();
                t += mItemSize + mSpan ;
            }
        }
    }

    public void addTakePhotoListener(OnTakePhotoListener listener){
        this.mOnTakePhotoListener = listener;
    }

    public OnTakePhotoListener getTakePhotoListener(){
        return mOnTakePhotoListener;
    }

    public void addPhoto(final String photoPath){
        // Paths beyond the limit are dropped without notice, which also caps multi-pick results.
        if (mFileList.size() >= mMaxCount){
            return;
        }
        View childView = getViewFromCache();
        if (null == childView){
            childView = mInflater.inflate(R.layout.layout_take_photo_item,this,false);
            View removeView = childView.findViewById(R.id.iv_item_image);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) removeView.getLayoutParams();
            // Only newly inflated views get mInnerMargin here; a cached view already carries the
            // margin from its earlier use.
            lp.setMargins(mInnerMargin,mInnerMargin,mInnerMargin,mInnerMargin);
            removeView.setLayoutParams(lp);
        }

        if (mRemoveModel == REMOVE_MODEL_LONG_PRESS){
            childView.findViewById(R.id.iv_cross_image).setVisibility(GONE);
        }else {
            childView.findViewById(R.id.iv_cross_image).setVisibility(VISIBLE);
        }
        mEngine.loadImage(photoPath, (ImageView) childView.findViewById(R.id.iv_item_image));
        // Inserting at the current list size puts the view just before the add cell and keeps the
        // view index equal to the list index; the rebind that follows gives it its position.
        addView(childView,mFileList.size());
        mFileList.add(photoPath);
        updateListener();
        requestLayout();
    }

    //根据不同的规则，更新点击事件
    private void updateListener(){
        // The loop stops before the last child, the add cell, so only photo views are rebound.
        for (int i = 0;i<getChildCount() - 1;i++){
            // Each handler captures its index as a constant, so after any insertion or removal
            // every handler is rebound to report the right position.
            final int position = i;
            View childView = getChildAt(position);
            View takeImage = childView.findViewById(R.id.iv_item_image);
            takeImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (null != mOnTakePhotoListener){
                        mOnTakePhotoListener.onItemClick(TakePhotoLayout.this,position,mFileList.get(position));
                    }
                }
            });
            takeImage.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != mOnTakePhotoListener){
                        return mOnTakePhotoListener.onItemLongClick(TakePhotoLayout.this,position,mFileList.get(position));
                    }
                    return false;
                }
            });
            // After any rebind the cross shows unless the layout is read-only or in long-press
            // mode.
            childView.findViewById(R.id.iv_cross_image).setVisibility((isReadOnly || mRemoveModel == REMOVE_MODEL_LONG_PRESS) ? GONE : VISIBLE);
            childView.findViewById(R.id.iv_cross_image).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Taps on the cross are ignored in read-only mode even where the cross is
                    // visible.
                    if (isReadOnly) return;
                    remove(position);
                }
            });
        }
    }

    private void remove(int position){
        // The list entry and the view at the same index are dropped together; the view is fetched
        // before removal so it can go to the cache, and the rebind shifts later positions down by
        // one.
        mFileList.remove(position);
        mCacheViews.add(getChildAt(position));
        removeViewAt(position);
        updateListener();
    }

    public void release(){
        // Walks back from the last photo and leaves the add cell, so removing a view never shifts
        // an index not yet visited; the path list is cleared to match.
        for (int i=getChildCount()-2; i>=0; i--) {
            mCacheViews.add(getChildAt(i));
            removeViewAt(i);
        }
        mFileList.clear();
    }

    public List<String> getFileList(){
        // Returns the backing list itself, not a copy; its order matches the order of the photo
        // views.
        return mFileList;
    }

    //设置是否只能查看（不能删除添加）
    public void setReadOnly(boolean readOnly){
        isReadOnly = readOnly;
        for (int i=0;i<getChildCount();i++){
            View childView = getChildAt(i);
            // The add cell is skipped here and shown or hidden below instead, which removes the
            // add option in read-only mode.
            if (childView == mAddMenu) continue;
            if (readOnly){
                childView.findViewById(R.id.iv_cross_image).setVisibility(GONE);
            }else {
                childView.findViewById(R.id.iv_cross_image).setVisibility(VISIBLE);
            }
        }

        if (readOnly){
            mAddMenu.setVisibility(GONE);
        }else {
            mAddMenu.setVisibility(VISIBLE);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching moves the photo views into the cache and then empties the cache, so the paths
        // are cleared and the layout keeps only its add cell.
        release();
        mCacheViews.clear();
    }

    private View getViewFromCache(){
        if (mCacheViews.isEmpty()) return null;
        // Removing from the front reuses views in the order they were cached.
        return mCacheViews.remove(0);
    }

    //设置最大数量
    public void setMaxCount(int count){
        // Only stores the limit without requesting a relayout; the next addPhoto check and the
        // next measure and layout pass read it.
        this.mMaxCount = count;
    }
}
