/*
 * Lists the current user's inspection tasks for one task date, filtered by inspection status and
 * cycle type that the user picks from two drop-down toggles. onCreate reads the plan id, the
 * status index and the date from the intent, then builds the views, the adapter and the filters.
 * Each filter change re-runs a local database query on the calling thread, which refills the
 * shared task list in place and refreshes the adapter. Tapping a row first checks the
 * ordered-inspection sequence, then opens the equipment list, and a RESULT_OK return re-runs the
 * query.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.circleProgress.DonutProgress;

import io.reactivex.Observable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 巡检-任务列表
 */
public class EquipInspectTaskListActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate: EXTRA_TASK_DATE is expected as a yyyy-MM-dd string, and
     * EXTRA_INSPECT_STATUS is used as an index into the three status filter entries.
     */
    public static final String EXTRA_PLAN_ID = "extra_plan_id";
    public static final String EXTRA_INSPECT_STATUS = "extra_inspect_status";
    public static final String EXTRA_TASK_DATE = "extra_task_date";
    /**
     * Request code for the equipment list screen, matched again in onActivityResult to decide
     * whether to reload.
     */
    private static final int RESULT_DETAIL = 9011;
    /**
     * Views assigned by ButterKnife.bind in onCreate; they are null until then.
     */
    HomeTitleBar titleBar;
    ListView listView;
    CustomToggleButton togTaskType;
    CustomToggleButton togTaskCycle;
    LinearLayout llTog;
    TextView tvEmpty;
    /**
     * A value of 0 or less adds no ScheduleID condition to the query.
     */
    private int mPlanId;
    /**
     * Must be 0, 1 or 2, because initFilter uses it directly as an index into mListType.
     */
    private int mInspectStatus = 0;
    private Date mTaskDate;
    /**
     * A negative value adds no inspectStatus condition to the query.
     */
    private int mTaskTypeId;
    /**
     * A negative value, such as the -1 of the "全部" entry, adds no CycleTypeID condition to the
     * query.
     */
    private int mCycleTypeId;
    private B_InspectTask_Sql mInspectTaskSql;
    private SimpleListAdapter<InspectTaskE> mAdapter;
    private HxPopWindowList2View mPopTaskType;
    private HxPopWindowList2View mPopCycleType;
    /**
     * The adapter's backing list: executeSql clears and refills this same instance, so the adapter
     * never needs a new reference.
     */
    private List<InspectTaskE> mInspectTaskList = new ArrayList<>();
    private List<HxPopLeftE> mListType = new ArrayList<>();
    private List<HxPopLeftE> mListCycle = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equip_inspect_task_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The default is the field's current value, 0, which means no plan filter.
        mPlanId = intent.getIntExtra(EXTRA_PLAN_ID, mPlanId);
        mInspectStatus = intent.getIntExtra(EXTRA_INSPECT_STATUS, 0);
        String stringTime = getIntent().getExtras().getString(EXTRA_TASK_DATE);
        // If the string cannot be parsed, the date falls back to the current date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            mTaskDate = format.parse(stringTime);
        } catch (ParseException e) {
            mTaskDate = new Date();
        }
        // The order matters: initView creates the SQL helper and initAdapter creates mAdapter, and
        // initFilter's updateTog calls immediately run executeSql, which uses both.
        initView();
        initAdapter();
        initFilter();
    }

    private void initView() {
        titleBar.setCenterTitle("巡检任务");
        listView.setEmptyView(tvEmpty);
        mInspectTaskSql = new B_InspectTask_Sql(this);
    }

    private void initFilter() {
        //类型
        mListType.add(createPopBean(0, "待巡检", true));
        mListType.add(createPopBean(1, "巡检中", false));
        mListType.add(createPopBean(2, "已完成", false));
        // Sets the status label from the intent index and runs the first query; at this point
        // mCycleTypeId is still 0.
        updateTogType(mListType.get(mInspectStatus).LeftItemId, mListType.get(mInspectStatus).name);
        //周期
        mListCycle.add(createPopBean(-1, "全部", true));
        mListCycle.add(createPopBean(1, "日巡检", false));
        mListCycle.add(createPopBean(2, "周巡检", false));
        mListCycle.add(createPopBean(3, "双周巡检", false));
        mListCycle.add(createPopBean(4, "半月巡检", false));
        mListCycle.add(createPopBean(5, "月巡检", false));
        mListCycle.add(createPopBean(6, "季巡检", false));
        // The entry ids are the CycleTypeID values matched in the query, so their display order
        // does not follow numeric order.
        mListCycle.add(createPopBean(10, "半季巡检", false));
        mListCycle.add(createPopBean(7, "半年巡检", false));
        mListCycle.add(createPopBean(8, "年巡检", false));
        // Starting at -1 removes the cycle condition, so setup runs executeSql twice and this
        // second query decides the first visible list.
        updateTogCycle(mListCycle.get(0).LeftItemId, mListCycle.get(0).name);
        //点击事件
        togTaskType.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    mPopTaskType.createWindow().showAsDropDownNew(llTog);
                    mPopTaskType.setShowClearView(false);
                }
            }
        });
        togTaskCycle.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    mPopCycleType.createWindow().showAsDropDownNew(llTog);
                    mPopCycleType.setShowClearView(false);
                }
            }
        });
        //列表
        mPopTaskType = new HxPopWindowList2View(0, this, mListType, new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> leftList, String rightSubSelect, int leftParentSelectId, int leftId, int tag) {
                // The toggle is unchecked on every pop-up action, but an empty selection leaves
                // the current filter and list unchanged.
                togTaskType.setChecked(false);
                if (TextUtils.isEmpty(rightSubSelect)) return;
                updateTogType(leftId, rightSubSelect);
            }
        });
        mPopCycleType = new HxPopWindowList2View(0, this, mListCycle, new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> leftList, String rightSubSelect, int leftParentSelectId, int leftId, int tag) {
                togTaskCycle.setChecked(false);
                if (TextUtils.isEmpty(rightSubSelect)) return;
                updateTogCycle(leftId, rightSubSelect);
            }
        });
    }

    /**
     * Stores the chosen status id, shows its label and re-queries; updateTogCycle does the same
     * for the cycle filter.
     */
    private void updateTogType(int leftId, String tip) {
        mTaskTypeId = leftId;
        togTaskType.setText(tip);
        executeSql();
    }

    private void updateTogCycle(int leftId, String tip) {
        mCycleTypeId = leftId;
        togTaskCycle.setText(tip);
        executeSql();
    }

    private HxPopLeftE createPopBean(int id, String tip, boolean isSel) {
        HxPopLeftE e1 = new HxPopLeftE();
        e1.LeftItemId = id;
        e1.name = tip;
        e1.picId = -1;
        e1.isSelect = isSel;
        return e1;
    }

    /**
     * Builds a WHERE fragment that starts with " and " and is passed to the helper's query. For
     * example, status 1, cycle -1 and plan 5 produce a date IN list, then "a.TaskUserID=<user>",
     * "a.inspectStatus=1" and "a.ScheduleID=5", with no cycle condition.
     */
    private void executeSql() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mTaskDate);
        String curDateStr = DataUtils.getDateStrFormat(mTaskDate, "yyyy-MM-dd");
        String where = new StringBuilder()
                .append(" and Date(a.TaskDate) IN (")
                .append(B_InspectTask_Sql.getLastCurrentNextDay(curDateStr))
                .append(") and a.TaskUserID=").append(LocalStoreSingleton.getInstance().getUserId())
                .append(mTaskTypeId >= 0 ? " and a.inspectStatus=" + mTaskTypeId : "")
                .append(mCycleTypeId >= 0 ? " and a.CycleTypeID=" + mCycleTypeId : "")
                .toString();
        if (mPlanId > 0) {
            where += " and a.ScheduleID=" + mPlanId;
        }
        ReturnCodeE code = new ReturnCodeE();
        // Ordered tasks come first, then tasks are sorted by schedule, by order number within the
        // schedule, and by id.
        List<InspectTaskE> listQuery = mInspectTaskSql.task_GetByQuery(new GetListByQueryE(where, "a.IsOrder desc, a.ScheduleID asc, a.OrderNo asc, a.ID asc"), code);
        // The list is cleared before the result is checked, so a failure (Code <= 0) shows an
        // empty list along with the toast.
        mInspectTaskList.clear();
        if (code.Code <= 0) {
            toastShow(code.Summary, 500);
        } else {
            if (listQuery != null) {
                mInspectTaskList.addAll(listQuery);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        mAdapter = new SimpleListAdapter<InspectTaskE>(mContext, mInspectTaskList, R.layout.adapter_equip_inspect_task_list) {
            @Override
            public void convert(ViewHolder holder, InspectTaskE bean, int position) {
                // Shows a 1-based row number.
                holder.setText(R.id.tv_id, position + 1 + "");
                holder.setText(R.id.tv_precinct_name, bean.PrecinctName);
                holder.setText(R.id.tv_task_name, bean.TaskName);
                holder.setText(R.id.tv_hour_begin_end, new StringBuilder()
                        .append(DataUtils.getDateStrFormat(bean.BeginHour, "yyyy-MM-dd HH:mm:ss", "HH时mm分"))
                        .append("~")
                        .append(DataUtils.getDateStrFormat(bean.EndHour, "yyyy-MM-dd HH:mm:ss", "HH时mm分"))
                        .toString());
                // Status 0 tasks have no actual start and end times yet, so that row is hidden.
                if (bean.InspectStatus == 0) {
                    holder.setVisible(R.id.ll_op_begin_end, View.GONE);
                } else {
                    holder.setVisible(R.id.ll_op_begin_end, View.VISIBLE);
                    holder.setText(R.id.tv_op_begin_end, new StringBuilder()
                            .append(DataUtils.getDateStrFormat(bean.InspectStartDate, "yyyy-MM-dd HH:mm:ss", "dd日HH:mm"))
                            .append("~")
                            .append(DataUtils.getDateStrFormat(bean.InspectEndDate, "yyyy-MM-dd HH:mm:ss", "dd日HH:mm"))
                            .toString());
                }
                DonutProgress mProgressBar = holder.getView(R.id.progress_bar);
                mProgressBar.setMax(100);
                // Computes an integer percentage, with a zero equipment count giving 0. For
                // example, 3 of 8 gives 300 / 8 = 37.
                mProgressBar.setProgress(bean.EquipCount == 0 ? 0 : bean.CompCount * 100 / bean.EquipCount);
                mProgressBar.setText(bean.CompCount + "/" + bean.EquipCount);
                View view = holder.getView(R.id.view_top);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Only the first row gets a 10dp top margin; other rows are set back to 0 because
                // recycled views keep their old params.
                params.setMargins(params.leftMargin, Utils.dp2px(mContext, position == 0 ? 10 : 0), params.rightMargin, params.bottomMargin);
                view.setLayoutParams(params);
                holder.setText(R.id.tv_cycle_name, bean.CycleName);
            }
        };
        listView.setAdapter(mAdapter);
        // Taps that come within 800 ms of the last accepted tap are ignored.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            long currentTime = System.currentTimeMillis();
            Log.d("TAG", "---->" + (currentTime - mLastClickTime));
            if (currentTime - mLastClickTime < 800) {
                return;
            }
            mLastClickTime = currentTime;
            //1.校验顺巡是否已完成
            Observable.create(emitter -> {
                InspectTaskE e = mInspectTaskList.get(position);
                InspectTaskE inspectTaskE = mInspectTaskSql.isOrderTaskNotCheckBegin(e.ScheduleID, e.OrderNo);
                if (inspectTaskE != null) {
                    emitter.onError(new Throwable("请按顺序先巡检 " + inspectTaskE.TaskName));
                } else {
                    emitter.onNext(true);
                }
            }).subscribe(o -> {
                // Opens the equipment list with the task id, the task name and the date formatted
                // back to yyyy-MM-dd; the result is handled in onActivityResult.
                if (isFinishing()) return;
                Intent intent = new Intent(mContext, EquipInspectEquipList.class);
                intent.putExtra("TaskID", mInspectTaskList.get(position).ID);
                intent.putExtra("TaskName", mInspectTaskList.get(position).TaskName);
                intent.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").format(mTaskDate));
                startActivityForResult(intent, RESULT_DETAIL);
            }, throwable -> {
                // Shows the ordering message in a dialog that has only a confirm button.
                if (isFinishing()) return;
                Log.d("TAG", "---->" + throwable.getMessage());
                DialogManager.getInstance().showConfirmNotCancel(mContext, throwable.getMessage(), "确定", "", (dialog, which) -> {
                    dialog.dismiss();
                });
            });
        });
    }

    /**
     * Time in milliseconds of the last tap accepted by the item click debounce.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded only when the detail screen returns RESULT_OK.
        if (requestCode == RESULT_DETAIL && resultCode == RESULT_OK) {
            executeSql();
        }
    }
}
