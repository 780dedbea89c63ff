/*
 * Quality-check home screen that shows counts of locally stored quality plans (checked, unchecked,
 * unqualified, no rectification started), a completion percentage, a pending-upload badge and a
 * download badge. On create it asks the server for the current plan ID list. onHttpSuccess
 * compares that list's size with the local plan count to decide the download badge. onResume
 * refreshes the local counts and wires each tile to a filtered list, a report, a web chart, QR or
 * RFID lookup, or precinct selection. The Upload_* and Down_* overrides give mHttpUpload its data:
 * unsent plans, their photos and a sync save for upload, and ID list, plan records and a local
 * save for download.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.RecognitionForRFIDActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlanID;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE_Save;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.xkw.saoma.MipcaActivityCapture;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QualityMainActivity extends BaseActivityUpload {
    private TextView complete_tv;
    private TextView checkedNum_tv;
    private TextView uncheck_tv;
    private TextView unCheckedNum_tv;
    private TextView txvTopTitle_tv;
    private TextView undocheck_tv;
    private TextView unqualified_tv;
    private TextView upCount_tv;
    private TextView downCount_tv;
    /**
     * Passed to runRunnableUpload and used as the FileKind filter when photos are picked for
     * upload.
     */
    private final short FILE_KIND = 60;
    private LinearLayout up_lylt;
    private LinearLayout down_lylt;
    private LinearLayout llUncheck;
    private LinearLayout llUnchecked;
    private LinearLayout llUnqualified;
    private LinearLayout llUndoCheck;
    private LinearLayout llChecked;
    private LinearLayout llTaskReport;
    private B_QualityPlan_Sql qPlanDB;
    private LinearLayout lnlTopBack_llyt;
    private ImageView btnTopMore_iv;
    /**
     * Records from the last "6101" response; only its size is used, against the local plan count.
     */
    private List<B_QualityPlanID> qInfo = new ArrayList<>();
    /**
     * Shared return-code holder reused by most database calls; bindData and the download hooks
     * declare their own local instances instead.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Only Upload_Do uses this instance; the request builders make fresh local B_QualityPlanID
     * objects.
     */
    private B_QualityPlanID BQ = new B_QualityPlanID();
    private LinearLayout lylt_ss;
    private LinearLayout llChart;
    /**
     * Default title, replaced by the "extra_title_" intent extra and passed as TITLE to the
     * checked and unchecked lists.
     */
    private String mTitle = "品质检查";

    // 跳转标识
    private static final int RESULT_QR_CODE_SUCCESS = 1;// 二维码
    /**
     * Request code for precinct selection; the RFID screen uses the literal 66 instead of a
     * constant.
     */
    private static final int TITLECODE = 2;
    private static final int WIN_MODEL_REQUEST_CHECK = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_quality_main);
        // Must be set before onResume, which calls bindData and reads this database on every
        // resume.
        qPlanDB = B_QualityPlan_Sql.getInstance(this);
        if (getIntent().hasExtra("extra_title_")) {
            mTitle = getIntent().getStringExtra("extra_title_");
        }
        initView();
        setData();
    }
    private void initView() {
        complete_tv = (TextView) findViewById(R.id.complete_tv);
        checkedNum_tv = (TextView) findViewById(R.id.checkedNum_tv);
        unCheckedNum_tv = (TextView) findViewById(R.id.unCheckedNum_tv);
        uncheck_tv = (TextView) findViewById(R.id.uncheck_tv);
        unqualified_tv = (TextView) findViewById(R.id.unqualified_tv);
        undocheck_tv = (TextView) findViewById(R.id.undocheck_tv);
        txvTopTitle_tv = findViewById(R.id.txvTopTitle);
        upCount_tv = (TextView) findViewById(R.id.upCount_tv);
        downCount_tv = (TextView) findViewById(R.id.downCount_tv);
        down_lylt = (LinearLayout) findViewById(R.id.down_lylt);
        up_lylt = (LinearLayout) findViewById(R.id.up_lylt);
        llUnchecked = (LinearLayout) findViewById(R.id.ll_unchecked);
        llChecked = (LinearLayout) findViewById(R.id.ll_checked);
        lylt_ss = (LinearLayout) findViewById(R.id.lylt_ss);
        llUncheck = (LinearLayout) findViewById(R.id.ll_uncheck);
        llUnqualified = (LinearLayout) findViewById(R.id.ll_unqualified);
        llUndoCheck = (LinearLayout) findViewById(R.id.ll_undo_check);
        llChart = (LinearLayout) findViewById(R.id.ll_chart);
        llTaskReport = (LinearLayout) findViewById(R.id.ll_task_report);
        btnTopMore_iv = (ImageView) findViewById(R.id.btnTopMore);
        lnlTopBack_llyt = (LinearLayout) findViewById(R.id.lnlTopBack);
    }

    private void setData() {
        // Shows the chosen precinct's name only when a precinct ID above zero is stored, otherwise
        // the default title.
        txvTopTitle_tv.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? LocalStoreSingleton.getInstance().getPrecinctName() : "品质检查");
        btnTopMore_iv.setVisibility(View.VISIBLE);
        btnTopMore_iv.setImageResource(R.drawable.equip_qr_2);// 二维码
        lylt_ss.setVisibility(View.VISIBLE);
        // App setting 75 equal to 0 hides the task report tile; setting 89 equal to 1 hides the
        // statistics chart tile.
        if(LocalStoreSingleton.getInstance().getAppSettingByIndex(75) == 0) {
            llTaskReport.setVisibility(View.GONE);
        }
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(89) == 1) {
            llChart.setVisibility(View.GONE);
        }
        runRunnable();
    }


    /**
     * Sends the plan-ID request asynchronously; the handling of its result is in onHttpSuccess
     * under code "6101". Down_GetIDList builds the same request but sends it synchronously.
     */
    private void runRunnable() {
        BaseRequestBean rr = new BaseRequestBean();
        B_QualityPlanID BQ = new B_QualityPlanID();
        rr.t = BQ;
        rr.Data = BQ.getReqData();
        mHttpTask.doRequest(rr, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are rebuilt on every resume, so results saved by child screens show up when the
        // user returns here.
        bindData();
        llTaskReport.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(mContext, QualityTaskReportActivity.class);
            startActivity(intent);
        });

        //未检查
        llUnchecked.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(mContext, QualityActivity.class);
            intent.putExtra("ISCHECK", 0);
            intent.putExtra("TITLE", mTitle);
            intent.putExtra("TYPE", 0);
            startActivity(intent);
        });
        //已检查
        llChecked.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(mContext, QualityActivity.class);
            intent.putExtra("ISCHECK", 1);
            intent.putExtra("TITLE", mTitle);
            intent.putExtra("TYPE", 0);
            startActivity(intent);
        });
        //未检查
        llUncheck.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(mContext, QualityActivity.class);
            intent.putExtra("ISCHECK", 0);
            intent.putExtra("TITLE", mTitle);
            intent.putExtra("TYPE", 0);
            startActivity(intent);
        });
        //不合格数量-总数
        llUnqualified.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(mContext, QualityActivity.class);
            intent.putExtra("ISCHECK", 2);
            intent.putExtra("TITLE", "不合格数量(总数)");
            intent.putExtra("TYPE", 10);
            startActivity(intent);
        });
        //未发起整改
        llUndoCheck.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(mContext, QualityActivity.class);
            intent.putExtra("ISCHECK", 2);
            intent.putExtra("TITLE", "不合格数量(未发起整改)");
            intent.putExtra("TYPE", 11);
            startActivity(intent);
        });

        llChart.setOnClickListener(v -> {
            String url = MenuUtils.GetAccessUrl("Mobile/PropertyManagement/Quality/Report/QualityReportIndex.aspx?NoTopBar=1");
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("matterUrl", url);
            intent.putExtra("matterTitle", "品质检查统计");
            startActivity(intent);
        });

        // 二维码、RFID
        btnTopMore_iv.setOnClickListener(view -> {
            startActivityForResult(new Intent(mContext, MipcaActivityCapture.class),
                    RESULT_QR_CODE_SUCCESS);

        });
        // Its result arrives under request code 66, which onActivityResult handles whatever the
        // result code is.
        lylt_ss.setOnClickListener(view -> {
            Intent in = new Intent(mContext, RecognitionForRFIDActivity.class);
            in.putExtra("type", 3);
            in.putExtra("ISRFID", false);
            startActivityForResult(in, 66);

        });

        // 返回
        lnlTopBack_llyt.setOnClickListener(view -> finish());
        // Download is refused while any result for the current user and precinct is still unsent,
        // because Down_GetIDList calls qPlanDB.deletePlan once the server answers. The button is
        // disabled to stop repeat taps and enabled again in onDown_Succ or onDown_Err.
        down_lylt.setOnClickListener(view -> {
            GetListByQueryE qPlanE = new GetListByQueryE();
            qPlanE.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and a.IsUpLoad=0 and PrecinctID= " + LocalStoreSingleton.getInstance().getPrecinctID();
            int uploadPlanCount = qPlanDB.GetByQueryCount(qPlanE, rc);
            if (uploadPlanCount > 0) {
                toastShow("你有" + uploadPlanCount + "条结果需上传，请上传后再下载！", Toast.LENGTH_SHORT);
                return;
            }
            down_lylt.setEnabled(false);
            mHttpUpload.runRunnableDownload("正在下载", 20);
        });
        up_lylt.setOnClickListener(view -> {
            GetListByQueryE qPlanE = new GetListByQueryE();
            qPlanE.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and a.IsUpLoad=0 and PrecinctID= " + LocalStoreSingleton.getInstance().getPrecinctID();
            int uploadPlanCount = qPlanDB.GetByQueryCount(qPlanE, rc);
            // Upload starts only when at least one unsent plan exists for the current user and
            // precinct.
            if (uploadPlanCount <= 0) {
                toastShow("你沒有需要上传的结果！", Toast.LENGTH_SHORT);
                return;
            }
            mHttpUpload.runRunnableUpload("正在上传检查结果", 1, FILE_KIND);
        });
        txvTopTitle_tv.setOnClickListener(v -> {
            Intent settingPrecinctIntent = new Intent();
            // The returned TITLECODE result updates the title and asks the server again for plan
            // IDs in the new precinct.
            startActivityForResult(new Intent(QualityMainActivity.this, SettingPrecinctActivity.class), TITLECODE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts both RESULT_OK (-1) and the value 1 as success. The 66 branch below sits outside
        // this check.
        if (resultCode == RESULT_OK || resultCode == 1) {
            switch (requestCode) {
                case RESULT_QR_CODE_SUCCESS:
                    String result = data.getStringExtra("result");
                    // A null or empty result becomes "", which splits into one field and fails the
                    // length test.
                    if (TextUtils.isEmpty(result)) {
                        result = "";
                    }
                    // Fields are split on U+221D and need at least four, the first being "@1". For
                    // example "@1∝25∝a∝b" gives pointID 25, which opens QualityItems for that
                    // point with today's date.
                    String[] strs = result.split("\u221d");
                    if (strs.length <= 3) {
                        toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (!strs[0].equals("@1")) {
                        toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
                        return;
                    }
                    // A second field that is not a decimal integer shows the format error. IDs of
                    // zero or below are ignored silently.
                    int pointID;
                    try {
                        pointID = Integer.parseInt(strs[1]);
                    } catch (NumberFormatException e) {
                        toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (pointID <= 0 || strs.length < 4)
                        return;
                    Intent iTask = new Intent(this, QualityItems.class);
                    // The plan date is today in the device's default time zone, formatted
                    // year-month-day.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date(System.currentTimeMillis());
                    String PlanDate = formatter.format(curDate);
                     iTask.putExtra("PointID", pointID);
                    iTask.putExtra("PlanDate", PlanDate);
                    startActivityForResult(iTask, WIN_MODEL_REQUEST_CHECK);
                    break;
                case TITLECODE:
                    txvTopTitle_tv.setText(LocalStoreSingleton.getInstance().getPrecinctName());
                    runRunnable();
                    break;
                case WIN_MODEL_REQUEST_CHECK:
                    // The loading message is closed by the dialogDismiss call at the end of
                    // bindData.
                    showLoadingMessage();
                    bindData();
                    break;
            }
        }
        if (66 == requestCode) {
            bindData();
        }
    }

    /**
     * When a download date is stored and is not today, judge becomes false and every server record
     * counts as needing download. In that case the badge shows the full size, even zero.
     */
    @Override
    public void onHttpSuccess(BaseResponseData res, String requestCode) {
        super.onHttpSuccess(res, requestCode);
        if (requestCode.equals("6101")) {
            qInfo = res.records;
            boolean judge = true;
            if (LocalStoreSingleton.getInstance().getStart_NeeddoCheck_Date() != 0) {
                judge = DataUtils.isSameDate(new Date(), new Date(LocalStoreSingleton.getInstance().getStart_NeeddoCheck_Date()));
            }
            int count = qPlanDB.getPlanCount(rc);
            if (judge) {
                // The badge shows server size minus local count, and only when that is positive.
                // For example, 12 server records and 9 local plans show 3 and a toast; 9 or fewer
                // server records hide it.
                if (count >= qInfo.size() || qInfo.size() == 0) {
                    downCount_tv.setVisibility(View.GONE);
                } else {
                    int i = qInfo.size() - count;
                    downCount_tv.setText(String.valueOf(i));
                    downCount_tv.setVisibility(View.VISIBLE);
                }
                if (qInfo.size() - count > 0) {
                    toastShow("你有" + (qInfo.size() - count) + "条检查，请下载！", Toast.LENGTH_SHORT);
                }
            } else {
                downCount_tv.setText(String.valueOf(qInfo.size()));
                downCount_tv.setVisibility(View.VISIBLE);
                toastShow("你有" + (qInfo.size()) + "条检查，请下载！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 获取品质上传数据
     *
     * @return 上传数据结果集
     */
    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        GetListByQueryE bqc = new GetListByQueryE();
        bqc.Condition = " and ifnull(a.IsUpload,0)=0 ";
        bqc.PageIndex = 0;
        bqc.PageSize = 9999;
        return qPlanDB.getByQuery_Upload(bqc, rc);

    }

    @Override
    public BaseResponseData Upload_Do(List result) {
        BaseRequestBean BR = BQ.Save(result);
        return mHttpTask.doSyncRequest(BR);
    }

    /**
     * 获取上传文件列表
     */
    @Override
    public List<PhotoE> Upload_GetFileList(List result, int FILE_KIND, ReturnCodeE rc) {
        String PhotoIDs = "";
        for (Object mlt : result) {
            QualityPlanE_Save qPlan = (QualityPlanE_Save) mlt;
            for (QualityPlanDetailE_Save qd : qPlan.PlanDetailList) {
                PhotoIDs += (PhotoIDs.length() > 0 ? "," : "") + qd.ID;
            }
        }
        return new B_Photo_Sql(this).GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + PhotoIDs + ") and FileKind=" + FILE_KIND, rc);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List result) {
        // Hands the uploaded list back to the database, which records the upload state through
        // Callback_Upload.
        return qPlanDB.Callback_Upload(result);
    }

    @Override
    public void onUpload_Succ(String message) {
        // The value 500 is passed to toastShow as the duration. Hiding the upload badge assumes
        // every pending result was sent.
        toastShow(message, 500);
        upCount_tv.setVisibility(View.GONE);
        dialogDismiss();
    }

    // //////////////////////////////////////////下载///////////////////////////////////////////////
    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        BaseRequestBean rr = new BaseRequestBean();
        B_QualityPlanID BQ = new B_QualityPlanID();
        rr.t = BQ;
        rr.Data = BQ.getReqData();
        BaseResponseData brd = mHttpTask.doSyncRequest(rr);

        if (brd.isSuccess()) {
            qPlanDB.deletePlan();
        } else {
            rc.Code = -9010;
            rc.Summary = brd.NWErrMsg;
        }

        return brd.Record;
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> JList, ReturnCodeE rc) {
        // Gathers the IDs from the first step into an SQL list; records with IDs 3 and 8 give "
        // and a.ID in(3,8)". Failure is reported through rc the same way as in Down_GetIDList.
        List<IDEntity> IDList = JSON.parseArray(JList.toString(), IDEntity.class);
        String getIDs = "";
        for (IDEntity ine : IDList) {
            getIDs += (getIDs.length() > 0 ? "," : "") + ine.ID;
        }
        BaseRequestBean rr = new BaseRequestBean();
        B_QualityPlanID BQ = new B_QualityPlanID();
        rr.t = BQ;
        rr.Data = BQ.getReqData_Down(" and a.ID in(" + getIDs + ")");
        BaseResponseData brd = mHttpTask.doSyncRequest(rr);

        if (!brd.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = brd.NWErrMsg;
        }

        return brd.Record;
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> result) {
        // Converts the raw records to QualityPlanE objects and saves them, reporting through the
        // shared rc field.
        List<QualityPlanE> allList = JSON.parseArray(result.toString(), QualityPlanE.class);
        return qPlanDB.Save_DownPlan(allList, rc);
    }

    @Override
    public void onDown_Succ(String message) {
        // 更新下载时间
        LocalStoreSingleton.getInstance().storeNeeddoCheck_Date(Calendar.getInstance().getTime().getTime());

        bindData();
        downCount_tv.setVisibility(View.GONE);
        toastShow(message, 500);
        dialogDismiss();
        down_lylt.setEnabled(true);
    }

    @Override
    public void onDown_Err(String err) {
        // Re-enables the download button that the click handler disabled before starting.
        super.onDown_Err(err);
        down_lylt.setEnabled(true);
    }

    /**
     * getPlan is called with flag pairs (1,0) for checked, (0,0) for unchecked, (1,10) for
     * unqualified and (1,11) for no rectification started. A null list counts as zero.
     */
    private void bindData() {
        int checkedNum = 0;
        int unCheckedNum = 0;
        List cQPlans = qPlanDB.getPlan(rc, 1, 0);
        if (cQPlans != null) {
            checkedNum_tv.setText("" + cQPlans.size());
            checkedNum = cQPlans.size();
        } else {
            checkedNum_tv.setText("0");
        }

        List unQPlans = qPlanDB.getPlan(rc, 0, 0);
        if (unQPlans != null) {
            unCheckedNum_tv.setText("" + unQPlans.size());
            uncheck_tv.setText("" + unQPlans.size());
            unCheckedNum = unQPlans.size();
        } else {
            unCheckedNum_tv.setText("0");
            uncheck_tv.setText("0");
        }

        //不合格
        List unqualifiedPlans = qPlanDB.getPlan(rc, 1, 10);
        if (unqualifiedPlans != null) {
            unqualified_tv.setText("" + unqualifiedPlans.size());
        } else {
            unqualified_tv.setText("0");
        }

        //未发起整改
        List rectifyPlans = qPlanDB.getPlan(rc, 1, 11);
        if (rectifyPlans != null) {
            undocheck_tv.setText("" + rectifyPlans.size());
        } else {
            undocheck_tv.setText("0");
        }

        // Zero checked shows "00.00%" without dividing, which also covers the case where both
        // counts are zero.
        if (checkedNum == 0) {
            complete_tv.setText("00.00" + "%");
        } else {
            // Completion is checked/(checked+unchecked)*100 with two decimals. For example, 3
            // checked and 1 unchecked gives "75.00%". Values below 1 lose the leading zero, so 1
            // of 200 gives ".50%".
            DecimalFormat df = new DecimalFormat("###.00");
            complete_tv.setText(df.format(((double) checkedNum * 1 / (unCheckedNum + checkedNum) * 100)) + "%");
        }

        // 待上传数量
        ReturnCodeE rc = new ReturnCodeE();
        GetListByQueryE qPlanE = new GetListByQueryE();
        qPlanE.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and a.IsUpLoad=0 and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();
        int uploadPlanCount = qPlanDB.GetByQueryCount(qPlanE, rc);
        upCount_tv.setText(String.valueOf(uploadPlanCount));
        if (uploadPlanCount > 0) {
            upCount_tv.setVisibility(View.VISIBLE);
        } else {
            upCount_tv.setVisibility(View.GONE);
        }

        dialogDismiss();
    }
}
