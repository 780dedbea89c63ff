/*
 * Shows one parent inspection item of a quality record and lets the user work through its child
 * items. The record and parent IDs from the launching intent drive an RxJava query on an io
 * thread. On the main thread, Bind then loads the child rows, hands them to ItemAdapter and calls
 * GetCompCount, which recomputes progress, scores and the select-all box from those rows. Tapping
 * a row opens UndertakeEditActivity for a result; the returned row replaces the list entry and the
 * next row is opened automatically. All handlers share parentE and its RecordDetailList, and
 * saveData writes them back through Parent_Update.
 */
package com.brirador.wygljava.activity.undertake;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.undertake.bean.UndertakeSql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordDetailParentE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UndertakeDetailListActivity extends BaseActivity {

    //region 变量
    private RelativeLayout rlProcess;
    RelativeLayout rllAll;
    CheckBox cbAll;
    Button btnSave;
    LinearLayout lnlTopBack;
    LinearLayout lnlTopOp;
    TextView txvTitle;
    TextView txvCheckScore;
    TextView txvItemScore;
    TextView tv_scoreall;
    TextView tv_scoreget;
    ProgressBar prgBar;
    private float scoreall = 0;
    private float scoreget = 0;

    private LinearLayout llScore;
    AlertDialog myDialog;

    ListView listView;
    ItemAdapter mAdapter;
    /**
     * Null until loadFromDb delivers a result; the adapter, GetCompCount and saveData all read and
     * change this object and its RecordDetailList.
     */
    QualityRecordDetailParentE parentE;
    //endregion

    int WIN_MODEL_REQUEST_In = 566;

    //region 参数变量
    long recordID = 0;
    long parentID = 0;
    /**
     * Read from the launching intent and passed unchanged to UndertakeEditActivity in
     * gotoNextItem, together with mScheduleRule and DepartmentName.
     */
    short SumitStatus = 0;
    String mScheduleRule = "";
    //endregion

    String DepartmentName;
    /**
     * Shared status holder that the UndertakeSql queries fill in; loadFromDb checks its Code after
     * the background query returns, and Bind reuses it.
     */
    ReturnCodeE rc = new ReturnCodeE();
    UndertakeSql bllRecord;
    /**
     * Holds the load subscription so that onDestroy can clear it and no result is delivered to a
     * finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_qualityrecord_detail);
        setStatusBar(getResources().getColor(R.color.main_color), true);


        // Created before InitData because loadFromDb uses it from the background thread.
        bllRecord = new UndertakeSql(this);
        InitView();
        InitData();

        // These run right after the load has only been started, so the progress row, the
        // select-all row and the score row stay hidden whatever Bind later fills in.
        rlProcess.setVisibility(View.GONE);
        rllAll.setVisibility(View.GONE);
        llScore.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    //region 初始化
    private void InitView() {
        rlProcess = (RelativeLayout) findViewById(R.id.relativeLayout1);
        llScore = (LinearLayout) findViewById(R.id.ll_score);
        txvTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTitle.setText("品质核查");
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        lnlTopOp.setVisibility(View.INVISIBLE);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvCheckScore = (TextView) findViewById(R.id.txvCheckScore);
        txvItemScore = (TextView) findViewById(R.id.txvItemScore);
        tv_scoreall = (TextView) findViewById(R.id.tv_scoreall);
        tv_scoreget = (TextView) findViewById(R.id.tv_scoreget);
        prgBar = (ProgressBar) findViewById(R.id.prgBar);
        rllAll = (RelativeLayout) findViewById(R.id.rllAll);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        btnSave = (Button) findViewById(R.id.btnSave);
        listView = (ListView) findViewById(R.id.lstItem);

        // A single dialog instance reused by ShowContent; it can be dismissed with back or by
        // touching outside it.
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.setCancelable(true);
        myDialog.setCanceledOnTouchOutside(true);

        // When the stored company ID equals "4", the total and per-item score labels are hidden,
        // although GetCompCount still sets their text.
        if (LocalStoreSingleton.getInstance().getCompanyID().equals("4")) {
            txvCheckScore.setVisibility(View.GONE);
            txvItemScore.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Listeners are set in onResume, so they are reattached on each resume; btnSave reads
        // parentE, which is only set once the load has finished.
        lnlTopBack.setOnClickListener(v -> finish());

        btnSave.setOnClickListener(v -> {
            // With no child rows nothing is saved and the screen just closes.
            if (parentE.RecordDetailList == null || parentE.RecordDetailList.isEmpty()) {
                finish();
            } else {
                // GetCompCount sets max to the row count and progress to the checked count, so the
                // difference is the number of unchecked rows; for example, max 10 and progress 7
                // ask about 3 remaining items.
                if (prgBar.getMax() > prgBar.getProgress()) {
                    showConfirmDialog("提醒", "您还剩" + (prgBar.getMax() - prgBar.getProgress()) + "项未核查，确认保存？", "保存", "取消", false, new OnDialogListener() {
                        @Override
                        public void confirm() {
                            saveData(true, true);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    saveData(true, true);
                }

            }

        });

        rllAll.setOnClickListener(v -> {
            // The box state before the tap decides the direction: a checked box resets the rows,
            // an unchecked box marks them all as not involved.
            boolean checked = cbAll.isChecked();

            showConfirmDialog("提醒", checked?"所有项目将置为未核查，是否继续？":"所有项目将置为未涉及，是否继续？", new OnDialogListener() {
                @Override
                public void confirm() {
                    // Only non-mandatory rows (IsMustItem 0) are changed; mandatory rows keep
                    // their state in both directions.
                    if (checked) {
                        for (QualityRecordDetailE detailE : parentE.RecordDetailList) {
                            if (detailE.IsMustItem == 0) {
                                detailE.IsChecked = 0;
                                detailE.IsInvolve = 0;
                                detailE.IsPass = 0;
                                detailE.IsDoubt = 0;
                                detailE.CheckScore = 0;
                            }
                        }
                    } else {
                        for (QualityRecordDetailE detailE : parentE.RecordDetailList) {
                            if (detailE.IsMustItem == 0) {
                                // A row marked checked with IsInvolve 1 is shown as not involved
                                // and receives its full ItemScore as CheckScore.
                                detailE.IsChecked = 1;
                                detailE.IsInvolve = 1;
                                detailE.IsPass = 1;
                                detailE.IsDoubt = 0;
                                detailE.CheckScore = detailE.ItemScore;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The recount also sets cbAll again, so the box reflects the rows rather than
                    // the tap itself.
                    GetCompCount(parentE.RecordDetailList);
                }

                @Override
                public void cancel() {

                }
            });


        });

        listView.setOnItemClickListener((parent, view, position, id) -> mAdapter.gotoNextItem(position));

    }
    //endregion

    private void InitData() {
        //获取传递参数
        Intent iOld = getIntent();
        // Both IDs default to 0 when the extra is missing and are concatenated straight into the
        // SQL condition in loadFromDb.
        recordID = iOld.getLongExtra("RecordID", 0);
        parentID = iOld.getLongExtra("ParentID", 0);

        SumitStatus = iOld.getShortExtra("SubmitStatus", (short) 0);
        mScheduleRule = iOld.getStringExtra("SchduleRule");

        DepartmentName = iOld.getStringExtra("DepartmentName");

        loadFromDb();

    }

    //region 数据库相关
    private void loadFromDb() {
        showLoadingMessage();
        disposables.add(Observable.create((ObservableOnSubscribe<List<QualityRecordDetailParentE>>) e ->
        {
            //组织查询参数实体
            GetListByQueryE pQuery = new GetListByQueryE();
            // The query is limited to one row, and only the first parent in the result is used.
            pQuery.Condition = " and a.recordID=" + recordID + " and  a.parentID=" + parentID;
            pQuery.PageIndex = 0;
            pQuery.PageSize = 1;

            // Runs on the io scheduler; rc is filled by this call and read later on the main
            // thread.
            List<QualityRecordDetailParentE> cList = bllRecord.Parent_GetByQuery(pQuery, rc);
            e.onNext(cList);

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    dialogDismiss();
                    // A Code of zero or less counts as failure: the reason is shown and the
                    // activity closes, as it also does when no parent row comes back.
                    if (rc.Code <= 0) {
                        toastShow("操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        if (result != null && result.size() > 0) {
                            parentE = result.get(0);
                            Bind(parentE);
                        } else {
                            toastShow("无核查内容！", Toast.LENGTH_SHORT);
                            finish();
                        }
                    }
                }, throwable -> {
                    // An error thrown by the query only shows a toast; the activity stays open
                    // with no data bound.
                    dialogDismiss();
                    ToastUtil.show(throwable.getMessage());
                }));

    }
    //endregion

    //绑定数据
    private void Bind(QualityRecordDetailParentE parentE) {
        txvTitle.setText(parentE.ParentItemName);
        txvItemScore.setText("(共" + Utils.getRound(parentE.ItemScore, 2) + "分)");


        ///获取下级项目
        GetListByQueryE pQuery = new GetListByQueryE();
        pQuery.Condition = " and a.PlanID=" + parentE.ID;
        pQuery.PageIndex = 0;
        pQuery.PageSize = 999;
        QualityRecordDetailE d = new QualityRecordDetailE();
        QualityRecordDetailE.QualityRecordDetailE_GetParentByID parentInfo = d.new
                QualityRecordDetailE_GetParentByID();
        parentInfo.ParentID = parentE.ParentID;
        parentInfo.QualityRecordID = parentE.RecordID;
        // This second query runs synchronously on the main thread, keyed by the parent's ParentID
        // and RecordID, and reuses rc.
        parentE.RecordDetailList = bllRecord.Detail_GetByParentID(parentInfo, rc);

        // An empty list only shows a toast; the adapter is still bound, so btnSave later finishes
        // without saving.
        if (parentE.RecordDetailList.size() <= 0) {
            toastShow("该核查暂无检查内容!", Toast.LENGTH_SHORT);
        }
        mAdapter = new ItemAdapter(UndertakeDetailListActivity.this, parentE.RecordDetailList);
        listView.setAdapter(mAdapter);

        GetCompCount(parentE.RecordDetailList);

    }

    /**
     * Recomputes every summary from the rows on each call. Example: rows A (checked, involved,
     * ItemScore 10, CheckScore 8), B (checked, IsInvolve 1, non-mandatory, ItemScore 5, CheckScore
     * 5) and C (unchecked, ItemScore 4) give checkedCount 2, score 13, InvolveCheckScore 8,
     * InvolveItemScore 10+4 = 14, and progress 2 of 3.
     */
    final int GetCompCount(List<QualityRecordDetailE> lstSource) {
        // The involve totals are reset here because they accumulate into parentE rather than into
        // local variables.
        parentE.InvolveItemScore = 0;
        parentE.InvolveCheckScore = 0;
        int checkedCount = 0;
        int count = lstSource.size();
        float score = 0;
        float ctt = 0;  //未涉及数量
        float ctc = 0;  //非必检项数量

        for (QualityRecordDetailE r : lstSource) {
            if (r.IsChecked == 1) {
                checkedCount++;
                score += r.CheckScore;
                // ctt counts only non-mandatory rows marked not involved, so ctt never exceeds ctc.
                ctt = r.IsInvolve == 1 && r.IsMustItem == 0 ? ctt + 1 : ctt;
                // Checked rows add to the involve totals only when involved; not-involved rows
                // still add their CheckScore to score.
                if (r.IsInvolve != 1){
                    parentE.InvolveCheckScore += r.CheckScore;
                    parentE.InvolveItemScore += r.ItemScore;
                }
            }else {
                // Unchecked rows add their full ItemScore to the total but nothing to the gained
                // score.
                parentE.InvolveItemScore += r.ItemScore;
            }
            ctc = r.IsMustItem == 0 ? ctc + 1 : ctc;


        }
        tv_scoreall.setText(Utils.getRound(parentE.InvolveItemScore,2));
        tv_scoreget.setText(Utils.getRound(parentE.InvolveCheckScore,2));
        prgBar.setMax(count);
        prgBar.setProgress(checkedCount);
        txvCheckScore.setText(Utils.getRound(score, 2) + "分");
        parentE.CheckScore = score;
        // The box is ticked when every non-mandatory row is checked and not involved, and also
        // when there are no non-mandatory rows, since both counts are then 0.
        cbAll.setChecked(ctt>=ctc? true : false);

        return checkedCount;

    }

    private void ShowContent(String sTitle, String Content) {


        // The dialog is shown first so that its window exists; its content is then replaced with
        // the custom layout, whose views are found through that window.
        myDialog.show();
        myDialog.setContentView(R.layout.equip_dialog_content);

        Window mWindow = myDialog.getWindow();
        TextView txvTitle = (TextView) mWindow.findViewById(R.id.txvTitle);
        TextView txvContent = (TextView) mWindow.findViewById(R.id.txvContent);
        LinearLayout lnlBox = (LinearLayout) mWindow.findViewById(R.id.lnlBox);
        txvTitle.setText(sTitle);
        txvContent.setText(Content);
        lnlBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });


    }

    //region 保存数据
    final void saveData(boolean isChecked, boolean isUpload) {
        // GetCompCount set the prgBar max to the row count.
        parentE.ItemCount = prgBar.getMax();
        parentE.IsChecked = (short) (isChecked ? 1 : 0);
        // IsUpload is stored as 1 only when isUpload is false; btnSave always passes true, so it
        // is saved as 0.
        parentE.IsUpload = (short) (!isUpload ? 1 : 0);

        List<QualityRecordDetailParentE> lstP = new ArrayList<>();
        lstP.add(parentE);
        ReturnCodeE p = bllRecord.Parent_Update(lstP);
        // Unlike in loadFromDb, a Code of 0 counts as success here; the activity closes only on
        // success.
        if (p.Code < 0) {
            toastShow("操作失败！原因：" + p.Summary, Toast.LENGTH_SHORT);
        } else {
            toastShow("操作成功！", Toast.LENGTH_SHORT);
            finish();
        }


    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // parentE is null if the load has not finished, and in that case the result is ignored.
        if (requestCode == WIN_MODEL_REQUEST_In && parentE != null) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null && data.hasExtra("Position")) {
                    int Position = data.getIntExtra("Position", 0);
                    // The returned row replaces the one at the same position, so edits made in
                    // UndertakeEditActivity appear in the list.
                    if (parentE.RecordDetailList != null && parentE.RecordDetailList.get(Position) != null) {
                        QualityRecordDetailE DetailE = (QualityRecordDetailE) data
                                .getSerializableExtra("QualityRecordDetail");// 得到新Activity
                        // 关闭后返回的数据
                        parentE.RecordDetailList.set(Position, DetailE);
                    }

                    // Moving to the next position opens the editor again right away, so the user
                    // steps through the rows; after the last row only a toast is shown.
                    Position = Position + 1;
                    if (parentE.RecordDetailList != null && Position < parentE.RecordDetailList.size()) {
                        toastShow("进入下一条", Toast.LENGTH_SHORT);
                        mAdapter.gotoNextItem(Position);
                    } else {
                        toastShow("已到最后一条", Toast.LENGTH_SHORT);
                    }
                } else {
                    // A result without Position reloads everything from the database.
                    loadFromDb();
                }

            }

            // Runs for any result code, including cancel, so the list and the summaries always
            // match the current rows.
            mAdapter.notifyDataSetChanged();
            GetCompCount(parentE.RecordDetailList);

        }

    }

    //region 适配器
    public class ItemAdapter extends ArrayAdapter<QualityRecordDetailE> {

        private LayoutInflater INFLATER;
        List<QualityRecordDetailE> lst;
        Context CONTEXT;
        /**
         * Shared current row, overwritten by every getView call and by gotoNextItem.
         */
        QualityRecordDetailE mItem;


        public ItemAdapter(Context context, List<QualityRecordDetailE> records) {
            super(context, 0, records);
            lst = records;
            INFLATER = LayoutInflater.from(context);
            CONTEXT = context;
        }

        public List<QualityRecordDetailE> getList() {
            return lst;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            mItem = getItem(position);


            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecord_detail, parent, false);

                holder = new ViewHolder();
                // The holder is stored as a tag under the layout ID as key and read back with the
                // same key when a view is recycled.
                convertView.setTag(R.layout.basic_list_item_qualityrecord_detail, holder);

                //region 获取控件
                holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
                holder.txvCheckMethod = (TextView) convertView.findViewById(R.id.txvCheckMethod);
                holder.txvRight = (TextView) convertView.findViewById(R.id.txvRight);
                holder.txvCheckRemark2 = (TextView) convertView.findViewById(R.id.txvCheckRemark2);
                //endregion

            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecord_detail);
            }

            //region 赋值
            holder.txvItemName.setText((position + 1) + "、" + mItem.ItemName);
            holder.txvItemName.setTextColor(mItem.IsRedLine == 1 ? Color.RED : Color.BLACK);
            // Falls back to the item name when there is no check method.
            holder.txvCheckMethod.setText(Utils.ToSBC(mItem.CheckMethod != null && !mItem.CheckMethod.isEmpty()? mItem.CheckMethod : mItem.ItemName));


            //临时数据显示
            if (mItem.CheckRemark2 != null && !mItem.CheckRemark2.equals("")) {
                holder.txvCheckRemark2.setVisibility(View.VISIBLE);
                holder.txvCheckRemark2.setText(mItem.CheckRemark2);
            } else {
                holder.txvCheckRemark2.setVisibility(View.GONE);
            }

            // Precedence for checked rows is not involved first, then problem item, then pass,
            // then fail; unchecked rows show the orange not-checked label.
            if (mItem.IsChecked == 1) {
                if (mItem.IsInvolve==1){
                    holder.txvRight.setTextColor(Color.BLACK);
                    holder.txvRight.setText("未涉及");
                }else if (mItem.IsDoubt==1){
                    holder.txvRight.setTextColor(Color.RED);
                    holder.txvRight.setText("问题项");
                }else if (mItem.IsPass == 1) {
                    holder.txvRight.setTextColor(Color.BLACK);
                    holder.txvRight.setText("合格");
                } else if (mItem.IsPass == 0){
                    holder.txvRight.setTextColor(Color.RED);
                    holder.txvRight.setText("不合格");
                }
            } else {
                holder.txvRight.setTextColor(Color.parseColor("#F4700B"));
                holder.txvRight.setText("未核查");
            }

            //endregion


            return convertView;
        }

        private class ViewHolder {
            //region 控件
            public TextView txvItemName;
            public TextView txvCheckMethod;
            public TextView txvRight;
            public TextView txvCheckRemark2;
            //endregion
        }

        //跳转至子项目内容的固定方法
        public void gotoNextItem(int Position) {
            mItem = getItem(Position);

            // Recounting first keeps progress and scores current before the editor opens.
            GetCompCount(lst);

            Intent enterintent = new Intent(UndertakeDetailListActivity.this.mContext, UndertakeEditActivity.class);
            Bundle bundle = new Bundle();
            // Unchecked rows are sent with IsPass set to 2; checked rows keep their value. The
            // change is made on the row object held in the list.
            mItem.IsPass = mItem.IsChecked==1? mItem.IsPass : 2;
            bundle.putSerializable("QualityRecordDetail", mItem);
            // Position comes back from the editor and tells onActivityResult which row to replace.
            bundle.putInt("Position", Position);
            bundle.putString("SchduleRule", mScheduleRule);
            bundle.putString("DepartmentName", DepartmentName);
            bundle.putShort("SubmitStatus", SumitStatus);
            enterintent.putExtras(bundle);
            startActivityForResult(enterintent, WIN_MODEL_REQUEST_In);


        }


    }
    //endregion
}
