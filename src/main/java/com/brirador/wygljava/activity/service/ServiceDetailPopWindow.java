/*
 * Full-screen popup that shows the read-only details of one service and offers an edit action. The
 * constructor inflates the layout, sizes the window to the whole screen and builds slide
 * animations from the screen height. showPopupWindow shows the window, slides the detail panel up
 * and fills it from a ServiceDetailE and the data dictionary; labels, visibility and texts vary
 * with company checks from GlobalApplication and with the style id. dismissPopupWindow slides the
 * panel down and closes the window once the animation ends, and the edit button closes it the same
 * way before calling the registered OnActionListener.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.service.ServiceStyleType;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.lang.ref.WeakReference;
import java.util.List;

public class ServiceDetailPopWindow extends PopupWindow {
    private View mContentView;
    private LinearLayout lnlWindow;

    private LinearLayout lnlDetail;
    private TextView tvClose;
    private TextView tvEdit;

    /**
     * Style id set by the caller before showing; the value 8 relabels the classification and
     * source rows for one company, and initData checks it for the complaint style.
     */
    public String mStyleID;
    private XTextView tvServiceClassify;
    private XTextView tvComplainType;
    private XTextView tvServiceSource;
    private XTextView tvServiceKind;
    private XTextView tvServiceType;
    private XTextView tvAppointDate;
    private XTextView tvExpectedDate;
    private XTextView tvRepairArea;
    private XTextView tvReceptionUser;
    private XTextView tvServiceId;
    private XTextView tvMaterial;

    /**
     * Holds the activity weakly; get() supplies it to the company check and the navigation-bar
     * check.
     */
    private WeakReference<Activity> mActivityRef;

    private int width;
    private int height;
    /**
     * Length in milliseconds of both slide animations; dismissal waits this plus 50 ms.
     */
    private int animDuration = 200;

    private TranslateAnimation tblIn;
    private TranslateAnimation tblOut;
    /**
     * Bound to the looper of the thread that builds the popup; used only to delay dismiss until
     * the slide-out ends.
     */
    private Handler handler = new Handler();
    private OnActionListener listener;

    /**
     * Indexed directly by service.ServiceKind, so ServiceKind has to be between 0 and 4; index 2
     * gives empty text.
     */
    private String[] serviceKind = {
            "客户报事",
            "内部报事",
            "",
            "工程巡检",
            "工程维保"
    };

    public ServiceDetailPopWindow(Activity context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // 根据xml文件获取到绑定的这个view
        mContentView = mLayoutInflater.inflate(R.layout.basic_pop_window_service_detail, null);
        mActivityRef = new WeakReference<>(context);
        // 获取的屏幕的高和宽
        Display mDisplay = context.getWindowManager().getDefaultDisplay();
        width = mDisplay.getWidth();
        // The height sets how far the panel slides in and out.
        height = mDisplay.getHeight();
        //set view
        this.setContentView(mContentView);
        //设置PopupWindow布局的宽和高
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // With clipping off, the window may extend past the screen bounds, so the full-screen size
        // is not cut down.
        this.setClippingEnabled(false);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置焦点，如果没有设置，点击键盘输入框不会弹出软键盘
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.anim_pop_window);
        //初始化控件
        initView();
        //初始化动画
        initAnimation();
    }

    private void initView() {
        tvClose = mContentView.findViewById(R.id.tv_close);
        tvEdit = mContentView.findViewById(R.id.tv_edit);
        lnlWindow = mContentView.findViewById(R.id.lnlWindow);
        lnlDetail = mContentView.findViewById(R.id.lnlDetail);
        tvServiceClassify = mContentView.findViewById(R.id.tv_service_classify);
        tvComplainType = mContentView.findViewById(R.id.tv_complain_type);
        tvServiceSource = mContentView.findViewById(R.id.tv_service_source);
        tvRepairArea = mContentView.findViewById(R.id.tv_repair_area);
        tvServiceKind = mContentView.findViewById(R.id.tv_service_kind);
        tvServiceType = mContentView.findViewById(R.id.tv_service_type);
        tvAppointDate = mContentView.findViewById(R.id.tv_appoint_date);
        tvExpectedDate = mContentView.findViewById(R.id.tv_expected_date);
        tvMaterial = mContentView.findViewById(R.id.tv_material);
        tvReceptionUser = mContentView.findViewById(R.id.tv_reception_user);
        tvServiceId = mContentView.findViewById(R.id.tv_service_id);

        // Close, the window backdrop and edit all go through dismissPopupWindow so the slide-out
        // plays; edit calls the listener while the popup is still showing.
        tvClose.setOnClickListener(v -> dismissPopupWindow());
        tvEdit.setOnClickListener(v -> {
            dismissPopupWindow();
            if (listener != null) {
                listener.OnEdit();
            }
        });
        lnlWindow.setOnClickListener(v -> dismissPopupWindow());

        // initView runs once, so for this company the type and repair-area rows stay hidden for
        // the popup's whole life.
        if (GlobalApplication.getInstance().isYangGuangCheng(mActivityRef.get())) {
            tvServiceType.setVisibility(View.GONE);
            tvRepairArea.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every detail field on each show, after the window is visible; a null service leaves
     * all fields as they were.
     */
    private void initData(ServiceDetailE service, List<DataDicE> lstDic, boolean canEdit) {
        if (service != null) {
            if (GlobalApplication.getInstance().isCompanyShengGao()) {
                if (ServiceStyleType.complain.isStyle(mStyleID)) {
                    tvComplainType.setVisibility(View.VISIBLE);
                    tvComplainType.setText(TextUtils.isEmpty(service.MultiServiceTypeName) ? "" : service.MultiServiceTypeName);
                }
            }
            tvServiceClassify.setText(service.ServiceTypeName);
            tvServiceSource.setText("");
            if (lstDic != null) {
                // Only entries of type 3015 whose value equals service.Sources set the source
                // text; if none match, the source text stays empty.
                for (DataDicE temp : lstDic) {
                    if (temp.ParamTypeID.equals("3015")) {
                        if (temp.ParamValue.equals(service.Sources)) {
                            tvServiceSource.setText(temp.ParamValueName);
                        }
                    }
                }
            }
            // Site 1 and every other Site value map to one label pair when the company id is 197
            // and to another pair otherwise.
            if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                tvRepairArea.setText(service.Site == 1 ? "公区" : "室内");
            } else {
                tvRepairArea.setText(service.Site == 1 ? "公共" : "业主");
            }

            tvServiceKind.setText(serviceKind[service.ServiceKind]);
            tvServiceType.setText(service.IsChargePay == 0 ? "无偿" : "有偿");

            // A date whose DataUtils.getDate(...).getYear() equals 8099 shows as empty text; any
            // other date is formatted by DataUtils.
            String strAppointDate = (DataUtils.getDate(service.AppointDate).getYear() != 8099) ?
                    DataUtils.getDateTimeFormatNormal(service.AppointDate) : "";
            tvAppointDate.setText(strAppointDate);
            String strExpectedDate = (DataUtils.getDate(service.ExpectedDate).getYear() != 8099) ?
                    DataUtils.getDateTimeFormatNormal(service.ExpectedDate) : "";
            tvExpectedDate.setText(strExpectedDate);
            tvReceptionUser.setText(service.ReceptionUserName);
            tvServiceId.setText(service.ServicesID);
            tvEdit.setVisibility(canEdit ? View.VISIBLE : View.GONE);

            // Overrides canEdit: for this company the edit button stays hidden.
            if (GlobalApplication.getInstance().isYangGuangCheng(mActivityRef.get())) {
                tvEdit.setVisibility(View.GONE);
            }

            // The material row appears only for repair-style services with a non-empty material
            // name.
            tvMaterial.setVisibility(!ServiceStyleType.repair.isStyle(service.StyleID) ||
                    TextUtils.isEmpty(service.MaterialName) ? View.GONE : View.VISIBLE);
            tvMaterial.setText(TextUtils.isEmpty(service.MaterialName) ? "" : service.MaterialName);
            // Any exception here, such as a null StyleID, is swallowed, and the remaining fields
            // keep their values.
            try {
                if (GlobalApplication.getInstance().isCompanyShengGao()) {
                    if(service.StyleID.toLowerCase().equals(ServiceStyleType.complain.mStyleCode)){
                        tvServiceType.setVisibility(View.GONE);
                        tvRepairArea.setTagText("投诉来源");
                        tvServiceKind.setTagText("投诉性质");
                        tvServiceKind.setText(service.LevelName);
                        // StyleSoures counts from 1: a value of 1 selects the first complaint
                        // source, while 0, negatives or values past the list give empty text.
                        int sourceIndex = service.StyleSoures - 1;
                        tvRepairArea.setText(sourceIndex >= 0 && sourceIndex < ServiceAddFlowstyleW.mComplainSourceList.length
                                ? ServiceAddFlowstyleW.mComplainSourceList[sourceIndex] : "");
                    }
                    if(service.StyleID.toLowerCase().equals(ServiceStyleType.advisory.mStyleCode)){
                        tvRepairArea.setVisibility(View.GONE);
                        tvServiceType.setVisibility(View.GONE);
                        tvExpectedDate.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ix) {
            }
        }
    }

    private void initAnimation() {
        // Slides the panel up from one screen height below into place; fillAfter keeps it at the
        // end position.
        tblIn = new TranslateAnimation(0, 0, height, 0);
        tblIn.setDuration(animDuration);
        tblIn.setFillAfter(true);
        // Reverse slide; with fillAfter the panel stays off-screen until the delayed dismiss runs.
        tblOut = new TranslateAnimation(0, 0, 0, height);
        tblOut.setDuration(animDuration);
        tblOut.setFillAfter(true);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View view, ServiceDetailE service, List<DataDicE> lstDic, boolean canEdit) {
        // A second call while the popup is showing dismisses it at once, without the slide-out.
        if (!this.isShowing()) {
            if (GlobalApplication.getInstance().isCompanyShengGao() && !TextUtils.isEmpty(mStyleID)) {
                if (mStyleID.equals("8")) {
                    tvServiceClassify.setTagText("投诉归属");
                    tvServiceSource.setTagText("投诉方式");
                }
            }

            if (Utils.checkDeviceHasNavigationBar(mActivityRef.get())) {
                this.showAtLocation(view, Gravity.BOTTOM,
                        0, 0);
            } else {
                this.showAtLocation(view, Gravity.BOTTOM,
                        0, 0);
            }

            // The slide-in starts before initData fills the fields, so the data is set while the
            // panel moves.
            lnlDetail.startAnimation(tblIn);
            initData(service, lstDic, canEdit);
        } else {
            this.dismiss();
        }
    }

    /**
     * 关闭popupWindow
     */
    public void dismissPopupWindow() {
        if (this.isShowing()) {
            lnlDetail.startAnimation(tblOut);
            // Waits 50 ms past the animation so the panel has left the screen before the window
            // closes.
            handler.postDelayed(() -> dismiss(), animDuration + 50);
        }
    }

    public interface OnActionListener {
        void OnEdit();
    }
}
