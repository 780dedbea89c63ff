/*
 * Hosts the charge home screen by adding one of two index fragments, chosen by a global flag, and
 * keeping a drawer that only code can open. initView builds the fragments and drawer, and initData
 * creates the pay helper. initData then runs optional device setup for certain package variants
 * and fetches a parameter list to store a logout flag. onActivityResult sends scan results to
 * whichever index fragment was added and passes every result to the pay helper. Back presses close
 * an open drawer first, and touches reset a timer.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jaeger.library.StatusBarUtil;
import com.brirador.wygl.R;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdTongLianUSDKPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYinLianPayUtils;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.charge.ChargeIndexFragment;
import com.brirador.wygljava.fragment.charge.ChargeIndexHDFragment;
import com.brirador.wygljava.fragment.charge.ChargeIndexMobileFragment;
import com.brirador.wygljava.fragment.charge.ChargeMyFragment;

import java.util.List;

public class ChargeMainActivity extends ChargeBaseActivity {

    public ChargeIndexFragment chargeIndexFragment;
    public ChargeIndexHDFragment chargeIndexHDFragment;
    public ChargeMyFragment chargeMyFragment;
    /**
     * Set in initData from the package check; when true, Back sends the app to the background
     * instead of finishing this screen.
     */
    private boolean isChargeEasy;
    public DrawerLayout drawerLayout;

    public ChargeIndexMobileFragment chargeIndexMobileFragment;
    /**
     * Assigned only in initData, so onActivityResult relies on initData having run before any
     * result arrives.
     */
    private ChargePayUtils payUtils;

    @Override
    protected int getContentView() {
        return com.brirador.wygljava.R.layout.a_charge_main;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        // Users cannot swipe the drawer open, but code can still open it, which is why onKeyDown
        // checks whether it is open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        chargeIndexFragment = new ChargeIndexFragment();
        chargeIndexHDFragment = new ChargeIndexHDFragment();
        // Both fragments are created but only one is added; onActivityResult repeats this same
        // isHengDa check to reach the one actually shown, so the two checks must stay in step.
        if (GlobalApplication.getInstance().isHengDa()) {
            ft.add(com.brirador.wygljava.R.id.fl_container, chargeIndexHDFragment);
        } else {
            ft.add(com.brirador.wygljava.R.id.fl_container, chargeIndexFragment);
        }
        ft.commit();

        // Found through the fragment manager by id rather than added by the transaction above, so
        // it must be declared in the layout.
        chargeMyFragment = (ChargeMyFragment) getSupportFragmentManager().findFragmentById(com.brirador.wygljava.R.id.chargeMyFragment);

        StatusBarUtil.setColorForDrawerLayout(this, this.drawerLayout, getResources().getColor(com.brirador.wygljava.R.color.MainColor), 0);
    }

    @Override
    protected void initData() {
        payUtils = new ChargePayUtils(this, mHttpTask);

        isChargeEasy = GlobalApplication.getInstance().isPackageChargeEasy(this);


        //初始化建行服务
        if (payUtils.isJianHang()){
            CCBDeviceHelper.getInstance().init(mActivity);
            CCBDeviceHelper.getInstance().bindService();
        }

        //银联提前进行签到
        if (GlobalApplication.getInstance().isPackageChargeEasyHD(mActivity)) {
            boolean isInstallSM = Utils.checkPackage(mActivity, "com.ums.tss.mastercontrol");
            // The call is skipped once a charge device ID is stored, so it only happens while no
            // ID exists yet.
            if(isInstallSM && TextUtils.isEmpty(LocalStoreSingleton.getInstance().getChargeDeviceID())){
                ThirdYinLianPayUtils.signInYinLian(mActivity);
            }
        }

        //通联
        if(GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)){
            final String strFood = "com.allinpay.usdk";
            boolean isInstallTL = Utils.checkPackage(mActivity, strFood);
            if(isInstallTL && TextUtils.isEmpty(LocalStoreSingleton.getInstance().getChargeDeviceID())){
                // Same guard as above: device info is requested only while no charge device ID is
                // stored.
                ThirdTongLianUSDKPayUtils.getDeviceInfo(mActivity);
            }
        }

        isLogout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closing an open drawer takes priority and consumes the key, so the background move below
        // only happens when the drawer is already closed.
        if ((drawerLayout.isDrawerOpen(Gravity.START)) && keyCode == KeyEvent.KEYCODE_BACK) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }

        if (isChargeEasy && keyCode == KeyEvent.KEYCODE_BACK) {
            // With false, the task is only moved if this activity is the root of its task; the key
            // is reported as handled either way.
            moveTaskToBack(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch, including ones that child views later consume, resets the timer before
        // normal dispatch.
        resetTimer();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChargeIndexFragment.SCANNIN_GREQUEST_CODE) {
            if (GlobalApplication.getInstance().isHengDa()) {
                chargeIndexHDFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                chargeIndexFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Runs for every request code, including the scan code handled above, so the pay helper
        // sees all results.
        payUtils.onActivityResult(requestCode, resultCode, data);
    }

    public void isLogout(){
        new ParamDicTask(mActivity,mHttpTask).getParamList("901024", new ParamDicTask.OnReceiveDataListener() {
            @Override
            public void onReceive(List<ParamDicE> dataList) {
                boolean isPrinter = false;
                boolean isCarRent = false;
                // A flag is set only by an entry with the matching ParamValueID whose value is
                // exactly "1"; other values or IDs are ignored, and an empty list leaves both
                // false.
                for (ParamDicE dicE : dataList) {
                    if (dicE.ParamValueID == 2
                            && "1".equals(dicE.ParamValue)) {
                        isPrinter = true;
                    }

                    if (dicE.ParamValueID == 3
                            && "1".equals(dicE.ParamValue)) {
                        isCarRent = true;
                    }

                }

                // Example: entries (2,"1") and (3,"1") store "1"; (2,"1") with (3,"0"), or no
                // entry for 3, stores "0".
                if (isPrinter && isCarRent) {
                    LocalStoreSingleton.getInstance().storeIsNeedLogout("1");

                } else {
                    LocalStoreSingleton.getInstance().storeIsNeedLogout("0");

                }

            }
        });
    }

}
