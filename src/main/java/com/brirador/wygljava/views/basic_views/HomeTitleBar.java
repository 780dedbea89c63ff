/*
 * Lays out a 48dp title bar as a RelativeLayout, using a resource colour for the background. It
 * holds a back text pinned left, a clickable centred group of title plus optional arrow, and a
 * right-aligned row of text buttons and one image button. Every button starts GONE, so callers
 * show each one with its visibility setter and wire it with its listener setter. The back button
 * runs the registered FH listener if one is set; otherwise it finishes the host when the context
 * is an Activity.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.core.utils.DensityUtil;
import com.brirador.wygljava.R;

/**
 * 页面标题栏: 左侧返回 (FH), 居中标题 (可带下拉箭头, 可点), 右侧扫码/更多图标 (SM),
 * 搜索图标 (SS), 扫码 (ivScan), 历史, 文字按钮 "新增" (XZ) 与 "保存" (BC). 各按钮默认隐藏;
 * 返回未设监听时关闭所在页面.
 */
public class HomeTitleBar extends RelativeLayout {
    private final TextView btnBack;
    private final LinearLayout centerLay;
    private final TextView txvTitle;
    private final TextView txvArrow;
    private final LinearLayout rightLay;
    private final ImageView btnSM;
    private final TextView btnSS;
    private final TextView btnXZ;
    private final TextView btnBC;
    private final TextView btnHistory;
    /**
     * Public, so callers can reach this view directly as well as through setIvScanVisible.
     */
    public final TextView ivScan;

    /**
     * Read on each back click, so setting or clearing it at any time takes effect on the next tap.
     */
    private CommonTopbarLeftBtnListenerFH leftBtnListenerFH;

    public HomeTitleBar(Context context) {
        this(context, null);
    }

