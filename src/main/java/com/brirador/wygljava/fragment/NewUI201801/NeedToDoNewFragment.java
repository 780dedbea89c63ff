/*
 * Builds the to-do screen, where each row is one kind of pending work with an unread count, an
 * icon and its latest item, and tapping a row opens the screen for that kind. A refresh goes
 * through a chain of requests. The matter request fills mTmpMatter from the non-null MatterDetailE
 * fields of its record. Today's quality plan count follows, and then local database counts and
 * optional extra counts for record checks, work orders and meetings are patched in. updateAdapter
 * is the single step that totals the counts, sorts the rows by srcByOrder and copies mTmpMatter
 * into lstMatter, the list the adapter shows. A one-shot location fix is also uploaded when the
 * view is first built.
 */
package com.brirador.wygljava.fragment.NewUI201801;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaeger.library.StatusBarUtil;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.work_order.WOTodayInfoCountBean;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.globle.Constant;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.order.ui.WOCommonModel;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.audit.AuditMainActivity;
import com.brirador.wygljava.activity.charge.ChargeWebActivity;
import com.brirador.wygljava.activity.matter.MatterDoc;
import com.brirador.wygljava.activity.matter.MatterFlowTodo;
import com.brirador.wygljava.activity.matter.MatterMail;
import com.brirador.wygljava.activity.matter.MatterNews;
import com.brirador.wygljava.activity.matter.MatterTimer;
import com.brirador.wygljava.activity.matter.MatterWeeklyPlanSummary;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.my.UserNeedTodoActivity;
import com.brirador.wygljava.activity.qualityReCheck.HXQualityCheckReviewActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordMainNewActivity;
import com.brirador.wygljava.activity.qualityRevise.HXQualityCheckReviseActivity;
import com.brirador.wygljava.activity.service.ServiceList;
import com.brirador.wygljava.activity.task.HXTaskListActivity;
import com.brirador.wygljava.agent.Factory.LocalTask;
import com.brirador.wygljava.agent.Factory.TaskFactory;
import com.brirador.wygljava.agent.data.bean.matter.BMatterInfo;
import com.brirador.wygljava.agent.data.bean.matter.BMatterQualityPlanToday;
import com.brirador.wygljava.agent.data.bean.matter.BMobileTokenKeyLocation;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.Hx_B_QualityPlanReview_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.matter.MobileTokenKeyLocationE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailRecordE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterUiSrcE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BadgeUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.mvpmodule.bean.ConferenceCountBean;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.mvpmodule.ui.ConferenceListActivity;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NeedToDoNewFragment extends BaseFragment {
    /**
     * Pull-to-refresh wrapper; its refresh callback restarts the matter request, and onHttpFinish
     * closes the spinner.
     */
    private PullToRefreshScrollView matter_pull_refresh_scrollview;
    private final String TAG = "MatterFragment";

    private FullSizeListView lsvMatter;
    private MatterAdapter adpMatter;

    /**
     * Keyed by RecordType. Each value holds the row's sort Order, its icon resource and the text
     * shown when the row has no LastRecord. updateAdapter and getView look up every row's
     * RecordType here.
     */
    private SparseArray<MatterUiSrcE> srcByOrder;
    /**
     * Backing list handed to the adapter; it changes only in updateAdapter, so the visible rows
     * never show a half-built refresh.
     */
    private List<MatterDetailE> lstMatter;
    /**
     * Working list rebuilt on each matter response and then patched by later responses before
     * being published through updateAdapter.
     */
    private List<MatterDetailE> mTmpMatter;
    /**
     * Total-unread badge. It is taken from the host activity's layout, not this fragment's.
     */
    private TextView txvMatterUnReadCount;

    /**
     * Created lazily on the first meeting-count request and reused after that.
     */
    private CommonModel mModel;

    /**
     * Request code checked in onActivityResult; a RESULT_OK result with this code passes the
     * "result" extra to MainActivity.gotoCheck.
     */
    private final int MATTER_QRCODE_SCAN = 10;
    /**
     * Request code for the precinct picker started from the work-order row when no precinct is
     * set.
     */
    private final int ACTIVITY_SERVICDE = 109;

    private MatterDetailRecordE lastMessage = new MatterDetailRecordE();
    private long lastMessageTime = 0L;
    private Boolean IMisread = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_needtodo_new, container, false);
        initView(view);
        // The translucent status bar is applied around the tv_top view found in this fragment's
        // layout.
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), view.findViewById(R.id.tv_top));
        initData();
        return view;
    }

    /**
     * Only package and company checks decide the title text: the MD package clears it and the
     * GuoXin company sets it. If both match, the later GuoXin assignment wins.
     */
    private void initView(View view) {
        if (GlobalApplication.getInstance().isPackageMD(getActivity())) {
            TextView tv_top = (TextView) view.findViewById(R.id.tv_top);
            tv_top.setText("");
        }

        if (GlobalApplication.getInstance().isCompanyGuoXin()) {
            TextView tv_top = (TextView) view.findViewById(R.id.tv_top);
            tv_top.setText("我的待办");
        }
        matter_pull_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.matter_pull_refresh_scrollview);
        lsvMatter = (FullSizeListView) view.findViewById(R.id.lsvMatter);
        // Uses getActivity(), so this must run after the fragment is attached to an activity that
        // contains this view, otherwise the lookup fails.
        txvMatterUnReadCount = (TextView) getActivity().findViewById(R.id.txvMatterUnReadCount);
    }

    /**
     * Must run after initView, because it uses the list and scroll views that initView found.
     */
    private void initData() {
        // The anonymous subclass fills the map in an instance initializer. Keys 0 to 16 are all
        // present, so size() is 17, which is what the range checks in getView rely on.
        srcByOrder = new SparseArray<MatterUiSrcE>() {
            {
                put(10, new MatterUiSrcE(0, R.drawable.matter_icon_message, "当前没有新消息"));
                put(6, new MatterUiSrcE(1, Utils.getResIdByName(getActivity(), "matter_icon_check_3"), "当前没有任何待办检查"));
                put(7, new MatterUiSrcE(2, Utils.getResIdByName(getActivity(), "matter_icon_revise_3"), "当前没有任何整改内容"));
                put(8, new MatterUiSrcE(3, Utils.getResIdByName(getActivity(), "matter_icon_review_3"), "当前没有需要您处理的复核"));
                put(9, new MatterUiSrcE(4, Utils.getResIdByName(getActivity(), "matter_icon_task_3"), "当前没有需要您处理的任务"));
                // Order values differ from the keys. For example type 10 (messages) has order 0
                // and type 0 (flows) has order 7, so messages sort above flows.
                put(14, new MatterUiSrcE(5, R.drawable.matter_icon_record_check_new, ""));
                put(15, new MatterUiSrcE(8, Utils.getResIdByName(getActivity(), "menu_meeting_2018_1"), "当前没有需要您参加的会议"));
                put(13, new MatterUiSrcE(15, R.drawable.matter_icon_record_check, "当前没有需要您处理的流程"));
                put(11, new MatterUiSrcE(6, Utils.getResIdByName(getActivity(), "matter_icon_service_3"), "当前没有需要您处理的报事"));
                put(0, new MatterUiSrcE(7, Utils.getResIdByName(getActivity(), "matter_icon_wf_3"), "当前没有需要您审批的流程"));
                put(1, new MatterUiSrcE(9, Utils.getResIdByName(getActivity(), "matter_icon_mail_3"), "没人给你发邮件哦"));
                put(3, new MatterUiSrcE(10, Utils.getResIdByName(getActivity(), "matter_icon_news_3"), "没有可查看的新闻公告"));
                put(5, new MatterUiSrcE(11, Utils.getResIdByName(getActivity(), "matter_icon_doc_3"), "没有可查看的收文"));
                put(2, new MatterUiSrcE(12, Utils.getResIdByName(getActivity(), "matter_icon_msg_3"), "这里静悄悄的，似乎还没人@你"));
                put(4, new MatterUiSrcE(13, Utils.getResIdByName(getActivity(), "matter_icon_plan_3"), "没有可查看的计划和总结"));
                put(12, new MatterUiSrcE(14, Utils.getResIdByName(getActivity(), "matter_icon_sj_3"), "当前没有需要您处理的审计"));
                put(16, new MatterUiSrcE(16, Utils.getResIdByName(getActivity(), "matter_icon_service_3"), ""));
            }
        };

        // Both lists are created before the adapter so that the adapter and updateAdapter share
        // the same lstMatter instance.
        lstMatter = new ArrayList<>();
        mTmpMatter = new ArrayList<>();
        // The adapter wraps lstMatter directly, so clearing and refilling that list followed by
        // notifyDataSetChanged is enough to redraw.
        adpMatter = new MatterAdapter(getActivity(), lstMatter, true);

        lsvMatter.setAdapter(adpMatter);
        // Starts a single location fix and upload, only while the view is being built.
        runRunnableGetLocationAndUpload();

        // A pull always asks the server with code 253201 (not local, not recall), the same request
        // used on resume.
        matter_pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                runRunnableGetMatter(false, false);
            }
        });

        // Clicks go by position in lstMatter, which updateAdapter keeps sorted the same way as the
        // displayed rows.
        lsvMatter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoMatterDetail(position);
            }
        });
    }


    @Override
    public void onDestroy() {
        // Drops any pending refresh-complete runnable from onHttpFinish so it cannot touch the
        // view after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onMainAction() {

    }

    // Fragment重新可见时（覆盖在上的Fragment Pop）重新获取当前View的内容
    public void onActivityCreated(Bundle savedInstanceState) {
        // Together with onResume this can request the matters twice on first display when the
        // fragment is already the current tab.
        super.onActivityCreated(savedInstanceState);
        runRunnableGetMatter(false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh when not hosted by MainActivity, because the isCurrFragment check
        // below needs that type.
        if (getActivity() == null || !(getActivity() instanceof MainActivity)) {
            return;
        }
        // Refreshes only when this fragment is the tab MainActivity currently shows, so hidden
        // tabs do not fire requests on every resume.
        if (((MainActivity) getActivity()).isCurrFragment(this.getClass()))
            runRunnableGetMatter(false, false);
    }

    /**
     * Fetches the work-order total and writes it into the type 16 row. It is called from the
     * 253202 branch only when such a row exists.
     */
    private void loadTodayInfoCount() {
        // The empty strings and zero are passed as they stand; the success callback reads only
        // accomplishAllCount.
        new WOCommonModel().loadTodayInfoCount("", "", 0, new HttpObserver<WOTodayInfoCountBean>() {
            @Override
            public void onSuccess(WOTodayInfoCountBean woTodayInfoCountBean) {
                // Only the first type 16 row is updated. If none is present, the count is dropped,
                // but the list is still refreshed.
                for (MatterDetailE matterDetailE : mTmpMatter) {
                    if (matterDetailE.RecordType == 16) {
                        matterDetailE.UnReadCount = woTodayInfoCountBean.accomplishAllCount;
                        break;
                    }
                }
                // Publishes the new count. This is another refresh on top of the one the 253202
                // branch triggers itself.
                updateAdapter();
            }

            @Override
            public void onFailure(String e, Throwable throwable) {
                LogUtil.d(e + " - " + throwable.getMessage());
            }
        });
    }

    /**
     * Picks the data source. When isLocal is set, LocalTask answers from local storage. Otherwise
     * the server is asked with code 253205 when isRecall is set, or 253201 when it is not. Every
     * caller in this class passes false, false.
     */
    private void runRunnableGetMatter(boolean isLocal, boolean isRecall) {
        LogUtil.d("------------------------->");

        BaseRequestBean reqBaseBean = new BaseRequestBean();
        BMatterInfo bMatterInfo = new BMatterInfo();
        reqBaseBean.t = bMatterInfo;

        // The local path builds request data without a service code.
        if (isLocal) {
            // 本地
            reqBaseBean.Data = bMatterInfo.getReqData();
            new LocalTask(getActivity(), this).doRequest(reqBaseBean);
        } else {
            // The service code is passed to getReqData and to TaskFactory, and onHttpSuccess uses
            // it to route the response.
            if (isRecall) {
                reqBaseBean.Data = bMatterInfo.getReqData("253205");
                new TaskFactory(getActivity(), mHttpTask, this, "253205").mTask.doRequest(reqBaseBean);
            } else {
                // Default refresh path used by pull, resume and activity creation.
                reqBaseBean.Data = bMatterInfo.getReqData("253201");
                new TaskFactory(getActivity(), mHttpTask, this, "253201").mTask.doRequest(reqBaseBean);
            }
        }

    }

    /**
     * 获取今日的质检计划数
     */
    private void runRunnableGetOldQualityToday() {
        // Sent after the matter list arrives; the 253202 branch of onHttpSuccess stores the
        // response RecordCount as oldQualityPlan before patching the quality rows.
        BaseRequestBean reqBaseBean = new BaseRequestBean();
        BMatterQualityPlanToday bMatterQualityPlan = new BMatterQualityPlanToday();
        reqBaseBean.t = bMatterQualityPlan;

        reqBaseBean.Data = bMatterQualityPlan.getReqData();
        mHttpTask.doRequest(reqBaseBean);
    }

    /**
     * Registers a callback on the shared application location client, then starts the client. The
     * callback fires the upload once and stops the client.
     */
    private void runRunnableGetLocationAndUpload() {
        final LocationClient locationClient = mApplication.getLocationClient();
        // A one-element array lets the anonymous callback change a flag captured from this method,
        // since captured locals must be effectively final.
        final boolean[] hasUpload = {false};// 是否已经上传
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation bdLocation, String timing, String tag, String errorInfo) {
                // Later callbacks, for example a second fix that arrives before stop takes effect,
                // do nothing.
                if (!hasUpload[0]) {
                    hasUpload[0] = true;
                    // Stops the client on the first callback whether or not it succeeded, so a
                    // failed fix is not retried here.
                    locationClient.stop();
                    // Uploads only when no error text came back; on error nothing is sent.
                    if (TextUtils.isEmpty(errorInfo)) {
                        MobileTokenKeyLocationE mMobileTokenKeyLocation = new MobileTokenKeyLocationE();

                        // The key joins the user id and the MAC address with an underscore, for
                        // example user 42 gives "42_" followed by the MAC.
                        mMobileTokenKeyLocation.UserIDMac = LocalStoreSingleton.getInstance().getUserId() + "_"
                                + LocalStoreSingleton.getInstance().getMacAddress();
                        mMobileTokenKeyLocation.Altitude = bdLocation.getAltitude();
                        mMobileTokenKeyLocation.Latitude = bdLocation.getLatitude();
                        mMobileTokenKeyLocation.Longitude = bdLocation.getLongitude();
                        mMobileTokenKeyLocation.AddrStr = bdLocation.getAddrStr();
                        mMobileTokenKeyLocation.Province = bdLocation.getProvince();
                        mMobileTokenKeyLocation.City = bdLocation.getCity();
                        mMobileTokenKeyLocation.CityCode = bdLocation.getCityCode();
                        mMobileTokenKeyLocation.District = bdLocation.getDistrict();
                        mMobileTokenKeyLocation.Street = bdLocation.getStreet();
                        mMobileTokenKeyLocation.StreetNumber = bdLocation.getStreetNumber();
                        mMobileTokenKeyLocation.Time = bdLocation.getTime();

                        BMobileTokenKeyLocation bMobileTokenKeyLocation = new BMobileTokenKeyLocation();
                        BaseRequestBean reqBaseBean = bMobileTokenKeyLocation.saveLocation(mMobileTokenKeyLocation);
                        // Every field above is copied from the BDLocation, including the address
                        // parts and the fix time.
                        mHttpTask.doRequest(reqBaseBean, false);
                    }
                }
            }
        });
        locationClient.start();
    }

    /**
     * Routes each response by service code. The matter codes rebuild mTmpMatter, 253202 patches
     * quality rows and starts the optional counts, and 6308 fills the record-check row. Only the
     * later steps call updateAdapter.
     */
    public void onHttpSuccess(BaseResponseData response, String strRequestServiceCode) {
        super.onHttpSuccess(response, strRequestServiceCode);
        // 2532 is handled the same way as the two codes this class sends itself.
        if (strRequestServiceCode.equals("2532") || strRequestServiceCode.equals("253201") || strRequestServiceCode.equals("253205")) {
            BMatterInfo data = (BMatterInfo) response.record;
            if (data == null)
                return;

            // Clearing here means rows from the previous refresh are discarded even though the
            // display still shows them until updateAdapter runs.
            mTmpMatter.clear();

            // 取出所有MatterDetailE类型的字段
            Field[] fields = data.getClass().getDeclaredFields();
            for (Field f : fields) {
                if (!f.isSynthetic()) {
                    f.setAccessible(true);
                    try {

                        // An exact type match is required; a field declared as a subclass or as
                        // Object would not be picked up.
                        if (f.getType().equals(MatterDetailE.class)) {
                            if (f.get(data) != null)
                                mTmpMatter.add((MatterDetailE) f.get(data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // The list is not shown yet; display waits until the quality plan count response has
            // been used to correct the quality rows.
            runRunnableGetOldQualityToday();
        } else if (strRequestServiceCode.equals("253202")) {
            // Stored before the loop because modifyCommonCheckMatterByLocal reads it to work out
            // the remaining check count.
            oldQualityPlan = response.RecordCount;
            boolean hasCheck = false;
            boolean hasWorkOrder = false;
            for (MatterDetailE m : mTmpMatter) {
                if (m.RecordType == 6) {
                    // App setting index 0 equal to 1 selects the HX local tables for the check
                    // row; any other value uses the common tables.
                    if (LocalStoreSingleton.getInstance().getAppSettingByIndex(0) == 1) {
                        modifyHxCheckMatterByLocal(m);
                    } else {
                        modifyCommonCheckMatterByLocal(m);
                    }
                } else if (m.RecordType == 7) {
                    modifyHxCheckReviseMatterByLocal(m);
                } else if (m.RecordType == 8) {
                    modifyHxCheckReviewMatterByLocal(m);
                }

                // Row types 14 and 16 are only noted here; their counts come from separate
                // requests started after the loop.
                if (m.RecordType == 14) {
                    hasCheck = true;
                }

                if (m.RecordType == 16){
                    hasWorkOrder = true;
                }
            }

            // Asks for the record-check counts, which the 6308 branch writes into the type 14 row.
            if (hasCheck) {
                runGetRecordCheckCount();
            }

            // Runs alongside the other requests, so the work-order count can arrive before or
            // after the list is first shown.
            if (hasWorkOrder) {
                loadTodayInfoCount();
            }

            // MD包先获取会议中心的数量再刷新界面
            if (GlobalApplication.getInstance().isPackageMD(getContext())){
                // In the MD package, runGetConferenceCenterCount calls updateAdapter through
                // notifyMsg on both success and failure, so the list is still shown.
                runGetConferenceCenterCount();
            }else{
                // Outside the MD package no meeting row is added and the list is published
                // straight away.
                updateAdapter();
            }

        } else if (strRequestServiceCode.equals("6308")) {
            // An empty or missing result leaves the list as it is without calling updateAdapter.
            List result = response.Record;
            if (result == null || result.isEmpty()) {
                return;
            }

            // Adds the three unfinished counts from the first JSON record, for example 2 checks, 1
            // revision and 3 rechecks give 6.
            int count = ((JSONObject) result.get(0)).getInteger("CheckUnCompCount") + ((JSONObject) result.get(0)).getInteger("ReviseUnCompCount") + ((JSONObject) result.get(0)).getInteger("ReCheckUnCompCount");

            // Only the first type 14 row receives the total.
            for (MatterDetailE matterDetailE : mTmpMatter) {
                if (matterDetailE.RecordType == 14) {
                    matterDetailE.UnReadCount = count;
                    break;
                }
            }

            // MD包先获取会议中心的数量再刷新界面
            if (GlobalApplication.getInstance().isPackageMD(getContext())){
                // Same meeting-then-refresh step as the 253202 branch, so in the MD package the
                // meeting count is requested again here.
                runGetConferenceCenterCount();
            }else{
                updateAdapter();
            }
        }
    }

    public void onHttpFinish() {
        super.onHttpFinish();
        // 500毫秒后结束刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after any request finishes, so the pull spinner stays visible
                // briefly even on fast replies.
                matter_pull_refresh_scrollview.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * A failed 6308 still shows the rows gathered so far. A failed 253202 is not passed to the
     * base class handler, and the list then stays unpublished until a later refresh.
     */
    public void onHttpFailure(BaseResponseData response, String strRequestServiceCode) {
        if (strRequestServiceCode.equals("6308")) {
            updateAdapter();
        }

        if (!strRequestServiceCode.equals("253202")) {
            super.onHttpFailure(response, strRequestServiceCode);
        }
    }

    /**
     * Today's quality plan count from the 253202 response, read by the common check row
     * calculation.
     */
    private int oldQualityPlan = 0;

    /**
     * 常规模式获取检查条数
     */
    private void modifyCommonCheckMatterByLocal(MatterDetailE e) {
        // Returns without changes when detached, because the database helpers need an activity
        // context.
        if (getActivity() == null) {
            return;
        }
        // 是否是同一天的
        boolean isSameData = false;
        // A stored start date of 0 counts as never set, so isSameData stays false and the full
        // plan count is shown.
        if (LocalStoreSingleton.getInstance().getStart_NeeddoCheck_Date() != 0) {
            isSameData = DataUtils.isSameDate(new Date(), new Date(LocalStoreSingleton.getInstance().getStart_NeeddoCheck_Date()));
        }

        B_QualityPlan_Sql b_qualityPlan_sql = B_QualityPlan_Sql.getInstance(getActivity());
        ReturnCodeE mReturnCode = new ReturnCodeE();
        // Both branches below assign UnReadCount again.
        e.UnReadCount = b_qualityPlan_sql.getUnCheckedCount(LocalStoreSingleton.getInstance().getPrecinctID(), mReturnCode);

        QualityPlanE mQualityPlan = b_qualityPlan_sql.GetLastPlanLocal(mReturnCode, LocalStoreSingleton.getInstance().getPrecinctID());
        GetListByQueryE getListByQueryE = new GetListByQueryE();
        // A non-zero precinct adds a precinct filter to the count of plans that were not uploaded.
        if (LocalStoreSingleton.getInstance().getPrecinctID() != 0) {
            getListByQueryE.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and a.IsUpLoad=" + 0 + " and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();
            // Counts not-uploaded plans for this user in this precinct.
            int count = b_qualityPlan_sql.GetByQueryCount(getListByQueryE, mReturnCode);
            // On the same day, the row shows today's plans minus the pending local ones. For
            // example 5 planned and 2 pending give 3. The latest plan is shown only while that
            // difference is positive.
            if (isSameData) {
                e.UnReadCount = oldQualityPlan - count;
                if (e.UnReadCount > 0) {
                    if (mQualityPlan != null) {

                        if (e.LastRecord == null) {
                            e.LastRecord = new MatterDetailRecordE();
                        }
                        e.LastRecord.CreateUserName = "";
                        // The plan date is converted from the "yyyy-MM-dd" pattern to the "MM月dd日"
                        // pattern for display.
                        e.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateStrFormat(mQualityPlan.PlanDate, "yyyy-MM-dd", "MM月dd日");
                        e.LastRecord.Title = (mQualityPlan.ItemName);
                    }
                } else {
                    e.LastRecord = null;
                }
            } else {
                // On a different day, or with no start date stored, the whole plan count is shown
                // and the latest plan is hidden.
                e.UnReadCount = oldQualityPlan;
                e.LastRecord = null;
            }
        } else {
            // Without a precinct the count covers all of the user's plans that were not uploaded.
            getListByQueryE.Condition = " and a.PlanUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and a.IsUpLoad=" + 0;
            int count = b_qualityPlan_sql.GetByQueryCount(getListByQueryE, mReturnCode);
            if (isSameData) {
                // Unlike the precinct branch, the latest plan is shown whenever one exists, even
                // when the difference is zero or negative.
                e.UnReadCount = oldQualityPlan - count;
                if (mQualityPlan != null) {

                    if (e.LastRecord == null) {
                        e.LastRecord = new MatterDetailRecordE();
                    }
                    e.LastRecord.CreateUserName = "";
                    e.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateStrFormat(mQualityPlan.PlanDate, "yyyy-MM-dd", "MM月dd日");
                    e.LastRecord.Title = (mQualityPlan.ItemName);
                } else {
                    e.LastRecord = null;
                }
            } else {
                e.UnReadCount = oldQualityPlan;
                e.LastRecord = null;
            }
        }

    }

    /**
     * The HX check row takes its count and its latest plan straight from the local HX table, with
     * 0 passed as the first argument.
     */
    private void modifyHxCheckMatterByLocal(MatterDetailE e) {
        if (getActivity() == null) {
            return;
        }
        Hx_B_QualityPlan_Sql hx_b_qualityPlan_sql = Hx_B_QualityPlan_Sql.getInstance(getActivity());
        ReturnCodeE mReturnCode = new ReturnCodeE();
        // The server's count for this row is replaced by the local one.
        e.UnReadCount = hx_b_qualityPlan_sql.getUnCheckedCount(0, mReturnCode);
        HX_B_QualityCheck mQualityPlan = hx_b_qualityPlan_sql.GetLastPlanLocal(mReturnCode);
        if (mQualityPlan != null) {

            if (e.LastRecord == null) {
                e.LastRecord = new MatterDetailRecordE();
            }
            e.LastRecord.CreateUserName = "";
            // The update date is shown as "MM月dd日"; the creator is left blank so getView shows no
            // separator.
            e.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateTimeFormatCustom(mQualityPlan.UpdateDate, "MM月dd日");
            e.LastRecord.Title = (mQualityPlan.ItemName);
        } else {
            e.LastRecord = null;
        }
    }

    /**
     * HX模式获取整改记录的条数
     */
    private void modifyHxCheckReviseMatterByLocal(MatterDetailE e) {
        // Returns without changes when detached, keeping the server's values for this row.
        if (getActivity() == null) {
            return;
        }
        Hx_B_QualityPlanRevise_Sql hx_b_qualityPlanRevise_sql = Hx_B_QualityPlanRevise_Sql.getInstance(getActivity());
        ReturnCodeE mReturnCode = new ReturnCodeE();
        // The local revise count replaces the server value.
        e.UnReadCount = hx_b_qualityPlanRevise_sql.getUnCheckedReviseCount(0, mReturnCode);
        HX_B_QualityReviseAndReview hx_b_qualityReviseAndReview = hx_b_qualityPlanRevise_sql.GetLastPlanLocal(mReturnCode);

        if (hx_b_qualityReviseAndReview != null) {

            if (e.LastRecord == null) {
                e.LastRecord = new MatterDetailRecordE();
            }
            // The latest revision shows who checked it and when, which getView joins as
            // "name/date".
            e.LastRecord.CreateUserName = hx_b_qualityReviseAndReview.CheckUserName;
            e.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateTimeFormatCustom(hx_b_qualityReviseAndReview.CheckDate, "MM月dd日");
            e.LastRecord.Title = (hx_b_qualityReviseAndReview.ItemName);
        } else {
            e.LastRecord = null;
        }
    }

    /**
     * Same pattern as the revise row, but the count comes from the review table and the latest
     * item shows who revised it and when.
     */
    private void modifyHxCheckReviewMatterByLocal(MatterDetailE e) {
        if (getActivity() == null) {
            return;
        }
        Hx_B_QualityPlanReview_Sql hx_b_qualityPlanReview_sql = Hx_B_QualityPlanReview_Sql.getInstance(getActivity());
        ReturnCodeE mReturnCode = new ReturnCodeE();
        // The local review count replaces the server value.
        e.UnReadCount = hx_b_qualityPlanReview_sql.getUnCheckedReviewCount(0, mReturnCode);
        HX_B_QualityReviseAndReview hx_b_qualityReviseAndReview = hx_b_qualityPlanReview_sql.GetLastPlanLocal(mReturnCode);

        if (hx_b_qualityReviseAndReview != null) {

            if (e.LastRecord == null) {
                e.LastRecord = new MatterDetailRecordE();
            }
            // The reviser name and revise date feed the "name/date" line in getView.
            e.LastRecord.CreateUserName = hx_b_qualityReviseAndReview.ReviseUserName;
            e.LastRecord.CreateDateTimeDisplayStr = DataUtils.getDateTimeFormatCustom(hx_b_qualityReviseAndReview.ReviseDate, "MM月dd日");
            e.LastRecord.Title = (hx_b_qualityReviseAndReview.ItemName);
        } else {
            e.LastRecord = null;
        }
    }

    /**
     * Maps a tapped row's RecordType to a destination. Most list rows open the shared
     * UserNeedTodoActivity while unread items exist and open their own list screen otherwise.
     * Cases that start something themselves return early, so startActivity at the end is skipped.
     */
    private void gotoMatterDetail(int position) {
        // position indexes lstMatter, the same sorted list the adapter draws from.
        MatterDetailE mMatterDetailE = lstMatter.get(position);

        Intent intent = new Intent();
        switch (mMatterDetailE.RecordType) {
            case 0:
                // The type and name extras below are put on the intent whichever activity is
                // chosen.
                if (mMatterDetailE.UnReadCount > 0) {
                    intent.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    intent.setClass(getActivity(), MatterFlowTodo.class);
                }

                intent.putExtra("currentRecordType", 0);
                intent.putExtra("currentRecordName", "待办流程");
                break;
            case 1:
                if (mMatterDetailE.UnReadCount > 0) {
                    intent.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    intent.setClass(getActivity(), MatterMail.class);
                }

                intent.putExtra("currentRecordType", 1);
                intent.putExtra("currentRecordName", "内部邮件");
                break;
            case 2:
                if (mMatterDetailE.UnReadCount > 0) {
                    intent.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    intent.setClass(getActivity(), MatterTimer.class);
                }

                intent.putExtra("currentRecordType", 2);
                intent.putExtra("currentRecordName", "工作提醒");
                break;
            case 3://新闻公告
                // News mode "1" opens the H5 news list in a web view. The URL is the server
                // address plus the route, followed by the token as a query parameter.
                if ("1".equals(LocalManager.getInstance().getNewsDocumentMode())) {
                    String h5Url = ApplicationHelper.getServerUrl();
                    h5Url += "wx-new/#/loginTransfer-app?referRoute=newsList";
                    h5Url += "&token=" + LocalManager.getInstance().getWOToken();

                    intent.setClass(getActivity(), ChargeWebActivity.class);
                    intent.putExtra("extra_url", h5Url);
                } else {
                    if (mMatterDetailE.UnReadCount > 0) {
                        intent.setClass(getActivity(), UserNeedTodoActivity.class);
                    } else {
                        intent.setClass(getActivity(), MatterNews.class);
                    }

                    // Only the news row passes its unread count as an extra.
                    intent.putExtra("unread", mMatterDetailE.UnReadCount);
                    intent.putExtra("currentRecordType", 3);
                    intent.putExtra("currentRecordName", "新闻公告");
                }

                break;
            case 4:
                // gotoWeekPlan may return a new intent built by MenuUtils instead of filling in
                // the one passed to it.
                intent = gotoWeekPlan(mMatterDetailE, intent);

                break;
            case 5:
                // "1" 为H5，否则为原生
                if ("1".equals(LocalManager.getInstance().getNewsDocumentMode())) {
                    // Same H5 switch as the news row, with the route for received documents.
                    String h5Url = ApplicationHelper.getServerUrl();
                    h5Url += "wx-new/#/loginTransfer-app?referRoute=myReception";
                    h5Url += "&token=" + LocalManager.getInstance().getWOToken();

                    intent.setClass(getActivity(), ChargeWebActivity.class);
                    intent.putExtra("extra_url", h5Url);
                } else {
                    if (mMatterDetailE.UnReadCount > 0) {
                        intent.setClass(getActivity(), UserNeedTodoActivity.class);
                    } else {
                        intent.setClass(getActivity(), MatterDoc.class);
                    }

                    intent.putExtra("currentRecordType", 5);
                    intent.putExtra("currentRecordName", "我的收文");
                }

                break;
            case 6:
                // 进入质检
                WorkMenuE menusItem = new WorkMenuE();
                // The check row does not use the intent; MainActivity opens the work menu entry
                // with this id and name, and the method returns.
                menusItem.MenuID = "7732";
                menusItem.MenuName = "matter_quality_check";
                ((MainActivity) getActivity()).gotoWorkDetail(menusItem);
                return;
            case 7:
                // 待办整改
                intent.setClass(getActivity(), HXQualityCheckReviseActivity.class);
                // The revise and review screens get the row's count as NUM whether or not it is
                // zero.
                intent.putExtra("NUM", mMatterDetailE.UnReadCount);
                break;
            case 8:
                // 待办复核
                intent.setClass(getActivity(), HXQualityCheckReviewActivity.class);
                intent.putExtra("NUM", mMatterDetailE.UnReadCount);
                break;
            case 9:
                if (mMatterDetailE.UnReadCount > 0) {
                    intent.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    intent.setClass(getActivity(), HXTaskListActivity.class);
                }

                intent.putExtra("currentRecordType", 9);
                intent.putExtra("currentRecordName", "待办任务");
                break;
            case 11: {
                if (mMatterDetailE.UnReadCount > 0) {
                    intent.putExtra("currentRecordType", 11);
                    intent.putExtra("currentRecordName", "待处理工单");
                    intent.setClass(getActivity(), UserNeedTodoActivity.class);
                } else {
                    // With no precinct chosen, the picker opens first, auto-selecting when there
                    // is only one. onActivityResult opens ServiceList when a precinct is chosen.
                    if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
                        // The picker's result comes back in onActivityResult with
                        // ACTIVITY_SERVICDE.
                        intent.setClass(getActivity(), SettingPrecinctActivity.class);
                        intent.putExtra("isGetJustPrecinct", true);
                        intent.putExtra("isAutoChooseWhenSinglePrecinct", true);
                        startActivityForResult(intent, ACTIVITY_SERVICDE);
                        return;
                    } else {
                        intent.setClass(getActivity(), ServiceList.class);
                        intent.putExtra("currentRecordType", 11);
                        intent.putExtra("currentRecordName", "待处理工单");
                    }
                }

                break;
            }
            case 12: {
                intent.setClass(getActivity(), AuditMainActivity.class);
                break;
            }
            case 14: {
                //点击跳转到质检记录的主界面
                intent.setClass(getActivity(), QualityRecordMainNewActivity.class);
                break;
            }
            case 15: {
                intent.setClass(getActivity(), ConferenceListActivity.class);
                break;
            }
            case 10:
                // The message row has no destination here.
                return;
            case 16: {
                Intent innnerIntent = new Intent();
                innnerIntent.putExtra("extra_code", "-1");
                // The work-order list is started by class name through Constant.startWO. A false
                // return shows a toast saying the work-order module is not loaded.
                if (!Constant.startWO(requireActivity(), "com.brirador.order.ui.WOOrderListActivity", innnerIntent)) {
                    ToastUtil.show("智能工单模块未加载");
                }
                return;
            }
            default:
                return;
        }

        // Any exception from startActivity, such as an activity missing from the manifest, is
        // printed and the tap does nothing.
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Chooses between the web and native weekly plan screens. A TypeFlag that is non-empty and not
     * "0" selects web; otherwise the native screen is used.
     */
    private Intent gotoWeekPlan(MatterDetailE mMatterDetailE, Intent intent) {
        MatterDetailRecordE lastRecord = mMatterDetailE.LastRecord;

        if (!TextUtils.isEmpty(mMatterDetailE.TypeFlag) && !mMatterDetailE.TypeFlag.equals("0")) {
            // OA menu 8 supplies the web URL; the latest record's ID is appended so the page opens
            // on that item.
            MenuE mMenuItemE = MenuUtils.GetOAMenuUrl(8);
            if (lastRecord != null) {
                mMenuItemE.WebURL += "&ID=" + lastRecord.ID;
            }

            // The caller's intent is replaced here, which is why the method returns an intent
            // rather than changing the argument.
            intent = MenuUtils.GetWebviewIntent(getActivity(), mMenuItemE);
        } else {
            intent.setClass(getActivity(), MatterWeeklyPlanSummary.class);
            if (lastRecord != null) {
                // Content is split on the pipe character. For example "Y|M|W|x" gives Year=Y,
                // Month=M and Week=W. With fewer than 4 parts no extras are added and the screen
                // opens with its own defaults.
                String[] arrconent = lastRecord.Content.split("\\|");
                if (arrconent.length >= 4) {
                    intent.putExtra("Year", arrconent[0]);
                    intent.putExtra("Month", arrconent[1]);
                    intent.putExtra("Week", arrconent[2]);
                }
            }
        }
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Two separate checks, so each request code is handled only with its matching result.
        super.onActivityResult(requestCode, resultCode, intent);
        //切换小区
        if (resultCode == SettingPrecinctActivity.RESULT_PRECINCT && requestCode == ACTIVITY_SERVICDE) {
            // After a precinct is picked, ServiceList opens without the record type and name
            // extras that the direct path adds.
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(getActivity(), ServiceList.class);
            startActivity(serviceIntent);
        }
        // RESULT_OK is read through the activity instance; the "result" string of a scan is passed
        // to MainActivity.gotoCheck.
        if (resultCode == getActivity().RESULT_OK
                && requestCode == MATTER_QRCODE_SCAN) {
            String result = intent.getStringExtra("result");
            ((MainActivity) getActivity()).gotoCheck(result);
        }
    }

    /**
     * The single publish step. It totals all counts for the badges, sorts mTmpMatter by srcByOrder
     * Order and replaces the adapter list.
     */
    private void updateAdapter() {
        int matterUnReadCount = 0;
        // Every row counts, including the message row, which getView shows only as a dot.
        for (int i = 0; i < mTmpMatter.size(); i++) {
            matterUnReadCount += mTmpMatter.get(i).UnReadCount;
        }

        // Totals above 99 are capped in the text, for example 130 shows "99+"; a total of 0 hides
        // the badge.
        txvMatterUnReadCount.setText(matterUnReadCount > 99 ? "99+" : matterUnReadCount + "");
        txvMatterUnReadCount.setVisibility(matterUnReadCount > 0 ? View.VISIBLE : View.GONE);
        // The launcher icon badge gets the exact total, not the capped text.
        BadgeUtils.setAppIconCount(getActivity(), matterUnReadCount);

        // mTmpMatter itself is reordered, so later patches, such as the work-order count, act on
        // an already sorted list.
        Collections.sort(mTmpMatter, new Comparator<MatterDetailE>() {
            @Override
            public int compare(MatterDetailE entity1, MatterDetailE entity2) {
                // Each row's RecordType must be a key in srcByOrder for this lookup to return a
                // value.
                int order1 = srcByOrder.get(entity1.RecordType).Order;
                int order2 = srcByOrder.get(entity2.RecordType).Order;

                // Ascending order; rows with a smaller Order come first.
                if (order1 > order2)
                    return 1;
                else
                    return -1;
            }
        });

        // lstMatter gets its own copy of the row references, so later clears of mTmpMatter do not
        // empty the display.
        lstMatter.clear();
        lstMatter.addAll(mTmpMatter);
        adpMatter.notifyDataSetChanged();
    }

    /**
     * Inner class so that getView can read srcByOrder and the fragment's activity directly.
     */
    public class MatterAdapter extends ArrayAdapter<MatterDetailE> {
        private LayoutInflater INFLATER;
        private Context context;
        private List<MatterDetailE> list;
        private boolean isSmallIcon;

        /**
         * The list passed here is lstMatter, which updateAdapter changes in place.
         */
        public MatterAdapter(Context _context, List<MatterDetailE> objects,
                             boolean _isSmallIcon) {
            super(_context, 0, objects);

            INFLATER = LayoutInflater.from(_context);
            context = _context;
            list = objects;
            isSmallIcon = _isSmallIcon;
        }

        /**
         * Fills one row from its MatterDetailE: icon, count or dot, divider, type name, and either
         * the latest item or the empty text.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final MatterDetailE entity = getItem(position);

            // Rows are reused. Every view touched below is set in both branches so that recycled
            // rows do not keep old values.
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_matter_main,
                        parent, false);

                holder = new ViewHolder();
                // The holder is stored under the layout id as a tag key, which getTag reads back
                // with the same key.
                convertView.setTag(R.layout.basic_list_item_matter_main, holder);
                holder.imvRecordType = (ImageView) convertView
                        .findViewById(R.id.imvRecordType);
                holder.txvCount = (TextView) convertView.findViewById(R.id.txvCount);
                holder.txvCountIM = (TextView) convertView.findViewById(R.id.txvCountIM);
                holder.txvRecordTypeName = (TextView) convertView
                        .findViewById(R.id.txvRecordTypeName);
                holder.txvCreateUserNameAndCreateDateTimeDisplayStr = (TextView) convertView
                        .findViewById(R.id.txvCreateUserNameAndCreateDateTimeDisplayStr);
                holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                holder.line1 = convertView.findViewById(R.id.line1);
                holder.line2 = convertView.findViewById(R.id.line2);
                holder.fmlIcon = (FrameLayout) convertView.findViewById(R.id.fmlIcon);

            } else {
                // Recycled rows come from the same inflater and layout, so the tag is always
                // present here.
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_matter_main);
            }

            // The range check uses size() as an upper bound. With keys 0 to 16 present, types 0 to
            // 16 get their icon; any other type gets the fallback image.
            holder.imvRecordType
                    .setImageResource(entity.RecordType >= 0
                            && entity.RecordType < srcByOrder.size() ? srcByOrder
                            .get(entity.RecordType).IconSrcId : R.drawable.service_load_img);

            // The message row shows only a dot when unread, never a number.
            if (entity.RecordType == 10) {
                holder.txvCount.setText("");
                holder.txvCount.setVisibility(View.GONE);
                holder.txvCountIM.setVisibility(entity.UnReadCount > 0 ? View.VISIBLE
                        : View.GONE);
            } else {
                // Other rows show the count, capped at "99+" above 99, and hide it at zero.
                holder.txvCount.setText(entity.UnReadCount > 99 ? "99+"
                        : entity.UnReadCount + "");
                holder.txvCount.setVisibility(entity.UnReadCount > 0 ? View.VISIBLE
                        : View.GONE);
                holder.txvCountIM.setVisibility(View.GONE);
            }

            final int recordType = entity.RecordType;

            // The last row shows line1 and the others line2, so the final row gets a different
            // divider.
            if (position < getCount() - 1) {
                holder.line1.setVisibility(View.GONE);
                holder.line2.setVisibility(View.VISIBLE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.GONE);
            }

            // The type name comes from the server; the MD package then replaces two of the names
            // with its own wording.
            holder.txvRecordTypeName.setText(entity.RecordTypeName);
            // The comparison reads back the text just set, trimmed.
            if (GlobalApplication.getInstance().isPackageMD(getActivity())) {
                if ("新闻公告".equals(holder.txvRecordTypeName.getText().toString().trim())) {
                    holder.txvRecordTypeName.setText("公司新闻");
                }
                if ("我的收文".equals(holder.txvRecordTypeName.getText().toString().trim())) {
                    holder.txvRecordTypeName.setText("公司公文");
                }
            }

            // With a latest item, the detail line and title come from it; otherwise the title
            // shows that type's empty text.
            if (entity.LastRecord != null) {
                String separateOfDetail = "";// 分隔点
                // A "/" is added only when both name and date are non-empty, for example "A" and
                // "03月05日" give "A/03月05日", while a blank name gives just the date.
                separateOfDetail = !TextUtils.isEmpty(entity.LastRecord.CreateUserName)
                        && !TextUtils.isEmpty(entity.LastRecord.CreateDateTimeDisplayStr) ? "/"
                        : "";

                holder.txvCreateUserNameAndCreateDateTimeDisplayStr
                        .setText(entity.LastRecord.CreateUserName + separateOfDetail
                                + entity.LastRecord.CreateDateTimeDisplayStr);
                holder.txvTitle.setText(entity.LastRecord.Title);
            } else {
                holder.txvCreateUserNameAndCreateDateTimeDisplayStr.setText("");
                // Same range check as the icon, with an empty title outside it.
                holder.txvTitle
                        .setText(entity.RecordType >= 0
                                && entity.RecordType < srcByOrder.size() ? srcByOrder
                                .get(entity.RecordType).EmptyText : "");
            }

            return convertView;
        }

        /**
         * Caches the row's child views so that reused rows skip findViewById.
         */
        private class ViewHolder {
            public ImageView imvRecordType; // 任务类型
            public TextView txvCount; // 任务的未读的条数
            public TextView txvCountIM; // 聊天任务的未读图标
            public TextView txvRecordTypeName; // 任务名称
            // 评论的人和评论的时间
            public TextView txvCreateUserNameAndCreateDateTimeDisplayStr;
            public TextView txvTitle; // 主体消息
            public View line1;
            public View line2;
            public FrameLayout fmlIcon;
        }

    }

    /**
     * A null argument only republishes the current rows. Otherwise every existing meeting row
     * (type 15) is replaced by the given one, so repeated meeting fetches never stack rows.
     */
    public void notifyMsg(MatterDetailE mMatterDetailE) {
        if (mMatterDetailE == null) {
            LogUtil.d(mTmpMatter.toString());
            updateAdapter();
            return;
        }
        // Walks backwards so that removing an index does not shift the entries still to be
        // visited.
        for (int i = mTmpMatter.size() - 1; i >= 0; i--) {
            MatterDetailE mMatterDetailETemp = mTmpMatter.get(i);
            if (mMatterDetailETemp.RecordType == 15) {
                mTmpMatter.remove(i);
            }
        }
        // The new row is appended; updateAdapter then moves it to its sorted place.
        mTmpMatter.add(mMatterDetailE);
        LogUtil.d(mTmpMatter.toString());
        updateAdapter();
    }


    /**
     * Its response carries service code 6308, which onHttpSuccess adds into the type 14 row.
     */
    private void runGetRecordCheckCount() {
        BaseRequestBean reqBaseBean = new BaseRequestBean();
        BMatterInfo rCheckInfo = new BMatterInfo();
        reqBaseBean.t = rCheckInfo;

        // Reuses the matter bean for request data; only the Data payload differs from the matter
        // request.
        reqBaseBean.Data = rCheckInfo.getRecordCheckCount();
        mHttpTask.doRequest(reqBaseBean);
    }


    /**
     * 添加会议事项记录
     */
    private void runGetConferenceCenterCount() {
        // The model is reused across refreshes.
        if (mModel == null) {
            mModel = new CommonModel();
        }
        // Asks for this user's meeting counts. Both callbacks end in notifyMsg, which publishes
        // the list.
        mModel.loadConferenceCenterCount(LocalStoreSingleton.getInstance().getUserId(), new HttpObserver<List<ConferenceCountBean>>() {
            @Override
            public void onSuccess(List<ConferenceCountBean> conferenceCountBeans) {
                // Skips work once the activity is gone or finishing, because notifyMsg updates
                // views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                ConferenceCountBean conferenceCountBean = null;
                // An empty reply becomes a zero-count meeting row, so the meeting row is still
                // present.
                if (conferenceCountBeans.isEmpty()) {
                    conferenceCountBean = new ConferenceCountBean("", 0, "");
                } else {
                    conferenceCountBean = conferenceCountBeans.get(0);
                    conferenceCountBean.name = TextUtils.isEmpty(conferenceCountBean.name) ? "" : conferenceCountBean.name;
                }

                MatterDetailE detailE = new MatterDetailE();
                detailE.RecordTypeName = "会议中心";
                detailE.UnReadCount = conferenceCountBean.count;
                detailE.RecordType = 15;
                // A latest line appears only when meetings are pending; at 0 the row shows its
                // empty text.
                if (conferenceCountBean.count > 0) {
                    detailE.LastRecord = new MatterDetailRecordE();
                    detailE.LastRecord.CreateUserName = "";
                    detailE.LastRecord.CreateDateTimeDisplayStr = TextUtils.isEmpty(conferenceCountBean.time) ? "" : conferenceCountBean.time;
                    detailE.LastRecord.Title = "会议主题: " + conferenceCountBean.name;
                }

                // Replaces any earlier meeting row and publishes the list.
                notifyMsg(detailE);
            }

            @Override
            public void onFailure(String e, Throwable throwable) {
                // On failure the gathered rows are still published, without a meeting row unless
                // one remains from earlier.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                notifyMsg(null);
            }
        });
    }
}
