/*
 * Shows a drop-down menu of charge actions whose rows are shown or hidden from numbered app
 * settings read once, when the menu is built. The constructor inflates the layout, then initWindow
 * configures the window and initView wires the rows. Later setting changes show up only in a newly
 * built menu. Most rows start their target activity at once and close the menu half a second later
 * through the handler. The scan row starts a scanner for a result, and the all-pay row does not
 * close the menu.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.charge.ChargeIndexFragment;
import com.xkw.saoma.MipcaActivityCapture;

public class ChargeMenuAddPopWindow extends PopupWindow {

    /**
     * Inflated with no parent, so the root's own layout size is ignored; initWindow sets the full
     * width and content-sized height instead.
     */
    private View conentView;
    private Activity context;
    /**
     * Created in the constructor, so it binds to that thread's looper; delayed dismissals run on
     * that thread.
     */
    private Handler handler;

    private LinearLayout lnlMenu;
    private LinearLayout lnlWindow;
    private RelativeLayout rllAddDeposit;
    private RelativeLayout rllAddPre, rllAddTemp,rllAddAll;
    private RelativeLayout rllScan;
    private RelativeLayout rllSyncPay;
    private boolean isHengDa = false;

    public ChargeMenuAddPopWindow(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        conentView = inflater.inflate(R.layout.basic_pop_window_charge_menu_add, null);

        this.context = context;

        handler = new Handler();

        initWindow();
        initView();
    }

    private void initWindow() {
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //设置弹出窗体可点击
        setFocusable(true);
        // Focusable and outside-touchable together with the non-null transparent background let a
        // tap outside the window close it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.anim_pop_window);
    }

    private void initView() {
        lnlWindow = (LinearLayout) conentView.findViewById(R.id.lnlWindow);
        lnlMenu = (LinearLayout) conentView.findViewById(R.id.lnlMenu);

        rllAddDeposit = (RelativeLayout) conentView.findViewById(R.id.rllAddDeposit);
        rllAddTemp = (RelativeLayout) conentView.findViewById(R.id.rllAddTemp);
        rllAddPre = (RelativeLayout) conentView.findViewById(R.id.rllAddPre);
        rllAddAll = (RelativeLayout) conentView.findViewById(R.id.rllAddAll);
        rllScan = (RelativeLayout) conentView.findViewById(R.id.rllScan);
		rllSyncPay = (RelativeLayout) conentView.findViewById(R.id.rllSyncPay);

        // Settings 29, 30 and 68 show their row when the value is 0 (0 shows it, 1 hides it).
        // Settings 51 and 82 below use the opposite rule and show their row for any non-zero
        // value.
        rllAddDeposit.setVisibility(
                LocalStoreSingleton.getInstance().getAppSettingByIndex(29) == 0
                        ? View.VISIBLE : View.GONE);
        rllAddPre.setVisibility(
                LocalStoreSingleton.getInstance().getAppSettingByIndex(30) == 0
                        ? View.VISIBLE : View.GONE);
        rllAddTemp.setVisibility(
                LocalStoreSingleton.getInstance().getAppSettingByIndex(68) == 0
                        ? View.VISIBLE : View.GONE);
		
		rllSyncPay.setVisibility(
                LocalStoreSingleton.getInstance().getAppSettingByIndex(51) == 0
                        ? View.GONE : View.VISIBLE);


        rllScan.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(82) == 0 ? View.GONE : View.VISIBLE);

        // Shown when the stored company ID is one of two fixed values, or when the global flag and
        // the SaaS server check both hold.
        isHengDa = "197".equals(LocalStoreSingleton.getInstance().getCompanyID())
                || "239".equals(LocalStoreSingleton.getInstance().getCompanyID())
                || (GlobalApplication.getInstance().isHengDa() && HttpTask.getIsSaasServer());
        rllAddAll.setVisibility(isHengDa ? View.VISIBLE : View.GONE);

        // A tap on the window's root area closes the menu at once, with no delay.
        lnlWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });


        rllAddDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity starts immediately while the dismissal waits 500 ms, so the menu
                // closes after the new screen has begun opening.
                dismissPopupWindowDelay();

                Intent intent;
                // A value of exactly 1 picks the New screen, and any other value picks the older
                // one; the temp and pre rows below follow the same rule.
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(56) == 1) {
                    intent = new Intent(context, ChargeDepositPayNewActivity.class);
                } else {
                    intent = new Intent(context, ChargeDepositPayActivity.class);
                }
                context.startActivity(intent);

            }
        });

        // This row never closes the menu.
        rllScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started through the host activity with the shared scan request code. When the
                // host is ChargeMainActivity, its onActivityResult forwards this code to the index
                // fragment.
                context.startActivityForResult(intent, ChargeIndexFragment.SCANNIN_GREQUEST_CODE);
            }
        });
        // Like the scan row, this one starts its activity without closing the menu.
        rllAddAll.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View y)
            {
                Intent intent = new Intent(context, ChargeAllPayActivity.class);
                context.startActivity(intent);
            }
        });


        rllAddTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissPopupWindowDelay();

                Intent intent;
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(56) == 1) {
                    intent = new Intent(context, ChargeTempPayNewActivity.class);
                } else {
                    intent = new Intent(context, ChargeTempPayActivity.class);
                }
                context.startActivity(intent);
            }
        });

        rllAddPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissPopupWindowDelay();

                Intent intent;
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(56) == 1) {
                    intent = new Intent(context, ChargePrePayNewActivity.class);
                } else {
                    intent = new Intent(context, ChargePrePayActivity.class);
                }
                context.startActivity(intent);

            }
        });

		rllSyncPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissPopupWindowDelay();
                Intent intent = new Intent(context, ChargeSyncPayActivity.class);
				context.startActivity(intent);

            }
        });

    }


    //显示弹窗
    public void showPopupWindow(View parent) {
        // Works as a toggle: a call while the menu is open closes it instead. The menu drops below
        // the anchor, lifted by 5 dp converted to pixels.
        if (!this.isShowing()) {
            showAsDropDown(parent, 0, -Utils.dp2px(context, 5.0f));
        } else {
            this.dismiss();
        }
    }

    //取消弹窗
    public void dismissPopupWindow() {
        dismiss();
    }

    //延时收起窗口
    private void dismissPopupWindowDelay() {
        // Each call posts its own delayed runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopupWindow();
            }
        }, 500);
    }
}
