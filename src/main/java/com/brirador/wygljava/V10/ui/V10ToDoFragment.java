package com.brirador.wygljava.V10.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaeger.library.StatusBarUtil;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.V10.V10TodoBean;
import com.brirador.delegate.bean.V10.V10TodoCategory;
import com.brirador.delegate.bean.V10.V10WrapperTodo;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.Constant;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.V10.WebRoute;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.activity.audit.AuditMainActivity;
import com.brirador.wygljava.activity.charge.ChargeWebActivity;
import com.brirador.wygljava.activity.matter.MatterFlowTodo;
import com.brirador.wygljava.activity.matter.MatterMail;
import com.brirador.wygljava.activity.matter.MatterTimer;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.my.UserNeedTodoActivity;
import com.brirador.wygljava.activity.qualityReCheck.HXQualityCheckReviewActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordMainNewActivity;
import com.brirador.wygljava.activity.qualityRevise.HXQualityCheckReviseActivity;
import com.brirador.wygljava.activity.service.ServiceList;
import com.brirador.wygljava.activity.task.HXTaskListActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterDetailRecordE;
import com.brirador.wygljava.agent.data.entity.matter.matterList.MatterUiSrcE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BadgeUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的待办
 */
public class V10ToDoFragment extends BaseFragment<List<V10TodoBean>> implements V10ToDoContract.View, MainActivity.OnMainListener {

    private  final  String  TAG = V10ToDoFragment.class.getSimpleName();

    private final int MATTER_QRCODE_SCAN = 10;

    private List<MatterDetailE> lstMatter;
    private MatterAdapter adpMatter;
    FullSizeListView lsvMatter;
    TextView tvTop;
    PullToRefreshScrollView matter_pull_refresh_scrollview;
    @InjectPresenter
    private V10ToDoPresenter presenter;

