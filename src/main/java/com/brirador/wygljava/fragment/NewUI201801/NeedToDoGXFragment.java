/*
 * Builds and shows one combined to-do list that mixes reminders, tasks, work orders, quality-check
 * plans and quality records, each drawn by its own row layout. initData and pull-to-refresh call
 * loadData, which asks the injected presenter to fetch. The presenter answers through
 * onLoadDataSuccess with a map keyed by the API codes, and that method rebuilds mList in a fixed
 * section order and records the running section sizes in mItemCount, which the quality-record rows
 * use for numbering. Row taps launch other screens with request codes, and onActivityResult
 * handles their results, mostly by reloading. mCurQualityPlan and mCurRecord are set just before a
 * launch and read when that result comes back, so each pair of calls must stay in that order.
 */
package com.brirador.wygljava.fragment.NewUI201801;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.recycler.ItemViewDelegate;
import com.brirador.delegate.adapter.recycler.MultiRecyclerAdapter;
import com.brirador.delegate.adapter.recycler.ViewHolder;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.utils.StatusBarHelper;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.quality.QualityItems;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordAppointRectifyUserActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordParentList;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.task.HXTaskDetailActivity;
import com.brirador.wygljava.activity.task.TaskAdd;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.bean.matter.BMatterTimer;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.NeedToDoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.matter.OATimerE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskDetailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.circleProgress.DonutProgress;
import com.xkw.saoma.MipcaActivityCapture;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NeedToDoGXFragment extends BaseFragment implements NeedToDoGXContract.View {

    /**
     * Injected through the annotation. loadData hands every fetch to it, and it reports back
     * through onLoadDataSuccess or onLoadDataFailure.
     */
    @InjectPresenter
    private NeedToDoGXPresenter mPresenter;

    /**
     * Request codes that the click handlers pass to startActivityForResult and that
     * onActivityResult switches on. Each value must stay distinct, or one screen's result would
     * land in another screen's case.
     */
    private static final int WIN_MODEL_REQUEST_TASK = 1003;
    private static final int SELECT_USER = 1004;
    private static final int RESULT_QUALITY_SUCCESS = 1002;
    private static final int RESULT_SCAN_SUCCESS = 1001;
    private static final int GOTO_PARENT_LIST = 1005;
    private static final int UNREAD_DETAIL = 1006;
    private static final int GOTO_TASK_DETAIL = 1007;
    private static final int GOTO_OTHER = 1008;

    XRecyclerView recyclerView;
    View statusView;

    TextView tvTitle;

    private MultiRecyclerAdapter mAdapter;
    /**
     * A raw list that mixes NeedToDoE, QualityRecordE and QualityPlanE items. The adapter picks
     * each row's delegate by instanceof, so the item's type alone decides its layout.
     */
    private List mList = new ArrayList<>();
    /**
     * Read from app setting 52 in initView. When it is 0, record rows show the recheck person and
     * the lylt_gl row; when it is 1, both are hidden.
     */
    private int mFlag = 0;
    // list size after each loaded section, in load order
    private List<Integer> mItemCount = new ArrayList<>();
    /**
     * Local quality-plan store. The reform click reads failed plan details from it, and the
     * task-add result writes IsImprove back to it.
     */
    private B_QualityPlan_Sql qPlanDB;
    /**
     * Set when a plan's reform button is tapped, and read in the WIN_MODEL_REQUEST_TASK result to
     * save the returned IsImprove.
     */
    private QualityPlanE mCurQualityPlan;
    /**
     * Set by either appoint button on a record row. The SELECT_USER result sends its ID to the
     * server.
     */
    private QualityRecordE mCurRecord;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_need_to_do_gx;
    }

    @Override
    protected void initView() {
        // Fetched before the adapter is built, because plan rows query this store when their
        // reform button is tapped.
        qPlanDB = B_QualityPlan_Sql.getInstance(mContext);

        ViewGroup.LayoutParams statusViewLayoutParams = statusView.getLayoutParams();
        // Stretches the placeholder view to the device's status-bar height, so the content starts
        // below the status bar.
        statusViewLayoutParams.height = StatusBarHelper.getStatusbarHeight(mContext);
        statusView.setLayoutParams(statusViewLayoutParams);
        mFlag = LocalStoreSingleton.getInstance().getAppSettingByIndex(52);
        initXRecyclerView(recyclerView, 1, 2);
        setAdapter();
    }

    private void setAdapter() {
        // Pull-to-refresh reloads with the loading dialog. Load-more does nothing, because one
        // request returns the whole list and onLoadDataSuccess then switches paging off with
        // setNoMore(true).
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
            }
        });

        mAdapter = new MultiRecyclerAdapter<>(mContext, mList)
                .addItemViewDelegate(new ItemViewDelegate() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.a_needtod_list_item;
                    }

                    @Override
                    public boolean isForViewType(Object item, int position) {
                        return item instanceof NeedToDoE;
                    }

                    @Override
                    public void convert(ViewHolder holder, Object item, int position) {
                        // Forces wrap-content height on every bind, so a recycled view never keeps
                        // a height set elsewhere.
                        ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.getConvertView().setLayoutParams(layoutParams);
                        holder.setVisible(R.id.v_bottom, View.GONE);
                        NeedToDoE entity = (NeedToDoE) item;
                        // The first argument (the header) is passed as null. The URL is only
                        // examined by setData when RecordType is 2.
                        setData(holder, null, entity.DateTime,
                                entity.TodayNum + "", entity.UserName,
                                entity.TypeName, entity.Title, entity.Content,
                                entity.StatusName, entity.URL, entity.RecordType);

                        holder.setOnClickListener(R.id.lylt_all, (v) -> {
                            Intent intent = new Intent();
                            // RecordType decides how entity.obj is cast: 2 must carry an OATimerE,
                            // 9 an HXTaskDetailE and 11 a ServiceE, or the cast throws. Any other
                            // type does nothing on tap.
                            switch (entity.RecordType) {
                                case 2:
                                    OATimerE oaTimerE = (OATimerE) entity.obj;
                                    // A timer with a null or empty URL is marked read on the
                                    // server and the list reloads on success. On failure nothing
                                    // happens and the row stays as it was.
                                    if (TextUtils.isEmpty(oaTimerE.URL)) {
                                        showLoading();
                                        BaseRequestBean request = new BaseRequestBean();
                                        BMatterTimer timerSQL = new BMatterTimer();
                                        request.t = timerSQL;
                                        request.Data = timerSQL.setTimerRead(oaTimerE.ID);
                                        new HttpTask(mContext, new HttpTask.HttpTaskImplements() {
                                            @Override
                                            public void onHttpFinish() {
                                                closeLoading();
                                            }

                                            @Override
                                            public void onHttpSuccess(BaseResponseData response, String interfaceCode) {
                                                NeedToDoGXFragment.this.loadData(true);
                                            }

                                            @Override
                                            public void onHttpFailure(BaseResponseData response, String interfaceCode) {

                                            }
                                        }).doRequest(request, false);
                                    }
                                    // Only a non-empty URL that does not start with "javascript"
                                    // (any case) opens in the web view, built from menu 21 with a
                                    // blank title. A javascript URL does nothing on tap, and
                                    // setData hides its tv_todo marker.
                                    if (oaTimerE.URL != null && !oaTimerE.URL.toLowerCase().startsWith("javascript") && !oaTimerE.URL.equals("")) {
                                        MenuE oaTimerMenu = MenuUtils.GetOAMenuUrl(21, oaTimerE.URL);
                                        oaTimerMenu.MenuName = "";
                                        Intent it = MenuUtils.GetWebviewIntent(getActivity(), oaTimerMenu);
                                        // Under UNREAD_DETAIL the list reloads on return whatever
                                        // the result code, so the read state refreshes.
                                        startActivityForResult(it, UNREAD_DETAIL);
                                    }
                                    break;
                                case 9:
                                    HXTaskDetailE taskE = (HXTaskDetailE) entity.obj;
                                    intent.setClass(getActivity(), HXTaskDetailActivity.class);
                                    intent.putExtra("ID", taskE.ID);
                                    // The task detail is opened with the task ID. Returning under
                                    // GOTO_TASK_DETAIL always reloads.
                                    startActivityForResult(intent, GOTO_TASK_DETAIL);
                                    break;
                                case 11:
                                    ServiceE serviceE = (ServiceE) entity.obj;
                                    intent.setClass(getActivity(), ServiceDetail.class);
                                    intent.putExtra("ViewPagerItem", 0);
                                    intent.putExtra("ServiceID",serviceE.BusinessID);
                                    // Opens the service detail on its first page, keyed by the
                                    // service's BusinessID. Returning under GOTO_OTHER always
                                    // reloads.
                                    startActivityForResult(intent, GOTO_OTHER);
                                    break;
                                default:
                                    break;
                            }
                        });
                    }
                })
                .addItemViewDelegate(new ItemViewDelegate() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.basic_list_item_qualityrecord;
                    }

                    @Override
                    public boolean isForViewType(Object item, int position) {
                        return item instanceof QualityRecordE;
                    }

                    @Override
                    public void convert(ViewHolder holder, Object item, int position) {
                        // Numbers records from the end of the third loaded section (the 6221
                        // list). For example, if mItemCount is [3,5,9,9,10], position 10 gives
                        // index 1, which shows the top margin, and position 11 gives index 2.
                        int index = position - mItemCount.get(2);
                        holder.setVisible(R.id.top_margin, index == 1 ? View.VISIBLE : View.GONE);
                        QualityRecordE entity = (QualityRecordE) item;
                        holder.setText(R.id.txvIdx, index + "");
                        holder.setText(R.id.txvDepartmentName, entity.DepartmentName);
                        holder.setText(R.id.txvQualityCheckStandardName, entity.QualityCheckStandardName);
                        holder.setText(R.id.tv_left4, "偏差范围:" + getDate(entity.CycErrBeginDate) + "~" + getDate(entity.CycErrEndDate));
                        // In mode 0 the recheck person is added to the line, with "无" when none is
                        // set. In mode 1 only the checker and the check date are shown.
                        if (mFlag == 0)
                            holder.setText(R.id.tv_left3, "检查人:" + entity.CheckUserName
                                    + " | 检查日期:" + getDate(entity.CheckDate) + " | 复查人:"
                                    + (entity.ReCheckUserName == null ? "无" : entity.ReCheckUserName));
                        else
                            holder.setText(R.id.tv_left3, "检查人:" + entity.CheckUserName
                                    + " | 检查日期:" + getDate(entity.CheckDate));

                        holder.getView(R.id.tv_appoint_recheck_people).setTag(position);
                        // Remembers the record, then opens user selection. The chosen user comes
                        // back under SELECT_USER and is sent to the server for mCurRecord.
                        holder.setOnClickListener(R.id.tv_appoint_recheck_people, (v) -> {
                            mCurRecord = entity;
                            Intent it = new Intent(mContext, TaskUserSelect.class);
                            it.putExtra("isUserSelect", true);
                            startActivityForResult(it, SELECT_USER);
                        });

                        // The whole row opens the parent list with the record ID, its submit
                        // status and the full entity serialized as JSON. The list reloads only if
                        // GOTO_PARENT_LIST is handled on return.
                        holder.getConvertView().setOnClickListener((v) -> {
                            Intent i = new Intent(mContext, QualityRecordParentList.class);
                            i.putExtra("RecordID", entity.ID);
                            i.putExtra("SubmitStatus", entity.SubmitStatus);
                            i.putExtra("Json", JSONObject.toJSON(entity).toString());
                            startActivityForResult(i, GOTO_PARENT_LIST);
                        });

                        holder.getView(R.id.tv_appoint_revise_people).setTag(position);
                        holder.setOnClickListener(R.id.tv_appoint_revise_people, (v) -> {
                            mCurRecord = entity;
                            // The rectify-user screen is opened with startActivity, not for a
                            // result, so no reload follows it.
                            appointRectifyUser(entity.ID);
                        });

                        holder.setVisible(R.id.lylt_gl, mFlag == 1 ? View.GONE : View.VISIBLE);
                    }
                })
                .addItemViewDelegate(new ItemViewDelegate() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.basic_list_item_quality_plan;
                    }

                    @Override
                    public boolean isForViewType(Object item, int position) {
                        return item instanceof QualityPlanE;
                    }

                    @Override
                    public void convert(ViewHolder holder, Object item, int position) {
                        final QualityPlanE entity = (QualityPlanE) item;

                        // Plan rows show the raw adapter position as their index, with no section
                        // offset as on record rows.
                        holder.setText(R.id.txvIdx, position + "");

                        StringBuffer sb = new StringBuffer();
                        sb.append(entity.PointName);
                        // When the GlobalApplication company check is true, the historical
                        // spot-check count is appended in red. Html.fromHtml turns the font tag
                        // into styled text.
                        if (GlobalApplication.getInstance().isCompanyGuoXin()) {
                            sb.append(" <font color='#ff0000'>(");
                            sb.append(entity.HistorySpotCheckCount);
                            sb.append(")</font>");
                        }

                        holder.setText(R.id.txvPointName, Html.fromHtml(sb.toString()));
                        holder.setText(R.id.txvItemName, entity.ItemName);

                        // Each date that contains "Date" is converted and written back into the
                        // entity, so later binds of the same item see the converted text and skip
                        // the conversion.
                        entity.PlanDate = entity.PlanDate.contains("Date") ? DataUtils.getDateTimeFormatShort(entity.PlanDate) : entity.PlanDate;
                        entity.PlanEndDate = entity.PlanEndDate.contains("Date") ? DataUtils.getDateTimeFormatShort(entity.PlanEndDate) : entity.PlanEndDate;
                        entity.CheckDate = entity.CheckDate.contains("Date") ? DataUtils.getDateTimeFormatNormal(entity.CheckDate) : entity.CheckDate;
                        holder.setText(R.id.txvPlanDate, entity.PlanDate + "~" + entity.PlanEndDate);
                        holder.setText(R.id.txvCycleName, entity.CycleName);
                        holder.setText(R.id.txvCheckDate, "检查时间：" + entity.CheckDate);
                        holder.setText(R.id.tv_check_user_name, "检查人: " + entity.CheckUserName);
                        holder.setText(R.id.txvHouseName, entity.HouseName);

                        holder.setText(R.id.txvNoPassCount, "不合格：" + entity.NoPassCount);
                        // Rounds to one decimal place through a float, for example 8.46 × 10 =
                        // 84.6, which rounds to 85 and then divides to 8.5.
                        holder.setText(R.id.txvCheckScore, "" + (float) Math.round((entity.CheckScore) * 10) / 10);
                        holder.setText(R.id.txvItemScore, "共" + (float) Math.round((entity.ItemScore) * 10) / 10 + "分");

                        DonutProgress prgBar = (DonutProgress) holder.getView(R.id.prgBar);
                        // Progress is the score as a whole percentage, for example 8.5 of 10 gives
                        // 85. A zero ItemScore gives 0 and avoids dividing by zero.
                        prgBar.setProgress(entity.ItemScore == 0 ? 0 : Math.round(entity.CheckScore * 100 / entity.ItemScore));
                        prgBar.setStartingDegree(-90);
                        prgBar.setTextColor(Color.parseColor("#ff6600"));
                        prgBar.setUnfinishedStrokeWidth(Utils.dp2px(mContext, 6));
                        prgBar.setFinishedStrokeWidth(Utils.dp2px(mContext, 6));

                        // The IsExamin marker is shown for 1 and hidden for 0.
                        if (entity.IsExamin == 0) {
                            holder.setVisible(R.id.txvIsExamin, View.GONE);
                        } else if (entity.IsExamin == 1) {
                            holder.setVisible(R.id.txvIsExamin, View.VISIBLE);
                        }

                        // An unchecked plan offers only the scan button and hides the score,
                        // checker, date and failure count.
                        if (entity.IsChecked == 0) {
                            holder.setText(R.id.txvIsImprove, "未检查");
                            holder.setVisible(R.id.txvScanCheck, View.VISIBLE);
                            holder.setVisible(R.id.txvReform, View.GONE);
                            holder.setVisible(R.id.txvCheckScore, View.GONE);
                            holder.setVisible(R.id.tv_check_user_name, View.GONE);
                            holder.setVisible(R.id.txvCheckDate, View.GONE);
                            holder.setVisible(R.id.txvNoPassCount, View.GONE);

                        } else if (entity.IsChecked == 1) {

                            holder.setVisible(R.id.txvScanCheck, View.GONE);
                            holder.setVisible(R.id.txvReform, View.GONE);
                            // A checked plan with failures and no rectification yet shows the red
                            // "需发起整改" label and the reform button. Otherwise the grey label reads
                            // "已检查" when there are no failures and "已发起整改" in every other case.
                            if (entity.IsImprove == 0 && entity.NoPassCount != 0) {
                                holder.setVisible(R.id.txvReform, View.VISIBLE);
                                holder.setText(R.id.txvIsImprove, "需发起整改").setTextColor(Color.parseColor("#ff0000"));
                            } else {
                                if (entity.NoPassCount == 0 && entity.IsImprove == 0) {
                                    holder.setText(R.id.txvIsImprove, "已检查");
                                } else {
                                    holder.setText(R.id.txvIsImprove, "已发起整改");
                                }
                                holder.setTextColor(R.id.txvIsImprove, Color.parseColor("#999999"));
                            }

                            holder.setVisible(R.id.txvCheckDate, View.VISIBLE);
                            holder.setVisible(R.id.txvCheckScore, View.VISIBLE);
                            holder.setVisible(R.id.txvNoPassCount, View.VISIBLE);
                        }
                        holder.setOnClickListener(R.id.txvReform, (v) -> {
                            // A check that has not been uploaded cannot start a rectification, so
                            // a toast is shown and the task screen never opens.
                            if (entity.IsUpload == 0) {
                                ToastUtil.show("该检查未上传，请上传后再进行整改！");
                                return;
                            }

                            Intent intent = new Intent(mContext, TaskAdd.class);

                            // Reads from the local store all failed details of this plan in one
                            // page of up to 9999 rows, then collects their IDs and non-empty check
                            // remarks.
                            GetListByQueryE reqParam = new GetListByQueryE();
                            reqParam.Condition = " and IsPass=0 and PlanID= " + entity.ID;
                            reqParam.PageSize = 9999;
                            reqParam.PageIndex = 0;
                            ReturnCodeE retCode = new ReturnCodeE();
                            List<QualityPlanDetailE> details = qPlanDB.GetByQueryDetail(reqParam, retCode);
                            String ids = "";
                            String remark = "";
                            for (int i = 0; i < details.size(); i++) {
                                ids += details.get(i).ID + ",";
                                if (details.get(i).CheckRemark != null && !details.get(i).CheckRemark.isEmpty()) {
                                    remark += details.get(i).CheckRemark + "\n";
                                }
                            }
                            // Drops the trailing separator, for example "4,7," becomes "4,7". An
                            // empty result stays empty.
                            ids = (!ids.isEmpty()) ? ids.substring(0, ids.length() - 1) : ids;
                            remark = (!remark.isEmpty()) ? remark.substring(0, remark.length() - 1) : remark;
                            // Stored before the launch so the WIN_MODEL_REQUEST_TASK result knows
                            // which plan to update.
                            mCurQualityPlan = entity;
                            intent.putExtra("TaskName",
                                    entity.PointName + "(" + entity.ItemName + "）" + entity.CheckDate + "检查不合格需要整改");
                            intent.putExtra("ids", ids);
                            intent.putExtra("TaskContent", "检查点:" + entity.PointName + "    " + remark);
                            intent.putExtra("PlanID", entity.ID);
                            intent.putExtra("PrecinctID", entity.PrecinctID);
                            intent.putExtra("HouseName", entity.HouseName);
                            startActivityForResult(intent, WIN_MODEL_REQUEST_TASK);
                        });

                        // Starts the QR scanner. Its text comes back under RESULT_SCAN_SUCCESS and
                        // is parsed there.
                        holder.setOnClickListener(R.id.txvScanCheck, (v) -> {
                            Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                            startActivityForResult(intent, RESULT_SCAN_SUCCESS);
                        });

                        Date nowdate = new Date();
                        Date date = DataUtils.getDate(entity.PlanEndDate, "yyyy-MM-dd");
                        // Whole days from now until the plan end date, truncated toward zero. For
                        // example, 3.5 days left gives 3 (orange), less than a day gives 0 (red),
                        // and 6 gives grey. Dates that have passed give zero or negative values,
                        // which fall in the red or orange branches.
                        long l = (date.getTime() - nowdate.getTime()) / 3600 / 1000 / 24;
                        if (l == 0) {
                            holder.setTextColor(R.id.txvPlanDate, Color.parseColor("#ff0000"));
                        } else if (l <= 5) {
                            holder.setTextColor(R.id.txvPlanDate, Color.parseColor("#ff9900"));
                        } else {
                            holder.setTextColor(R.id.txvPlanDate, Color.parseColor("#cccccc"));
                        }

                        // Opens the check items for this plan and point, dated today. A RESULT_OK
                        // return reloads the list.
                        holder.getConvertView().setOnClickListener((v) -> {
                            Intent intent = new Intent(mContext, QualityItems.class);
                            intent.putExtra("PlanID", entity.ID);
                            intent.putExtra("PointID", entity.PointID);
                            intent.putExtra("PlanDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                            startActivityForResult(intent, RESULT_QUALITY_SUCCESS);
                        });

                    }
                });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Opens the rectify-user screen for the record ID with quality type 1. No result is expected
     * back.
     */
    private void appointRectifyUser(long recordString) {
        Intent intent = new Intent(getContext(), QualityRecordAppointRectifyUserActivity.class);
        intent.putExtra("extra_quality_record_id", recordString);
        intent.putExtra("extra_quality_type", 1);
        startActivity(intent);
    }


    // empty text for dates that are not set (year 1900 or earlier)
    public String getDate(String txt) {
        // Date.getYear counts years from 1900, so adding 1900 gives the calendar year that the
        // test compares.
        Date date = DataUtils.getDate(txt);
        return date.getYear() + 1900 > 1900 ? DataUtils.getDateStrFormat(date, "yyyy-MM-dd") : "";
    }

    /**
     * Fills a to-do row. RecordType decides whether the status suffix appears and whether the
     * tv_todo marker shows. The date part of the time is hidden and only HH:mm is shown.
     */
    final void setData(ViewHolder holder, String strHeader, String strDateTime, String strNum, String strName, String strType, String strTitle, String strContent, String strKind, String url, int RecordType) {

        // Only types 0 and 9 show "|  " plus the status name. Other types keep the view's space
        // but make it invisible.
        if (RecordType == 0 || RecordType == 9) {
            holder.setVisible(R.id.tv_isImportant, View.VISIBLE);
            holder.setText(R.id.tv_isImportant, "|  " + strKind);
        } else {
            holder.setVisible(R.id.tv_isImportant, View.INVISIBLE);
        }

        holder.setText(R.id.tv_type_name, strType);
        holder.setText(R.id.textView4, "条" + strType);
        holder.setText(R.id.tv_username, strName);
        holder.setText(R.id.tv_title, strTitle);
        holder.setText(R.id.tv_content, strContent);
        holder.setText(R.id.tv_num, strNum);
        holder.setText(R.id.tv_time, DataUtils.getDateTimeFormatCustom(strDateTime, "HH:mm"));
        holder.setVisible(R.id.lylt_date, View.GONE);
        // A timer (type 2) whose URL starts with "javascript" hides tv_todo, which matches the tap
        // handler doing nothing for such a URL.
        if (RecordType == 2 && url.toLowerCase().startsWith("javascript")) {
            holder.setVisible(R.id.tv_todo, View.GONE);
        } else {
            holder.setVisible(R.id.tv_todo, View.VISIBLE);
        }


    }

    /**
     * The codes are the keys of the presenter's result map. onLoadDataSuccess reads five of them
     * in a fixed order.
     */
    private enum API {
        code_6101("6101", "品质检查"),
        code_6302("6302", "待办核查"),
        code_2514("2514", "工作提醒"),
        code_6221("6221", "待办任务"),
        code_2519("2519", "待办工单");

        public String code;
        public String name;


        API(String code, String name) {
            this.code = code;
            this.name = name;
        }

    }

    @Override
    protected void initData() {
        loadData(false);
    }

    /**
     * The first load from initData passes false and shows no dialog. Refreshes and reloads after a
     * return pass true.
     */
    final void loadData(boolean isShowDialog) {
        if (isShowDialog) {
            showLoading();
        }
        mPresenter.loadData();
    }

    @Override
    public Context getFragmentContext() {
        return mContext;
    }

    /**
     * Replaces the whole list on each success. The map must hold a list under every one of the
     * five codes, because each is added without a check.
     */
    @Override
    public void onLoadDataSuccess(HashMap<String, List> data) {
        LogUtil.d(data.toString());
        recyclerView.refreshComplete();
        // Paging is switched off because every section arrives at once.
        recyclerView.setNoMore(true);

        mList.clear();
        mItemCount.clear();
        // Sections are added in the order 6101, 2519, 6221, 6302, 2514, with the running size
        // recorded after each. For example, sizes 3, 2, 4, 0 and 1 give [3,5,9,9,10]. Reordering
        // these calls shifts the offset that record rows take from mItemCount.get(2).
        mList.addAll(data.get(API.code_6101.code));
        mItemCount.add(mList.size());
        mList.addAll(data.get(API.code_2519.code));
        mItemCount.add(mList.size());
        mList.addAll(data.get(API.code_6221.code));
        mItemCount.add(mList.size());
        mList.addAll(data.get(API.code_6302.code));
        mItemCount.add(mList.size());
        mList.addAll(data.get(API.code_2514.code));
        mItemCount.add(mList.size());
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onLoadDataFailure(String errorMsg) {
        LogUtil.d(errorMsg);
        recyclerView.refreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scan and quality-check cases act only on RESULT_OK, while the detail and other
        // screens always reload. GOTO_PARENT_LIST falls to the default case and does nothing.
        switch (requestCode) {
            case RESULT_SCAN_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    String scanResult = data.getStringExtra("result");
                    if (TextUtils.isEmpty(scanResult)) {
                        scanResult = "";
                    }
                    // A valid code has at least four parts separated by "∝", starts with "@1" and
                    // carries the point ID second. For example, "@1∝12∝a∝b" opens the checks for
                    // point 12, dated today. A second part that is not a number shows the format
                    // error.
                    String[] qcodes = scanResult.split("∝");
                    // Fewer than four parts, a first part other than "@1", or a second part that
                    // is not a number each show the same format toast.
                    if (qcodes.length <= 3) {
                        ToastUtil.show("二维码格式不正确:" + scanResult);
                        return;
                    } else {
                        if (!qcodes[0].equals("@1")) {
                            ToastUtil.show("二维码格式不正确:" + scanResult);
                            return;
                        }

                        int pointid;
                        try {
                            pointid = Integer.parseInt(qcodes[1]);
                        } catch (NumberFormatException e) {
                            ToastUtil.show("二维码格式不正确:" + scanResult);
                            return;
                        }
                        // A zero or negative point ID returns with no message.
                        if (pointid <= 0 || qcodes.length < 4)
                            return;
                        String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        Intent intent = new Intent(mContext, QualityItems.class);
                        intent.putExtra("PointID", pointid);
                        intent.putExtra("PlanDate", curDate);
                        startActivityForResult(intent, RESULT_QUALITY_SUCCESS);
                    }
                }
                break;
            case RESULT_QUALITY_SUCCESS://品质检查成功
                if (resultCode == Activity.RESULT_OK) {
                    loadData(true);
                }
                break;
            case UNREAD_DETAIL:
            case GOTO_TASK_DETAIL:
            case GOTO_OTHER:
                loadData(true);
                break;
            case WIN_MODEL_REQUEST_TASK:
                if (resultCode == Activity.RESULT_OK) {
                    // Copies the returned IsImprove (default 0) onto the remembered plan and saves
                    // it locally. A code of 0 or less shows the failure summary, but the list
                    // reloads either way.
                    mCurQualityPlan.IsImprove = data.getIntExtra("IsImprove", 0);
                    ReturnCodeE result = qPlanDB.Update_IsImprove(mCurQualityPlan);
                    if (result.Code <= 0) {
                        ToastUtil.show("操作失败:" + result.Summary);
                    }
                    loadData(true);
                }
                break;
            case SELECT_USER:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked user ID (0 if absent) is sent for the remembered record. The list
                    // reloads on success, and on failure a toast shows the interface code.
                    int tempUserID = data.getIntExtra("UserID", 0);
                    String tempUserName = data.getStringExtra("UserName");
                    showLoading();
                    BaseRequestBean request = new BaseRequestBean();
                    B_QualityRecord recordSQL = new B_QualityRecord();
                    request.Data = recordSQL.UpdateQualityRecordOverviewPeople(mCurRecord.ID, tempUserID);
                    request.t = recordSQL;
                    new HttpTask(mContext, new HttpTask.HttpTaskImplements() {
                        @Override
                        public void onHttpFinish() {
                            closeLoading();
                        }

                        @Override
                        public void onHttpSuccess(BaseResponseData response, String interfaceCode) {
                            loadData(true);
                        }

                        @Override
                        public void onHttpFailure(BaseResponseData response, String interfaceCode) {
                            ToastUtil.show("接口请求错误" + interfaceCode);
                        }
                    }).doRequest(request);
                }
                break;
            default:
                break;
        }
    }
}
