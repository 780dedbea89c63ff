/*
 * Shows the parent items of one undertake inspection record, read from a local database through
 * UndertakeSql and filtered by the checked/unchecked radio group, and moves that record between
 * the device and the server. Download first saves the plan bean, then fetches precinct data and
 * public parameters in sequence before starting the base class download, whose Down_ overrides
 * clear and refill the local parent rows. Upload runs applyAddressFileId, which collects
 * unuploaded checked details into mUploadList and parentIDs, gets server file IDs for problem
 * photos and uploads them, and then the Upload_ overrides send and mark that same list. Submit
 * sends one request, and onHttpSuccess updates the local status when the matching response
 * arrives. The shared rc object carries result codes between the SQL helper, the HTTP callbacks
 * and the UI checks.
 */
package com.brirador.wygljava.activity.undertake;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.http.IResult;
import com.brirador.delegate.http.upload.UploadListener;
import com.brirador.delegate.http.upload.UploadManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.undertake.bean.UndertakeListBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakePrecinctBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeProblemAddressBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeSql;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailParentE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.mvpmodule.bean.PublicParamBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UndertakeParentListActivity extends BaseActivityUpload {

    /**
     * Intent extra keys read in initData: the record ID, the plan bean as JSON and the submit
     * status.
     */
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_JSON = "extra_json";
    public static final String EXTRA_SUBMIT_STATUS = "extra_submit_status";
    private ListView listView;
    private ParentAdapter mAdapter;
    private RadioButton rb0;
    private RadioButton rb1;
    RadioGroup rdgIsCheck;
    TextView txvTopTitle;
    TextView txvTopOp;
    TextView txvCount;
    TextView txvUpCount;
    TextView txvDownCount;
    LinearLayout lnlDown;
    LinearLayout lnlUp;
    LinearLayout lnlTopBack;
    LinearLayout lnlTopOp;
    LinearLayout lnlTopTitle;

    /**
     * Backing list handed to ParentAdapter; BindParent clears and refills it in place so the
     * adapter keeps the same list object.
     */
    List<QualityRecordDetailParentE> lstParent;
    B_QualityRecord BQ;
    QualityRecordDetailParentE SelParent;

    long RecordID;
    /**
     * The initializer 1 is replaced in initData by the intent extra, which defaults to 0, and is
     * set back to 1 after a successful submit; it is passed on to the detail screen.
     */
    short SumitStatus = 1;
    /**
     * Number of parent rows for this record whose IsUpload is null or 0, recomputed by BindParent;
     * a positive value blocks download, and zero blocks upload.
     */
    int countUp;

    UndertakeSql mUndertakeSql;
    boolean DoSumit = true;
    AlertDialog titleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_qualityrecord_parent_list);
        //修改状态栏颜色
        setStatusBar(getResources().getColor(R.color.main_color), true);

        // Both helpers must exist before initData runs, because initData sends its first request
        // through BQ and onResume queries through mUndertakeSql.
        mUndertakeSql = new UndertakeSql(this);
        BQ = new B_QualityRecord();

        initView();
        initData();
    }

    private void initView() {
        rb0 = (RadioButton) findViewById(R.id.rb0);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb0.setText("未查验");
        rb1.setText("已查验");
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        txvTopOp = (TextView) findViewById(R.id.txvTopOp);
        txvTopOp.setText("提交");
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopTitle.setSingleLine(true);
        txvTopTitle.setEllipsize(TextUtils.TruncateAt.END);
        lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
        listView = (ListView) findViewById(R.id.lsvParent);
        rdgIsCheck = (RadioGroup) findViewById(R.id.rdgIsCheck);
        txvCount = (TextView) findViewById(R.id.txvCount);

        txvDownCount = (TextView) findViewById(R.id.txvDownCount);
        txvUpCount = (TextView) findViewById(R.id.txvUpCount);
        lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
        lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
        titleDialog = new AlertDialog.Builder(this).create();
        titleDialog.setCancelable(true);
        titleDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BindParent();
        // Listeners are reattached on every resume, after BindParent has refreshed the list and
        // the upload badge from the database.
        lnlTopBack.setOnClickListener(v -> {
            finish();
        });
        //下载事件
        lnlDown.setOnClickListener(view -> {
            // Downloading replaces local parent rows, so results still waiting to be uploaded
            // would be lost; the user must upload them first.
            if (countUp > 0) {
                toastShow("你有" + countUp + "条核查结果需上传，请上传后再下载！", Toast.LENGTH_SHORT);
                return;
            }
            List<UndertakeListBean> listBeans = new ArrayList<>();
            LogUtil.d("-->" + mUndertakePlanBean.PrecinctID + "  " + mUndertakePlanBean.toString());
            listBeans.add(mUndertakePlanBean);
            // The plan bean is saved locally as a one-item list before anything is fetched, and a
            // Code of zero or less stops the download.
            rc = mUndertakeSql.Save(listBeans);
            if (rc.Code <= 0) {
                toastShow("操作失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
                return;
            }
            // The button stays disabled for the rest of the download; onDown_Succ and onDown_Err
            // enable it again.
            lnlDown.setEnabled(false);

            //下载数据
            HashSet<Long> ids = new HashSet<>();
            for (UndertakeListBean bean : listBeans) {
                ids.add((long) bean.PrecinctID);
            }

            showLoadingMessage();

            // Two server calls are chained: the precinct list is stored first, and only after it
            // emits does flatMap request the public parameters. An error from either skips the
            // rest and reaches the error handler below.
            Observable.create(b -> {//获取分期信息数据
                        getModel().loadPrecinctList(ids, new IResult() {
                            @Override
                            public void success(Object o) {
                                mUndertakeSql.updatePrecinctList((List<UndertakePrecinctBean>) o, RecordID, mUndertakePlanBean.PrecinctID);
                                b.onNext(true);
                            }

                            @Override
                            public void error(Throwable e) {
                                b.onError(e);
                            }
                        });
                    }
            ).flatMap(b -> Observable.create(ee -> {//获取小数位数等数据
                        getModel().loadPublicParam("30560207", new IResult() {
                            @Override
                            public void success(Object val2) {
                                mUndertakeSql.storePublicParam(RecordID, (List<PublicParamBean>) val2);
                                ee.onNext(true);
                            }

                            @Override
                            public void error(Throwable e) {
                                ee.onError(e);
                            }
                        });
                    })
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        // Only after both stores succeed is the base class download started with
                        // its progress message.
                        mHttpUpload.runRunnableDownload("正在下载", 1);
                    }, throwable -> {
                        dialogDismiss();
                        ToastUtil.show(throwable.getMessage());

                    });
        });
        //上传
        lnlUp.setOnClickListener(view -> {
            if (countUp <= 0) {
                toastShow("没有需要上传的记录", Toast.LENGTH_SHORT);
                return;
            }
            //判断是否有未核查的问题
            GetListByQueryE queryE = new GetListByQueryE();
            // Counts parent rows of this record whose IsChecked is null or 0; e.g. 2 such rows
            // show "你还有2项未核查" and the user must confirm before the upload goes ahead.
            queryE.Condition = " and ifnull(a.IsChecked,0)=0 and a.RecordID=" + RecordID;
            int cnt = mUndertakeSql.Parent_GetCountByQuery(queryE, rc);
            if (cnt > 0) {
                showConfirmDialog("提醒", "你还有" + cnt + "项未核查，确认上传？", () -> {
                    applyAddressFileId();
                });
            } else {
                applyAddressFileId();
            }
        });
        //提交
        lnlTopOp.setOnClickListener(view -> {
            showConfirmDialog("提醒", "提交后将不能修改，确认提交！", () -> {
                runRunnable_Submit();
            });
        });

        rdgIsCheck.setOnCheckedChangeListener((radioGroup, i) -> {
            BindParent();
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent detailIntent = new Intent(UndertakeParentListActivity.this, UndertakeDetailListActivity.class);
            // The item is read from the adapter so that it matches the filtered list that is
            // currently shown.
            SelParent = (QualityRecordDetailParentE) listView.getAdapter().getItem(position);
            detailIntent.putExtra("RecordID", SelParent.RecordID);
            detailIntent.putExtra("ParentID", SelParent.ParentID);
            detailIntent.putExtra("SubmitStatus", SumitStatus);
            detailIntent.putExtra("DepartmentName", mUndertakePlanBean.DepartmentName);
            detailIntent.putExtra("SchduleRule", mUndertakePlanBean.SchduleRule);
            // ResultBack (288) is the request code for the detail screen.
            startActivityForResult(detailIntent, ResultBack);
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing ID gives 0 and a missing status gives 0, so the queries below then match
        // RecordID=0.
        RecordID = intent.getLongExtra(EXTRA_ID, 0);
        SumitStatus = intent.getShortExtra(EXTRA_SUBMIT_STATUS, (short) 0);

        lnlTopOp.setVisibility(View.INVISIBLE);

        String planJson = intent.getStringExtra(EXTRA_JSON);
        mUndertakePlanBean = JSON.parseObject(planJson, UndertakeListBean.class);


        // With no plan bean the adapter and list are not created and no request is sent.
        if (mUndertakePlanBean == null) {
            return;
        }

        txvTopTitle.setText(mUndertakePlanBean.CheckStandardName);
        lstParent = new ArrayList<>();
        mAdapter = new ParentAdapter(this, lstParent);
        listView.setAdapter(mAdapter);

        // Asynchronous request for this record's parent IDs; its response is handled in
        // onHttpSuccess, which compares the server count with the local count.
        mHttpTask.doRequest(runRunnableGetParentIDs());
    }

    private void BindParent() {
        int IsCheck = 0;

        // rb0 selects unchecked rows (0); any other state, including no selection, selects checked
        // rows (1).
        if (rdgIsCheck.getCheckedRadioButtonId() == R.id.rb0) {
            IsCheck = 0;
        } else {
            IsCheck = 1;
        }
        GetListByQueryE queryE = new GetListByQueryE();
        queryE.Condition = " and ifnull(a.IsUpload,0)=0 and a.RecordID=" + RecordID;
        // The upload badge counts every unuploaded parent of the record whichever tab is chosen,
        // and it is hidden when the count is zero.
        countUp = mUndertakeSql.Parent_GetCountByQuery(queryE, rc);
        if (countUp > 0) {
            txvUpCount.setText(String.valueOf(countUp));
            txvUpCount.setVisibility(View.VISIBLE);
        } else {
            txvUpCount.setVisibility(View.GONE);
        }

        queryE.Condition = " and a.RecordID=" + RecordID;
        // Only the IsCheck filter and RecordID decide which rows are listed.
        List<QualityRecordDetailParentE> lsts = mUndertakeSql.Parent_GetByRecordID(RecordID, IsCheck, rc);
        lstParent.clear();
        lstParent.addAll(lsts);
        mAdapter.notifyDataSetChanged();
        // Shows the total of the filtered list, e.g. 4 rows give "共4条".
        txvCount.setText("共" + lstParent.size() + "条");
    }

    /**
     * Builds the request for the server's parent IDs of this record; used both asynchronously in
     * initData and synchronously in Down_GetIDList.
     */
    private BaseRequestBean runRunnableGetParentIDs() {

        UndertakeListBean.GetParentIDsByRecordID bean = new UndertakeListBean.GetParentIDsByRecordID();
        bean.UnderTakeRecordID = this.RecordID;

        return BQ.getParentIDsByUndertakeID(bean);
    }

    /**
     * Submits the whole record as a one-element list holding only its ID; the success response is
     * handled by the submit branch of onHttpSuccess.
     */
    final void runRunnable_Submit() {
        showLoadingMessage();
        List<QualityRecordE.QualityRecordE_Submit> lst = new ArrayList<>();
        QualityRecordE de = new QualityRecordE();
        QualityRecordE.QualityRecordE_Submit i = de.new QualityRecordE_Submit();
        i.ID = RecordID;
        lst.add(i);

        BaseRequestBean basetaskbean = BQ.submit(lst);
        mHttpTask.doRequest(basetaskbean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String urlFrom) {
        super.onHttpSuccess(response, urlFrom);
        // The response code is mapped onto the shared rc: "-999" gives -999, "0000" gives 1, and a
        // null records field gives -998. If none of these applies, rc keeps the Code left by an
        // earlier call.
        if (response.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = response.NWErrMsg;
        } else if (response.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = response.NWErrMsg;
        } else if (response.records == null) {
            rc.Code = -998;
            rc.Summary = "数据为空";
        }
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            return;
        }

        // Server parent count minus local parent count gives the number still to download; e.g. 10
        // on the server and 7 stored locally show a badge of 3, and 0 or fewer hides the badge.
        if (urlFrom.equals("6903")) {
            int cnt = 0, ncnt = 0;
            GetListByQueryE queryE = new GetListByQueryE();
            queryE.Condition = " and a.RecordID=" + RecordID;
            ncnt = mUndertakeSql.Parent_GetCountByQuery(queryE, rc);
            cnt = response.Record == null ? 0 : response.Record.size();
            cnt = cnt - ncnt;
            if (cnt > 0) {
                txvDownCount.setText(cnt + "");
                txvDownCount.setVisibility(View.VISIBLE);
                toastShow("你有" + cnt + "条核查，请下载！", Toast.LENGTH_SHORT);
            } else {
                txvDownCount.setVisibility(View.GONE);
            }
        } else if (urlFrom.equals("6306")) {
            // The local record is marked submitted before the in-memory status changes; if the
            // local update fails, SumitStatus and the submit button are left as they were.
            QualityRecordE r = new QualityRecordE();
            r.ID = RecordID;
            r.SubmitStatus = 1;
            rc = mUndertakeSql.Update_SubmitStatus(r);
            if (rc.Code <= 0) {
                toastShow("操作失败。原因：" + rc.Summary, Toast.LENGTH_SHORT);
                return;
            }
            SumitStatus = 1;
            DoSumit = true;
            toastShow("提交成功！", Toast.LENGTH_SHORT);
            lnlTopOp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData response, String UrPath) {
        super.onHttpFailure(response, UrPath);
        dialogDismiss();
    }

    @Override
    public void onHttpFinish() {
        // The loading dialog is closed 500 ms after the request finishes rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
            }
        }, 500);
    }

    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        BaseRequestBean basetaskbean = runRunnableGetParentIDs();
        BaseResponseData response = mHttpTask.doSyncRequest(basetaskbean);
        if (!response.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = response.NWErrMsg;
        } else {
            //先删除再插入
            mUndertakeSql.Parent_DownDelete(RecordID);
        }
        return response.Record;
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> goal, ReturnCodeE rc) {
        UndertakeListBean.GetParentByID def = new UndertakeListBean.GetParentByID();
        def.ParentID = goal.get(0).getLongValue("ParentID");
        def.UnderTakeRecordID = RecordID;
        BaseRequestBean request = BQ.getUndertakeParentByID(def);
        BaseResponseData data = mHttpTask.doSyncRequest(request);
        if (!data.isSuccess()) {
            rc.Code = -9010;
            rc.Summary = data.NWErrMsg;
        }
        return data.Record;
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> jsonObjectList) {
        // The JSON objects are written out as a JSON array string and parsed back as entity
        // objects so that Parent_DownSave receives typed rows.
        List<QualityRecordDetailParentE> lst = JSON.parseArray(jsonObjectList.toString(),
                QualityRecordDetailParentE.class);
        return mUndertakeSql.Parent_DownSave(lst);
    }

    @Override
    public void onDown_Succ(String SuccDownMsg) {
        BindParent();
        txvDownCount.setVisibility(View.GONE);
        // 500 is passed as the toast duration instead of a LENGTH_ constant.
        toastShow(SuccDownMsg, 500);
        dialogDismiss();
        lnlDown.setEnabled(true);
    }

    @Override
    public void onDown_Err(String ErrMsg) {
        super.onDown_Err(ErrMsg);
        lnlDown.setEnabled(true);
    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        return mUploadList;
    }

    @Override
    public BaseResponseData Upload_Do(List UList) {
        LogUtil.d(UList.toString());
        BaseRequestBean basetaskbean = BQ.undertakeUpload(UList);
        BaseResponseData response = mHttpTask.doSyncRequest(basetaskbean);
        return response;
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List upList, int FileKind, ReturnCodeE rc) {
        LogUtil.d("----->" + upList.toString());
        String strvals = "";

        for (int i = 0; i < upList.size(); i++) {
            if (i == 0) {
                strvals = String.valueOf(((QualityRecordDetailE) upList.get(i)).ID);
            } else {
                strvals += "," + ((QualityRecordDetailE) upList.get(i)).ID;
            }
        }

        List<PhotoE> aList = new B_Photo_Sql(mContext).GetByQuery(
                " and ClientTableID in(" + strvals
                        + ") and FileKind in(" + FileKind + ") and IsUpload=0 ", rc);
        return aList;
    }

    @Override
    public ReturnCodeE Upload_CallBack(List UList) {
        List<Long> detailIDs = new ArrayList<>();

        for (QualityRecordDetailE parent : mUploadList) {
            for (UndertakeProblemAddressBean addressBean : parent.ProblemList) {
                detailIDs.add(addressBean.DetailID);
            }
        }
        return mUndertakeSql.Parent_UploadCallback(RecordID, parentIDs, detailIDs);
    }

    @Override
    public void onUpload_Succ(String SuccDownMsg) {
        countUp = 0;
        txvUpCount.setVisibility(View.GONE);
        setResult(RESULT_OK);
        super.onUpload_Succ(SuccDownMsg);
    }

    /**
     * Adapter over lstParent that renders one row per parent item, with name, ancestor name, item
     * count, index and scores.
     */
    public class ParentAdapter extends ArrayAdapter<QualityRecordDetailParentE> {
        List<QualityRecordDetailParentE> lst;
        private LayoutInflater INFLATER;

        public ParentAdapter(Context context, List<QualityRecordDetailParentE> objects) {
            super(context, 0, objects);
            lst = objects;
            INFLATER = LayoutInflater.from(context);

            // The field initializer for isGuBei, although written below, runs before this
            // constructor body, so the value set here is kept. When the stored company ID equals
            // "4", the score views are hidden.
            isGuBei = LocalStoreSingleton.getInstance().getCompanyID().equals("4");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final QualityRecordDetailParentE ent = getItem(position);
            ViewHolder viewHolder = null;
            // ViewHolder pattern: views are looked up once per inflated row and reused when a row
            // is recycled.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = INFLATER.inflate(R.layout.adapter_undertake_download, parent, false);
                viewHolder.txvParentItemName = (TextView) convertView.findViewById(R.id.txvParentItemName);
                viewHolder.txvItemCount = (TextView) convertView.findViewById(R.id.txvItemCount);

                viewHolder.txvParentAncestorName = (TextView) convertView.findViewById(R.id.txvParentAncestorName);

                viewHolder.txvItemScore = (TextView) convertView.findViewById(R.id.txvItemScore);
                viewHolder.txvCheckScore = (TextView) convertView.findViewById(R.id.txvCheckScore);
                // The default text colors are captured on inflation so a recycled row that was
                // turned red can be restored.
                viewHolder.defaultCheckScoreColors = viewHolder.txvCheckScore.getTextColors();

                viewHolder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
                viewHolder.txvAbout = (TextView) convertView.findViewById(R.id.txvabout);

                viewHolder.llScore = (LinearLayout) convertView.findViewById(R.id.ll_score);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txvParentItemName.setText(ent.ParentItemName);
            viewHolder.txvParentAncestorName.setText(ent.ParentAncestorName);
            viewHolder.txvItemCount.setText(String.format("共%s项", ent.ItemCount));
            viewHolder.txvIdx.setText((position + 1) + "");

            if (isGuBei) {
                viewHolder.txvItemScore.setVisibility(View.GONE);
                viewHolder.txvCheckScore.setVisibility(View.GONE);
            } else {
                // Scores are rounded to whole numbers for display, e.g. 7.5 shows as "8分"; the
                // color check below compares the unrounded floats.
                viewHolder.txvItemScore.setText(String.format("(共%s分)", (int) Math.round(ent.ItemScore)));
                viewHolder.txvCheckScore.setText(String.format("%s分", (int) Math.round(ent.CheckScore)));
                if (ent.ItemScore != ent.CheckScore) {
                    viewHolder.txvCheckScore.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    viewHolder.txvCheckScore.setTextColor(viewHolder.defaultCheckScoreColors);
                }

                viewHolder.txvAbout.setText(getValueText(ent.InvolveCheckScore, ent.InvolveItemScore));
            }
            // Whatever the branch above set, the involve text and the score layout are hidden on
            // every row.
            viewHolder.txvAbout.setVisibility(View.GONE);
            viewHolder.llScore.setVisibility(View.GONE);

            return convertView;
        }

        private boolean isGuBei = false;

        private class ViewHolder {
            public TextView txvParentItemName;
            public TextView txvParentAncestorName;


            public TextView txvItemCount;

            public TextView txvItemScore;
            public TextView txvCheckScore;
            public ColorStateList defaultCheckScoreColors;

            public TextView txvIdx;
            public TextView txvAbout;

            public LinearLayout llScore;
        }

        /**
         * Builds HTML with the involved total score as plain text and the involved check score in
         * red, each passed through Utils.getRound with 2.
         */
        private Spanned getValueText(float check, float allCheck) {
            return Html.fromHtml("涉及总分: " + Utils.getRound(allCheck, 2)
                    + ",涉及得分: <font color='#FF0000'>"
                    + Utils.getRound(check, 2) + "</font>");

        }
    }

    /**
     * FILE_KIND (8001) is passed to runRunnableUpload.
     */
    int FILE_KIND = 8001;
    int ResultBack = 288;
    ReturnCodeE rc = new ReturnCodeE();
    /**
     * Comma-joined ParentIDs of the unuploaded parents, set in applyAddressFileId and sent back in
     * Upload_CallBack to mark those parents.
     */
    String parentIDs;//区分上传
    UndertakeListBean mUndertakePlanBean;
    /**
     * Details prepared for upload; replaced by each applyAddressFileId run and read by
     * Upload_GetList and Upload_CallBack.
     */
    private List<QualityRecordDetailE> mUploadList = new ArrayList<>();

    /**
     * 申请问题附件ID并上传图片，完成后上传核查结果
     */
    final void applyAddressFileId() {

        // The work runs on an io thread and ends on the main thread. Stage one gathers data and
        // file IDs, stage two uploads photos, and only then is the base class upload of the
        // results started.
        showLoadingMessage();
        Observable.create(e -> {
            mUploadList.clear();
            GetListByQueryE getEntity = new GetListByQueryE();

            //获取所有上传的ParentIDs
            getEntity.Condition = " and ifnull(a.IsUpload,0)=0 and a.RecordID=" + RecordID;
            List<QualityRecordDetailParentE> parentList = mUndertakeSql.Parent_GetByQuery(getEntity, rc);
            parentIDs = "";
            for (int i = 0; i < parentList.size(); i++) {
                if (i == 0) {
                    parentIDs = String.valueOf(parentList.get(i).ParentID);
                } else {
                    parentIDs += "," + String.valueOf(parentList.get(i).ParentID);
                }
            }

            // Only details that are checked and not yet uploaded, under those parents, go into
            // mUploadList.
            getEntity.Condition = " and a.IsUpload=0 and a.IsChecked = 1 and a.RecordID=" + RecordID + " and a.ParentID in(" + parentIDs + ")";
            mUploadList = mUndertakeSql.Detail_GetByQuery_Save(getEntity, rc);

            List<UndertakeProblemAddressBean> addressList = new ArrayList<>();

            for (QualityRecordDetailE detailE : mUploadList) {
                List<UndertakeProblemAddressBean> list = mUndertakeSql.getUndertakeAddressByParentId(detailE.ParentID);
                for (UndertakeProblemAddressBean bean : list) {
                    // Addresses of the same parent that belong to another detail are skipped.
                    // Every matching address is attached to the detail, but only those whose
                    // PhotoList is not empty, read after toObject(), need a server file ID.
                    if (bean.DetailID != detailE.ID) continue;
                    bean.toObject();
                    if (!bean.PhotoList.isEmpty()) {
                        addressList.add(bean);
                    }
                    detailE.ProblemList.add(bean);
                }
            }

            // With no photos, stage two starts at once without asking the server for IDs.
            if (addressList.isEmpty()) {
                e.onNext(true);
            } else {
                getModel().applyFileIdInServer(addressList.size(), new IResult() {
                    @Override
                    public void success(Object o) {
                        mHandler.post(() -> {
                            // The server must return exactly one ID per address; they are assigned
                            // in order, e.g. the second ID goes to the second address.
                            if (addressList.size() != ((List<String>) o).size()) {
                                e.onError(new Throwable("生成文件ID失败"));
                                return;
                            }

                            for (int i = 0; i < addressList.size(); i++) {
                                addressList.get(i).ProblemFileID = Long.parseLong(((List<String>) o).get(i));
                            }
                            e.onNext(true);
                        });
                    }

                    @Override
                    public void error(Throwable throwable) {
                        e.onError(throwable);
                    }
                });
            }
        }).flatMap(eb ->
                Observable.create(b -> {
                    List<String> imgUrls = new ArrayList<>();
                    List<String> imgs = new ArrayList<>();
                    // A text log named with the current millisecond time is written to external
                    // storage, listing each item, its check positions, photo paths and whether
                    // each file exists. A failed write is only printed and does not stop the
                    // upload.
                    String filename = "承接查验_" + System.currentTimeMillis()+".log";
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filename);
                    StringBuffer sb = new StringBuffer();
                    for (QualityRecordDetailE it : mUploadList) {
                        sb.append(it.ItemName+"\n");
                        for (UndertakeProblemAddressBean undertakeProblemAddressBean : it.ProblemList) {
                            sb.append("  "+undertakeProblemAddressBean.CheckPosition+"\n");
                            // Addresses that received no file ID have no photos to send and are
                            // only logged.
                            if (undertakeProblemAddressBean.ProblemFileID == 0) continue;//没有附件
                            // FileIndex restarts at 0 for each address, so the photos of one
                            // address are numbered 0, 1, 2 under its ProblemFileID.
                            int fileIndex = 0;
                            for (final String path : undertakeProblemAddressBean.PhotoList) {
                                PhotoE pt = new PhotoE();
                                pt.IsUpLoad = 0;
                                pt.FileKind = 10;
                                pt.ID = undertakeProblemAddressBean.ProblemFileID;
                                pt.FileName = path;
                                pt.FileIndex = fileIndex++;
                                imgUrls.add(B_Photo.getUploadUrl(pt, pt.ID));
                                imgs.add(path);
                                File f = new File(path);
                                sb.append("    "+path+"\n");
                                if (f.exists()){
                                    sb.append("      附件存在\n");
                                }else {
                                    sb.append("      附件不存在\n");
                                }
                            }
                        }
                    }
                    try (RandomAccessFile randomFile = new RandomAccessFile(file, "rw")) {
                        randomFile.write(sb.toString().getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogUtil.d(imgUrls.toString());
                    LogUtil.d(imgs.toString());
                    if (imgUrls.isEmpty()) {
                        b.onNext(true);
                    } else {
                        // The upload queue is cleared first, and the upload ends the stage either
                        // when it finishes or with an error that reports how many files failed.
                        UploadManager.getInstance().clearQueue().checkFileExist(true).upload(imgUrls, imgs, new UploadListener() {
                            @Override
                            public void onUploadProgress(int totalFile, int succFile, int progress) {
                            }

                            @Override
                            public void onUploadEnd() {
                                b.onNext(true);
                            }

                            @Override
                            public void onUploadError(List<String> errorFile) {
                                LogUtil.e("上传错误文件列表：" + errorFile);
                                b.onError(new Throwable("有" + errorFile.size() + "个文件上传失败！"));
                            }
                        });
                    }
                })
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    // An empty RectificationUserID is replaced with "0" before the results are
                    // sent.
                    for (QualityRecordDetailE detailE : mUploadList) {
                        for (UndertakeProblemAddressBean bean : detailE.ProblemList) {
                            if (TextUtils.isEmpty(bean.RectificationUserID)) {
                                bean.RectificationUserID = "0";
                            }
                        }
                    }
                    LogUtil.d("--->" + mUploadList.toString());

                    //上传数据
                    mHttpUpload.runRunnableUpload("正在上传核查结果", 1, FILE_KIND);

                }, throwable -> {
                    // An error in any stage closes the loading dialog and shows its message in a
                    // one-button dialog; the base class upload is not started.
                    dialogDismiss();
                    DialogManager.getInstance().showWOConfirmDialog(mContext, throwable.getMessage(), "确定", (dialog, which) -> dialog.dismiss());
                });
    }
}