    private SparseArray<MatterUiSrcE> srcByOrder;
    private TextView txvMatterUnReadCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_needtodo_new;
    }

    @Override
    protected void initData() {
        // Maps RecordType to the row icon and the empty-state text. Keys 0 and 21 share one entry.
        // Key 22 is the type given to the rows built from the category counts.
        srcByOrder = new SparseArray<MatterUiSrcE>() {
            {
                put(10, new MatterUiSrcE(0, R.drawable.matter_icon_message , "当前没有新消息"));
                put(6, new MatterUiSrcE(1, Utils.getResIdByName(getActivity(), "matter_icon_check_3"), "当前没有任何待办检查"));
                put(7, new MatterUiSrcE(2, Utils.getResIdByName(getActivity(), "matter_icon_revise_3"), "当前没有任何整改内容"));
                put(8, new MatterUiSrcE(3, Utils.getResIdByName(getActivity(), "matter_icon_review_3"), "当前没有需要您处理的复核"));
                put(9, new MatterUiSrcE(4, Utils.getResIdByName(getActivity(), "matter_icon_task_3"), "当前没有需要您处理的任务"));
                put(14, new MatterUiSrcE(5, R.drawable.matter_icon_record_check_new, ""));
                put(15, new MatterUiSrcE(8, Utils.getResIdByName(getActivity(), "menu_meeting_2018_1"), "当前没有需要您参加的会议"));
                put(13, new MatterUiSrcE(15, R.drawable.matter_icon_record_check, "当前没有需要您处理的流程"));
                put(11, new MatterUiSrcE(6, Utils.getResIdByName(getActivity(), "matter_icon_service_3"), "当前没有需要您处理的报事"));
                put(0, new MatterUiSrcE(7, Utils.getResIdByName(getActivity(), "matter_icon_wf_3"), "当前没有需要您审批的流程"));
                put(21, new MatterUiSrcE(7, Utils.getResIdByName(getActivity(), "matter_icon_wf_3"), "当前没有需要您审批的流程"));
                put(1, new MatterUiSrcE(9, Utils.getResIdByName(getActivity(), "matter_icon_mail_3"), "没人给你发邮件哦"));
                put(3, new MatterUiSrcE(10, Utils.getResIdByName(getActivity(), "matter_icon_news_3"), "没有可查看的新闻公告"));
                put(5, new MatterUiSrcE(11, Utils.getResIdByName(getActivity(), "matter_icon_doc_3"), "没有可查看的收文"));
                put(2, new MatterUiSrcE(12, Utils.getResIdByName(getActivity(), "matter_icon_msg_3"), "这里静悄悄的，似乎还没人@你"));
                put(4, new MatterUiSrcE(13, Utils.getResIdByName(getActivity(), "matter_icon_plan_3"), "没有可查看的计划和总结"));
                put(12, new MatterUiSrcE(14, Utils.getResIdByName(getActivity(), "matter_icon_sj_3"), "当前没有需要您处理的审计"));
                put(22, new MatterUiSrcE(16, Utils.getResIdByName(getActivity(), "matter_icon_service_3"), ""));
            }
        };

        lstMatter = new ArrayList<>();
        adpMatter = new MatterAdapter(getActivity(), lstMatter, true);
        lsvMatter.setAdapter(adpMatter);


        matter_pull_refresh_scrollview.setOnRefreshListener(this::onRefresh);

        lsvMatter.setOnItemClickListener((parent, view, position, id) -> gotoMatterDetail(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), tvTop);

        // The count view is looked up in the host activity's layout, not in this fragment's view.
        // updateAdapter needs it found before the first load finishes.
        txvMatterUnReadCount = getActivity().findViewById(R.id.txvMatterUnReadCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list. onRefresh ignores its argument, so null is passed.
        onRefresh(null);
    }

    @Override
    public void onMainAction() {

    }

    private void gotoMatterDetail(int position){
        MatterDetailE matter = lstMatter.get(position);
        Intent it = new Intent();

        // Only the cases listed navigate. Any other RecordType (for example 4, 10, 13, 15) hits
        // default and the tap does nothing.
        switch (matter.RecordType)
        {
            // For 0, 1, 2 and 9, unread items open the shared to-do screen with the type and name
            // as extras. With nothing unread, the type's own list opens instead.
            case 0:
                if(matter.UnReadCount > 0) {
                    it.setClass(getActivity(), UserNeedTodoActivity.class);
                }
                else
                {
                    it.setClass(getActivity(), MatterFlowTodo.class);
                }
                it.putExtra("currentRecordType", 0);
                it.putExtra("currentRecordName", "待办流程");
                break;
            case 1:
                if(matter.UnReadCount > 0) {
                    it.setClass(getActivity(), UserNeedTodoActivity.class);
                }
                else
                {
                    it.setClass(getActivity(), MatterMail.class);
                }
                it.putExtra("currentRecordType", 1);
                it.putExtra("currentRecordName", "内部邮件");
                break;
            case 2:
                if(matter.UnReadCount > 0) {
                    it.setClass(getActivity(), UserNeedTodoActivity.class);
                }
                else
                {
                    it.setClass(getActivity(), MatterTimer.class);
                }
                it.putExtra("currentRecordType", 2);
                it.putExtra("currentRecordName", "工作提醒");
                break;
            case 3:
                //处理新闻公告
                processMenuV10("newsList");
                break;
            case 5:
                processMenuV10("myReception");
                break;
            case 6:
                //此处应该跳转到“巡检”界面。
            {
                // A non-empty V10 server URL selects the V10 quality login. Otherwise the older
                // work menu entry is built and opened through the host MainActivity.
                if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()){
                    MainActivity.getQualityAdministrationLogin(mContext, 0);
                    return;
                } else {
                    WorkMenuE w = new WorkMenuE();
                    w.MenuID = "7732";
                    w.MenuName = "matter_quality_check";
                    ((MainActivity) getActivity()).gotoWorkDetail(w);
                }
            }
            return;
            case 21:
                String url = ApplicationHelper.getServerUrl() + LocalManager.getInstance().getV10TodoProcess() ;
                it.putExtra("extra_title_", "待办流程");
                it.setClass(mContext, ChargeWebActivity.class);
                it.putExtra("extra_url", url);
                it.putExtra("extra_is_show_url_title", true);
                break;
            // Branch order matters: a name holding both "工程设备" and "品质" takes the first branch. A
            // name matching none opens nothing.
            case 22:
                if(matter.RecordTypeName.contains("工程设备")){
                    MainActivity.getAdministrationLogin(mContext, "equip-qiwei/#/loginApp", matter.precinctId);
                } else if(matter.RecordTypeName.contains("报事工单")){
                    MainActivity.startWorkOrder(getActivity(),"智能工单",matter.precinctId);
                } else if(matter.RecordTypeName.contains("品质管理")
                        ||matter.RecordTypeName.contains("品质")){
                    MainActivity.getQualityAdministrationLogin(mContext, matter.precinctId);
                }
                break;
            case 14:
                it.setClass(getActivity(), QualityRecordMainNewActivity.class);
                break;
            case 12:
                it.setClass(getActivity(), AuditMainActivity.class);
                break;
            case 7:
                it.setClass(getActivity(), HXQualityCheckReviseActivity.class);
                it.putExtra("NUM",matter.UnReadCount);
                break;
            case 8:
                it.setClass(getActivity(), HXQualityCheckReviewActivity.class);
                it.putExtra("NUM",matter.UnReadCount);
                break;
            case 9:
                if(matter.UnReadCount > 0) {
                    it.setClass(getActivity(), UserNeedTodoActivity.class);
                }
                else
                {
                    it.setClass(getActivity(), HXTaskListActivity.class);
                }
                it.putExtra("currentRecordType", 9);
                it.putExtra("currentRecordName", "待办任务");
                break;
            // Three routes, tried in order: the H5 work order page, then the plug-in work order
            // module when a V10 server URL is set, then the built-in screens.
            case 11:
            {
                if (MainActivity.isH5WorkOrder) {
                    it.putExtra("extra_title_", "智能工单");
                    if (MainActivity.isXiZiWuYe()) {
                        // precinctId is appended only when positive, so 0 opens the page without a
                        // precinct filter.
                        WebRoute.startH5Activity(getContext(), it, ApplicationHelper.getServerUrl() + "service-qiwei/#/Login?token=" + LocalManager.getInstance().getWOToken()+(matter.precinctId>0?"&precinctId="+matter.precinctId:""));
                    } else {
                        WebRoute.startH5Activity(getContext(), it, ApplicationHelper.getServerUrl() + "service-qiwei/#/Login?account=" + LocalStoreSingleton.getInstance().Account+(matter.precinctId>0?"&precinctId="+matter.precinctId:""));
                    }
                    return;
                }
            }
            if (!LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
                if(!Constant.startWO(getActivity(), "com.brirador.order.ui.WOMainActivity", new Intent()))
                {
                    ToastUtil.show("智能工单模块未加载");
                }
                return;
            }

            if(matter.UnReadCount > 0)
            {
                it.putExtra("currentRecordType", 11);
                it.putExtra("currentRecordName", "待处理工单");
                it.setClass(getActivity(), UserNeedTodoActivity.class);
            } else {
                // With no current precinct, the user picks one first. onActivityResult opens
                // ServiceList when that screen returns result code 1.
                if (LocalStoreSingleton.getInstance().getPrecinctID() > 0) {
                    it.setClass(getActivity(), ServiceList.class);
                    it.putExtra("currentRecordType", 11);
                    it.putExtra("currentRecordName", "待处理工单");
                } else {
                    //报事工单
                    it.setClass(getActivity(), SettingPrecinctActivity.class);
                    it.putExtra("isGetJustPrecinct", true);
                    it.putExtra("isAutoChooseWhenSinglePrecinct", true);
                    startActivityForResult(it, ACTIVITY_SERVICDE);
                    return;
                }
            }
            break;

            default:
                return;
        }

        // Cases that return have already navigated. Cases that break land here, and case 22 breaks
        // without setting a class on the intent. The catch keeps a failed start from crashing the
        // list.
        try
        {
            startActivity(it);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens a V10 web route through the login transfer page, with the work order token and the
     * target route as query parameters.
     */
    private void processMenuV10(String menuRoute){
            String url = LocalStoreSingleton.V10_SERVER_URL + "/wx-new/#/loginTransfer-app?token="+LocalManager.getInstance().getWOToken();
            url = url + "&referRoute="+ menuRoute;

            Intent it = new Intent();
        it.setClass(getActivity(), ChargeWebActivity.class);
        it.putExtra("extra_url", url);
        it.putExtra("extra_is_show_url_title", true);
        startActivity(it);
    }

    //监听事件_start
    @Override
    public void onLoadSuccess(V10WrapperTodo wrappedData) {
        matter_pull_refresh_scrollview.onRefreshComplete();
        List<V10TodoBean> data = wrappedData.todoBeanList;
        V10TodoCategory todoCategory = wrappedData.v10TodoCategory;

        // onRefreshComplete runs before this check so the pull indicator stops even when no list
        // came back.
        if (null == data) return;
        if (todoCategory != null && todoCategory.toDoCounts != null) {
            for (Map.Entry<String,Integer> entry : todoCategory.toDoCounts.entrySet()){
                String k  = entry.getKey();
                Integer v  = entry.getValue();

                // The three prefix checks are independent and use contains(), not startsWith(). A
                // key holding two of the prefixes adds two rows.
                if (k.contains("GC|")) {
                    V10TodoBean bean = new V10TodoBean();
                    bean.unReadCount = v;
                    bean.recordType = 22;
                    // The count map and the precinct map share the same keys. A null or empty
                    // precinct map gives precinct 0, which case 22 and case 11 pass on as "no
                    // precinct".
                    bean.precinctId = todoCategory.precinctId==null||todoCategory.precinctId.isEmpty()?0:todoCategory.precinctId.get(k);
                    // The display name is the text between the first and second bar; for a key
                    // "GD|abc" it is "abc". Case 22 in gotoMatterDetail routes on this name with
                    // contains(), so renaming it server-side changes where the row opens.
                    bean.recordTypeName = k.split("\\|")[1];
                    data.add(bean);
                }

                if (k.contains("GD|")) {
                    V10TodoBean bean = new V10TodoBean();
                    bean.unReadCount = v;
                    bean.recordType = 22;
                    bean.precinctId = todoCategory.precinctId==null||todoCategory.precinctId.isEmpty()?0:todoCategory.precinctId.get(k);
                    bean.recordTypeName = k.split("\\|")[1];
                    data.add(bean);
                }

                if (k.contains("PZ|")) {
                    V10TodoBean bean = new V10TodoBean();
                    bean.unReadCount = v;
                    bean.recordType = 22;
                    bean.precinctId = todoCategory.precinctId==null||todoCategory.precinctId.isEmpty()?0:todoCategory.precinctId.get(k);
                    bean.recordTypeName = k.split("\\|")[1];
                    data.add(bean);
                }

            }
        }

        // convert must run before updateAdapter, which sums unread counts from lstMatter.
        convert(data);
        updateAdapter();
    }

    @Override
    public void onLoadFailure(String code, Throwable e) {
        // Only code "710", expired login, is handled. Other failures leave the list as it was.
        if ("710".equals(code)) {
            DialogManager.getInstance().showConfirmNotCancel(mContext, "登录信息过期，请重新登录", "确定", "", (dialog, v) -> {
                dialog.dismiss();
                AppManager.getInstance().detachAllActivity();
                redirectToLogin();
            });
        }
    }
    //监听事件_end


    //跳转登录界面
    private void redirectToLogin(){
        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        startActivity(loginIntent);
    }

    private void convert(List<V10TodoBean> data){
        // lstMatter is the adapter's own backing list, so it is cleared and refilled in place.
        // Assigning a new list would leave the adapter showing the old one.
        lstMatter.clear();

        for (V10TodoBean e : data) {

            // In the package that isPackageBonTop() checks for, these three types are dropped
            // before display, and their counts leave the total.
            if(GlobalApplication.getInstance().isPackageBonTop() && ("待办流程".equals(e.recordTypeName) || "我的收文".equals(e.recordTypeName) || "新闻公告".equals(e.recordTypeName)))
            {
                continue;
            }

            MatterDetailE matterDetail = new MatterDetailE();
            matterDetail.UnReadCount = e.unReadCount;
            matterDetail.RecordType = e.recordType;
            matterDetail.RecordTypeName = e.recordTypeName;
            matterDetail.precinctId = e.precinctId;

            // Every row gets a LastRecord object, filled only when the server sent one.
            MatterDetailRecordE lastRecord = new MatterDetailRecordE();
            if(e.lastRecord != null)
            {
                lastRecord.CreateUserName = e.lastRecord.createUserName;
                lastRecord.Title = e.lastRecord.title;
                lastRecord.CreateDateTime = e.lastRecord.createDateTime;
                // An empty timestamp shows as "". Otherwise it is formatted as "MM月dd日", giving
                // for example "03月05日".
                lastRecord.CreateDateTimeDisplayStr = e.lastRecord.createDateTime.isEmpty() ? "" : DataUtils.getDateTimeFormatCustom(e.lastRecord.createDateTime, "MM月dd日");
            }
            matterDetail.LastRecord = lastRecord;

            lstMatter.add(matterDetail);
        }
    }

    private void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        List<String> recordTypes = new ArrayList<>();
        // Record types "0" and "1" are always requested, whatever rows end up shown.
        recordTypes.add("0");
        recordTypes.add("1");
        presenter.loadTodoList(recordTypes);
    }

    private static final int ACTIVITY_SERVICDE = 109;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode)
        {
            // Result code 1 matters only for the precinct picker started from case 11.
            case 1:
                if (requestCode == ACTIVITY_SERVICDE) {
                    Intent it = new Intent();
                    it.setClass(getActivity(), ServiceList.class);
                    startActivity(it);
                }
                break;

        }

        //取得SCANNIN_GREQUEST_CODE返回结果
        if (resultCode == Activity.RESULT_OK && requestCode == MATTER_QRCODE_SCAN)
        {
            //取得扫描结果
            String proc = data.getStringExtra("result");
            //针对扫描结果进行拓展处理，发起检查等操作
            ((MainActivity) getActivity()).gotoCheck(proc);
        }
    }

    /**
     * The same total drives the header count, the app icon badge and the launcher badge. A total
     * of 0 or less hides the header count.
     */
    private void updateAdapter() {
        int total = 0;
        for (MatterDetailE matter : lstMatter) {
            total += matter.UnReadCount;
        }
        txvMatterUnReadCount.setText("" + total);
        txvMatterUnReadCount.setVisibility(total <= 0 ? View.GONE : View.VISIBLE);
        BadgeUtils.setAppIconCount(getActivity(), total);
        BadgeUtils.setBadgeCount(getActivity(), total);
        adpMatter.notifyDataSetChanged();
    }

    public class MatterAdapter extends ArrayAdapter<MatterDetailE> {
        private LayoutInflater INFLATER;
        private Context context;
        private List<MatterDetailE> list;
        private boolean isSmallIcon;

        public MatterAdapter(Context context, List<MatterDetailE> listUser, boolean isSmallIcon) {
            super(context, 0, listUser);

            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.list = listUser;
            this.isSmallIcon = isSmallIcon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MatterDetailE item = getItem(position);
            ViewHolder viewHolder = null;

            if (convertView == null) {

                convertView = INFLATER.inflate(R.layout.basic_list_item_matter_main, parent, false);
                viewHolder = new ViewHolder();
                // The holder is stored under the layout id as tag key, and read back with the same
                // key below.
                convertView.setTag(R.layout.basic_list_item_matter_main, viewHolder);
                viewHolder.imvRecordType = (ImageView) convertView.findViewById(R.id.imvRecordType);
                viewHolder.txvCount = (TextView) convertView.findViewById(R.id.txvCount);
                viewHolder.txvCountIM = (TextView) convertView.findViewById(R.id.txvCountIM);
                viewHolder.txvRecordTypeName = (TextView) convertView.findViewById(R.id.txvRecordTypeName);
                viewHolder.txvCreateUserNameAndCreateDateTimeDisplayStr = (TextView) convertView.findViewById(R.id.txvCreateUserNameAndCreateDateTimeDisplayStr);
                viewHolder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                viewHolder.line1 = convertView.findViewById(R.id.line1);
                viewHolder.line2 = convertView.findViewById(R.id.line2);
                viewHolder.fmlIcon = (FrameLayout) convertView.findViewById(R.id.fmlIcon);

            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_matter_main);
            }

            // Types without an entry (negative ones too) show the loading placeholder icon. Every
            // other type takes its icon from srcByOrder.
            MatterUiSrcE src = srcByOrder.get(item.RecordType);
            viewHolder.imvRecordType.setImageResource(src == null ? R.drawable.service_load_img : src.IconSrcId);
            // Type 10 shows a dot instead of a number when anything is unread.
            if (item.RecordType == 10) {
                viewHolder.txvCount.setText("");
                viewHolder.txvCount.setVisibility(View.GONE);
                viewHolder.txvCountIM.setVisibility(item.UnReadCount > 0 ? View.VISIBLE : View.GONE);
            } else {
                viewHolder.txvCount.setText("" + item.UnReadCount);
                viewHolder.txvCount.setVisibility(item.UnReadCount > 0 ? View.VISIBLE : View.GONE);
                viewHolder.txvCountIM.setVisibility(View.GONE);
            }

            int iTestType = item.RecordType;
            // Rows above the last show line2 as a divider. Only the last row shows line1.
            if (position < getCount() - 1) {
                viewHolder.line1.setVisibility(View.GONE);
                viewHolder.line2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.line1.setVisibility(View.VISIBLE);
                viewHolder.line2.setVisibility(View.GONE);
            }
            viewHolder.txvRecordTypeName.setText(item.RecordTypeName);

            // The rename changes only the label on screen. The item's RecordTypeName keeps the
            // server value.
            if(GlobalApplication.getInstance().isPackageMD(V10ToDoFragment.this.getActivity())){
                if("新闻公告".equals(viewHolder.txvRecordTypeName.getText().toString().trim())){
                    viewHolder.txvRecordTypeName.setText("公司新闻");
                }

                if("我的收文".equals(viewHolder.txvRecordTypeName.getText().toString().trim())){
                viewHolder.txvRecordTypeName.setText("公司公文");
            }
            }

            if(item.LastRecord != null && (item.LastRecord.CreateUserName != null || item.LastRecord.CreateDateTimeDisplayStr != null))
            {
                String split = "";
                // The "/" separator appears only when both the user name and the date are present.
                if(!TextUtils.isEmpty(item.LastRecord.CreateUserName) && !TextUtils.isEmpty(item.LastRecord.CreateDateTimeDisplayStr))
                {
                    split = "/";
                }
                viewHolder.txvCreateUserNameAndCreateDateTimeDisplayStr.setText(item.LastRecord.CreateUserName + split + item.LastRecord.CreateDateTimeDisplayStr);
                viewHolder.txvTitle.setText(item.LastRecord.Title);
            }
            else
            {
                viewHolder.txvCreateUserNameAndCreateDateTimeDisplayStr.setText("");
                // Types without an entry get an empty title. Type 22's entry has empty text.
                // Types 0 and 21 get their entry's text.
                viewHolder.txvTitle.setText(src == null ? "" : src.EmptyText);
            }

            return convertView;
        }

        private class ViewHolder {
            public ImageView imvRecordType;
            public TextView txvCount;
            public TextView txvCountIM;
            public TextView txvRecordTypeName;
            public TextView txvCreateUserNameAndCreateDateTimeDisplayStr;
            public TextView txvTitle;
            public View line1;
            public View line2;
            public FrameLayout fmlIcon;
        }
    }
}