    public HomeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.wygl_title_bar_bg));
        // 48dp in pixels, also reused as the height of every item so all children share the bar
        // height.
        int height = DensityUtil.dp2px(getContext(), 48);
        setMinimumHeight(height);

        btnBack = text("返回");
        LayoutParams lpBack = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lpBack.addRule(ALIGN_PARENT_LEFT);
        addView(btnBack, lpBack);
        btnBack.setVisibility(GONE);
        btnBack.setOnClickListener(v -> {
            // If the context is not itself an Activity, for example a wrapper, a back tap with no
            // listener does nothing.
            if (leftBtnListenerFH != null) {
                leftBtnListenerFH.onAction();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });

        centerLay = new LinearLayout(context);
        centerLay.setGravity(Gravity.CENTER);
        txvTitle = text("");
        txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txvTitle.setSingleLine(true);
        txvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Single line plus end ellipsize cut any title wider than 220dp with a trailing "…".
        txvTitle.setMaxWidth(DensityUtil.dp2px(getContext(), 220));
        centerLay.addView(txvTitle);
        // Hidden until setCenterArrowBtnVisible shows it.
        txvArrow = text("▼");
        txvArrow.setVisibility(GONE);
        centerLay.addView(txvArrow);
        LayoutParams lpCenter = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lpCenter.addRule(CENTER_IN_PARENT);
        addView(centerLay, lpCenter);

        rightLay = new LinearLayout(context);
        rightLay.setGravity(Gravity.CENTER_VERTICAL);
        btnSS = text("搜索");
        btnXZ = text("新增");
        btnBC = text("保存");
        btnHistory = text("历史");
        ivScan = text("扫码");
        btnSM = new ImageView(context);
        btnSM.setPadding(DensityUtil.dp2px(getContext(), 12), 0, DensityUtil.dp2px(getContext(), 12), 0);
        // Array order is the left-to-right order in the right row: history, search, scan, add,
        // save, then the image button.
        for (View v : new View[]{btnHistory, btnSS, ivScan, btnXZ, btnBC, btnSM}) {
            v.setVisibility(GONE);
            rightLay.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        }
        LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lpRight.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLay, lpRight);
    }

    /**
     * Shared look for every text item: white, 15sp, centred, with 12dp horizontal padding.
     */
    private TextView text(String label) {
        TextView tv = new TextView(getContext());
        tv.setText(label);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(DensityUtil.dp2px(getContext(), 12), 0, DensityUtil.dp2px(getContext(), 12), 0);
        return tv;
    }

    public void setCenterTitle(String title) {
        // Null becomes "", so getCenterTitle returns an empty string rather than failing.
        txvTitle.setText(title == null ? "" : title);
    }

    public String getCenterTitle() {
        return txvTitle.getText().toString();
    }

    /**
     * The visibility setters take View.VISIBLE, INVISIBLE or GONE and apply it as given.
     */
    public void setCenterArrowBtnVisible(int visibility) {
        txvArrow.setVisibility(visibility);
    }

    public void setLeftBtnVisibleFH(int visibility) {
        btnBack.setVisibility(visibility);
    }

    public void setRighVisibleSM(int visibility) {
        btnSM.setVisibility(visibility);
    }

    /**
     * The image button has no image until this is called.
     */
    public void setRighBackgroundSM(int resId) {
        btnSM.setImageResource(resId);
    }

    public void setRightBtnVisibleSS(int visibility) {
        btnSS.setVisibility(visibility);
    }

    // 搜索按钮只显示文字时隐藏其背景
    public void setRightBtnBackgroundSSVisible(int visibility) {
        // Passing VISIBLE does nothing; once cleared, the background stays null.
        if (visibility != VISIBLE) {
            btnSS.setBackground(null);
        }
    }

    public void setIvScanVisible(int visibility) {
        ivScan.setVisibility(visibility);
    }

    // 历史记录入口, 设了监听才显示
    public void setTitlePageHistoryClick(View.OnClickListener listener) {
        btnHistory.setOnClickListener(listener);
        // Passing null clears the listener and hides the button again.
        btnHistory.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setRightBtnVisibleXZ(int visibility) {
        btnXZ.setVisibility(visibility);
    }

    public void setRightBtnTextXZ(String text) {
        btnXZ.setText(text);
    }

    public void setRightBtnVisibleBC(int visibility) {
        btnBC.setVisibility(visibility);
    }

    public void setRightBtnBCText(String text) {
        btnBC.setText(text);
    }

    public void setCommonTopbarLeftBtnListenerFH(CommonTopbarLeftBtnListenerFH listener) {
        this.leftBtnListenerFH = listener;
    }

    /**
     * The listener is called without a null check when tapped, so it must not be null; the same
     * holds for the XZ, BC and centre setters.
     */
    public void setmCommonTopbarLeftBtnListenerSM(final CommonTopbarRightBtnListenerSM listener) {
        btnSM.setOnClickListener(v -> listener.onAction());
    }

    public void setCommonTopbarRightBtnListenerXZ(final CommonTopbarRightBtnListenerXZ listener) {
        btnXZ.setOnClickListener(v -> listener.onAction());
    }

    public void setCommonTopbarRightBtnListenerBC(final CommonTopbarRightBtnListenerBC listener) {
        btnBC.setOnClickListener(v -> listener.onAction());
    }

    public void setCommonTopbarCenterLayListener(final CommonTopbarCenterLayListener listener) {
        // The click area covers both the title and the arrow.
        centerLay.setOnClickListener(v -> listener.onAction());
    }

    /**
     * Each listener has a single onAction with no arguments; the bar passes no view or state.
     */
    public interface CommonTopbarLeftBtnListenerFH {
        void onAction();
    }

    public interface CommonTopbarRightBtnListenerSM {
        void onAction();
    }

    public interface CommonTopbarRightBtnListenerXZ {
        void onAction();
    }

    public interface CommonTopbarRightBtnListenerBC {
        void onAction();
    }

    public interface CommonTopbarCenterLayListener {
        void onAction();
    }
}
