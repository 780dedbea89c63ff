/*
 * Hosts one of two fragments for adding temporary charges on a pop-up styled screen, and returns
 * the fragment's temp pay list to the caller as the "ChargeQueryTempPayAdd" extra. The HD fragment
 * is used only when the package check passes and ResKind is "9". The commit button asks whichever
 * fragment is visible to commit, passing IsAddToServer, and that fragment's OnAddTempPayToServer
 * callback sets RESULT_OK and finishes. A mask view is toggled by ChargeEvent messages on the
 * EventBus, which is registered in initView and unregistered in onDestroy.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brirador.delegate.widget.NoDoubleClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeEvent;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.charge.ChargeTempAddFragment;
import com.brirador.wygljava.fragment.charge.ChargeTempAddHDFragment;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeTempAddActivity extends ChargeBaseActivity {

    private View viewMask, viewBackground;
    private ImageView imvClose;
    private Button btnCommit;

    /**
     * Read from the "IsAddToServer" extra and passed to whichever fragment commits.
     */
    private boolean isAddToServer;//是否直接提交到服务器
    private String resKind;
    private ChargeTempAddFragment chargeTempAddFragment;
    private ChargeTempAddHDFragment chargeTempAddHDFragment;


    /**
     * The charge list is stored with a Serializable cast, so the passed List must be a
     * Serializable implementation such as ArrayList, or the cast throws ClassCastException. The
     * pop-in animation is applied right after launch.
     */
    public static void startForResult(Activity activity, int requestCode, List<ChargeQueryE> lstCharge,
                                      String resKind, boolean isAddToServer) {
        Intent intent = new Intent(activity, ChargeTempAddActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("ChargeQuery", (Serializable) lstCharge);
        bundle.putBoolean("IsAddToServer", isAddToServer);
        bundle.putString("ResKind", resKind);
        intent.putExtras(bundle);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.basic_pop_window_in, 0);
    }


    @Override
    protected int getContentView() {
        return R.layout.a_charge_temp_add;
    }


    @Override
    protected void initView() {
        setStatusBar(getResources().getColor(R.color.translucent));
        viewBackground = findViewById(R.id.viewBackground);
        viewMask = findViewById(R.id.view_mask);
        imvClose = (ImageView) findViewById(R.id.imvClose);
        btnCommit = (Button) findViewById(R.id.btnCommit);

        // Both fragments are created up front so initListener can attach listeners to each,
        // although initData adds only one of them.
        chargeTempAddFragment = new ChargeTempAddFragment();
        chargeTempAddHDFragment = new ChargeTempAddHDFragment();

        EventBus.getDefault().register(this);
    }

    /**
     * Only events with type 1 are handled: value 0 hides the mask, 1 shows it, and other values
     * are ignored. POSTING runs the handler on the poster's thread, so the view change needs
     * events posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void updateMask(ChargeEvent<Integer> event) {
        if (event.type == 1) {
            switch (event.value) {
                case 0:
                    // 隐藏遮罩层
                    viewMask.setVisibility(View.GONE);
                    break;
                case 1:
                    // 显示遮罩层
                    viewMask.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // The flag defaults to true when the extra is absent.
        isAddToServer = getIntent().getBooleanExtra("IsAddToServer", true);

        resKind = getIntent().getStringExtra("ResKind");

        // The HD fragment needs both conditions; any other ResKind, or a failed package check,
        // gets the standard fragment.
        if (GlobalApplication.getInstance().isPackageChargeEasyHD(mActivity) && "9".equals(resKind)) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, chargeTempAddHDFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, chargeTempAddFragment).commit();
        }


    }

    @Override
    protected void initListener() {

        viewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });

        chargeTempAddFragment.setOnActionListener(new ChargeTempAddFragment.OnActionListener() {
            @Override
            public void OnAddTempPayToServer(List<ChargeQueryTempPayAddE> chargeQueryTempPayAddE) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The returned extra comes from getTempPay, not from the list passed to the
                // callback.
                bundle.putSerializable("ChargeQueryTempPayAdd", chargeTempAddFragment.getTempPay());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void OnBalanceChanged(double totalBalance) {
            }
        });

        chargeTempAddHDFragment.setOnActionListener(new ChargeTempAddHDFragment.OnActionListener() {
            @Override
            public void OnAddTempPayToServer(List<ChargeQueryTempPayAddE> chargeQueryTempPayAddE) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ChargeQueryTempPayAdd", chargeTempAddHDFragment.getTempPay());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void OnBalanceChanged(double totalBalance) {
            }
        });


        btnCommit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the added fragment can be visible, so exactly one commits; if neither is
                // visible yet, the click does nothing.
                if (chargeTempAddFragment.isVisible()) {
                    chargeTempAddFragment.doCommit(isAddToServer);
                } else if (chargeTempAddHDFragment.isVisible()) {
                    chargeTempAddHDFragment.doCommit(isAddToServer);
                }
            }
        });

    }


    private void doFinish() {
        finish();
    }

    /**
     * Every exit path, including the result callbacks and the close taps, goes through here and
     * gets the pop-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.basic_pop_window_out);
    }


}
