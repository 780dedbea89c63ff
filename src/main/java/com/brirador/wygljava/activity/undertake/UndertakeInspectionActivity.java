/*
 * Shows the signed-in user's handover-inspection counters and sends each counter tile to a detail
 * screen. onCreate binds the views, sets the labels and attaches the click handlers. Every
 * onResume then builds a count request for the stored user id and hands it to mHttpTask. The
 * matching reply reaches onHttpSuccess, which parses the first record into an UndertakeCountBean
 * and writes its numbers into the text views through setData. Tiles open either the inspection
 * list (or plan screen) with a type and submit-status pair, or the problem list with a status
 * flag.
 */
package com.brirador.wygljava.activity.undertake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.utils.StatusBarHelper;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.undertake.bean.UndertakeCountBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeInspectionBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

/**
 * 承接查验
 */
public class UndertakeInspectionActivity extends BaseActivity {

    /**
     * True until the first onResume; initData clears it, so only the first call passes true as
     * needLoading.
     */
    private boolean isFirst = true;
    private TextView tvMineCheck;
    private TextView tvNeedCheck;
    private TextView tvAlreadyCheck;
    private TextView tvCheckRatio;
    private HomeTitleBar titleBar;
    private TextView tvMineNeedCheckCount;
    private TextView tvNeedCheckCount;
    private TextView tvAlreadyCheckCount;
    private TextView tvRecordRate;
    private LinearLayout llNeedCheckCount;
    private LinearLayout llMineNeedCheck;
    private LinearLayout llAlreadyCheckCount;
    private LinearLayout llMineNeedRectify;
    private TextView tvMineNeedRectify;
    private LinearLayout llMineNeedRecheck;
    private TextView tvMineNeedRecheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undertake_inspection);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.main_color), 0);
        StatusBarHelper.setStatusBarDarkMode(this);

        // Must run before initListener, which sets click handlers on layouts that stay null until
        // initView looks them up.
        initView();
        tvMineCheck = (TextView) findViewById(R.id.tv_mine_check);
        tvMineCheck.setText("我的待查验");
        tvNeedCheck = (TextView) findViewById(R.id.tv_need_check);
        tvNeedCheck.setText("待查验数量");
        tvAlreadyCheck = (TextView) findViewById(R.id.tv_already_check);
        tvAlreadyCheck.setText("已查验数量");
        tvCheckRatio = (TextView) findViewById(R.id.tv_check_ratio);
        tvCheckRatio.setText("查验完成率");
        initListener();
    }

    /**
     * Both possible targets receive the same two extras: the type under
     * UndertakeInspectionListActivity.EXTRA_TYPE and the status under "extra_submit_status". For
     * example, the pending tile passes type 1 with status 0.
     */
    private void goto_Check(int type, int status) {
        Intent intent = new Intent();
        // The plan screen replaces the list screen when GlobalApplication reports isCompanyGuoXin.
        if (GlobalApplication.getInstance().isCompanyGuoXin())
            intent.setClass(mContext, UndertakeInspectPlanActivity.class);
        else
            intent.setClass(mContext, UndertakeInspectionListActivity.class);
        intent.putExtra(UndertakeInspectionListActivity.EXTRA_TYPE, type);
        intent.putExtra("extra_submit_status", status);
        startActivity(intent);
    }

    private void initListener() {
        llNeedCheckCount.setOnClickListener(v -> {
            //待查验 未提交 0
            goto_Check(1, 0);
        });

        llAlreadyCheckCount.setOnClickListener(v -> {
            //已查验 已提交 1
            goto_Check(2, 1);
        });

        llMineNeedCheck.setOnClickListener(v -> {
            //我的待查验 全部 -1
            goto_Check(1, -1);
        });

        // Opens the problem list with status 0 for items awaiting rectification; the recheck tile
        // below passes 1 instead.
        llMineNeedRectify.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, UndertakeProblemListActivity.class);
            intent.putExtra("extra_status", 0);
            startActivity(intent);
        });

        llMineNeedRecheck.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, UndertakeProblemListActivity.class);
            intent.putExtra("extra_status", 1);
            startActivity(intent);
        });
    }

    private void initView() {
        /**
         * 返回/跳转按钮
         */
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("承接查验");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        tvMineNeedCheckCount = findViewById(R.id.tv_mine_need_check_count);
        tvNeedCheckCount = findViewById(R.id.tv_need_check_count);
        tvAlreadyCheckCount = findViewById(R.id.tv_already_check_count);
        tvRecordRate = findViewById(R.id.tv_record_rate);
        llNeedCheckCount = findViewById(R.id.ll_need_check_count);
        llMineNeedCheck = findViewById(R.id.ll_mine_need_check);
        llAlreadyCheckCount = findViewById(R.id.ll_already_check_count);
        llMineNeedRectify = findViewById(R.id.ll_mine_need_rectify);
        tvMineNeedRectify = findViewById(R.id.tv_mine_need_rectify);
        llMineNeedRecheck = findViewById(R.id.ll_mine_need_recheck);
        tvMineNeedRecheck = findViewById(R.id.tv_mine_need_recheck);
    }

    /**
     * Fills every counter from one bean; the personal pending count and the overall pending count
     * both show CheckUnCompCount.
     */
    private void setData(UndertakeCountBean bean) {
        tvMineNeedCheckCount.setText(bean.CheckUnCompCount + "");
        tvNeedCheckCount.setText(bean.CheckUnCompCount + "");
        tvAlreadyCheckCount.setText(bean.CheckCompCount + "");
        // CheckRate is scaled to a percentage before rounding: 0.8567 becomes 85.67, which is
        // passed with 2 to Utils.getRound and shown with a trailing "%".
        tvRecordRate.setText(Utils.getRound(bean.CheckRate * 100, 2) + "%");
        tvMineNeedRectify.setText(bean.ReviseUnCompCount + "");
        tvMineNeedRecheck.setText(bean.ReCheckUnCompCount + "");
    }

    /**
     * Runs on every resume, so the counters refresh after the user returns from a detail screen.
     */
    private void initData(boolean needLoading) {
        isFirst = false;
        if (needLoading) {
            showLoadingMessage();
        }
        runRunnableGetData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData(isFirst);
    }

    /**
     * Wraps the count query for the stored user id in a BaseRequestBean, with the
     * UndertakeInspectionBean itself as t, then sends it through mHttpTask.
     */
    private void runRunnableGetData(boolean needLoading) {
        if (needLoading)
            showLoadingMessage();

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        UndertakeInspectionBean undertakeInspectionBean = new UndertakeInspectionBean();
        baseRequestBean.t = undertakeInspectionBean;
        baseRequestBean.Data = undertakeInspectionBean.getUndertakeInspectionCount(LocalStoreSingleton.getInstance().getUserId());

        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData item, String requestUrl) {
        super.onHttpSuccess(item, requestUrl);
        // Only responses tagged "6908" carry the counters; other request codes get just the base
        // handling.
        if (requestUrl.equals("6908")) {
            List result = item.Record;
            LogUtil.e(String.valueOf(result));
            // A null or empty Record list leaves the previously shown numbers unchanged.
            if (result != null && !result.isEmpty()) {
                // The first record is cast to a fastjson JSONObject, turned back into text and
                // parsed into UndertakeCountBean.
                String jsonStr = ((JSONObject) result.get(0)).toString();
                UndertakeCountBean undertakeCountBean = JSON.parseObject(jsonStr, UndertakeCountBean.class);
                setData(undertakeCountBean);
            }
        }
    }
}
