/*
 * Shows colleague search results for the key passed in the intent. Depending on the integer Type
 * extra, the user either picks several people or taps one person to open their contact page.
 * onCreate reads the extras and runRunnable fetches results, either through the request task
 * (answered in onHttpSuccess) or through V10Model when a V10 server URL is set. Both paths turn
 * the records into BColleagueInfo rows, build the adapter and install the item click handler.
 * bInfoListCheck, SyncChecklist and picknum are shared selection state, handed back to the caller
 * through setResult when the title back button or the confirm bar is pressed.
 */
package com.brirador.wygljava.activity.colleague;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.bean.V10.V10UserBean;
import com.brirador.wygljava.R;
import com.brirador.wygljava.V10.ui.V10Model;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.ContactInfoActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.ListColleagueStructureAdapter;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueSearch;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.DatabaseHelper;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends BaseActivity {
    private View bottom_RL;
    private LinearLayout confirm_LL;
    private ListView search_listView;
    private TextView noneResult, pick_num, pick_num_of_all;
    private ListColleagueStructureAdapter listColleagueStructureAdapter;
    private String searchKey;
    /**
     * Rows shown in the list; a row's index must equal its list position, because the click
     * handler indexes this list and the parallel BColleagueSearch list with the same position.
     */
    private List<BColleagueInfo> bInfoListAll = new ArrayList<>();//UI数据
    private List<BColleagueInfo> bInfoListCheck = new ArrayList<>();//选中的数据
    private List<BColleagueInfo> SyncChecklist =new ArrayList<>();//将要同步过来的数据
    /**
     * Used only to store a tapped person as a common contact on the single-tap path.
     */
    private DatabaseHelper bllOff = null;

    /**
     * Mode set by the caller: 1, 2 and 5 are multi-select with the bottom bar, 4 ignores taps, and
     * any other value opens a tapped person; only 5 has no 50-person cap.
     */
    private int Type=0;
    /**
     * Number of selected people, seeded from the caller's count so the cap counts earlier picks
     * too.
     */
    private int picknum=0;
    private String forward_msg_id="";

    //通讯录权限控制
    private final boolean addressBookAccess = LocalStoreSingleton.getInstance().getCompanyID().equals("389");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper and the views must exist before runRunnable, because the response handlers
        // write to search_listView and noneResult.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_colleague_search);
        bllOff = DatabaseHelper.getInstance(this);
        initView();

        runRunnable();
    }

    private void initView() {
        // bInfoListCheck and SyncChecklist are replaced by the caller's lists here, so the initial
        // empty lists are only placeholders.
        Intent intent = getIntent();
        searchKey = intent.getStringExtra("searchKey");
        bInfoListCheck=(List<BColleagueInfo>) intent.getSerializableExtra("Checklist");
        picknum=intent.getIntExtra("picknum", 0);
        Type=intent.getIntExtra("Type", 0);
        SyncChecklist=(List<BColleagueInfo>) intent.getSerializableExtra("SyncChecklist");
        forward_msg_id=intent.getStringExtra("forward_msg_id");

        mTitleBar = (HomeTitleBar) this.findViewById(R.id.search_list_title);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("搜索结果");
        search_listView = (ListView) this.findViewById(R.id.search_listView);
        noneResult = (TextView) this.findViewById(R.id.noneResult);
        confirm_LL=(LinearLayout) this.findViewById(R.id.confirm_LL);
        bottom_RL=this.findViewById(R.id.bottom_layout);
        pick_num=(TextView) this.findViewById(R.id.pick_num);
        pick_num_of_all=(TextView) this.findViewById(R.id.pick_num_of_all);
        if (Type == 0 || Type==4) {
            bottom_RL.setVisibility(View.GONE);
        }
        if (Type == 1 || Type==2 || Type==5) {
            bottom_RL.setVisibility(View.VISIBLE);
        }
        // For example, picknum 3 shows "3人" and, outside Type 5, "3/50"; Type 5 has no cap, so it
        // gets no "/50" counter.
        pick_num.setText(picknum + "人");
        if (Type!=5) {
            pick_num_of_all.setText(picknum + "/50");
        }
    }

    private void runRunnable() {
        showLoadingMessage();
        // An empty V10 server URL selects the request-task path, whose reply arrives in
        // onHttpSuccess; otherwise V10Model is queried directly.
        if (LocalStoreSingleton.V10_SERVER_URL.isEmpty()) {
            BaseRequestBean br = new BaseRequestBean<>();
            BColleagueSearch bs = new BColleagueSearch();
            br.t = bs;
            // The static flag set by TaskUserSelect chooses the user-picker payload instead of the
            // general colleague search.
            if (TaskUserSelect.isUserSelect) {
                br.Data = bs.getBllUser(searchKey);
            } else {
                br.Data = bs.getColleague(searchKey);
            }
            mHttpTask.doRequest(br);
        } else {
            loadData(searchKey);
        }
    }


    /**
     * Queries V10Model and, on success, rebuilds bInfoListAll from scratch, then builds a second
     * BColleagueSearch list from the same result in the same order, so both lists share positions
     * for the click handler.
     */
    private void loadData(String Key) {
        V10Model model = new V10Model();
        model.searchEmployees(Key, new HttpObserver<List<V10UserBean>>() {
            @Override
            public void onSuccess(List<V10UserBean> result) {
                dialogDismiss();
                bInfoListAll.clear();
                for (V10UserBean bean : result) {
                    BColleagueInfo bInfo = new BColleagueInfo();
                    bInfo.UserId = bean.UserId;
                    bInfo.UserName = bean.UserName;
                    bInfo.DepartmentName = bean.DepartmentName;
                    bInfo.organizationShortName = bean.organizationShortName;
                    // DepartmentID is a string on the colleague beans, so the V10 value is
                    // converted; the department-access check compares strings.
                    bInfo.DepartmentID = String.valueOf(bean.DepartmentID);
                    bInfo.MobilePhone = bean.MobilePhone;
                    bInfo.Account = bean.Account;

                    bInfoListAll.add(bInfo);
                }

                listColleagueStructureAdapter = new ListColleagueStructureAdapter(SearchListActivity.this, bInfoListAll, bInfoListCheck, SyncChecklist, Type);
                search_listView.setAdapter(listColleagueStructureAdapter);

                // The empty-result label is only ever made visible here, never hidden again.
                if (search_listView.getCount() == 0) {
                    noneResult.setVisibility(View.VISIBLE);
                }

                List<BColleagueSearch> bSearchList = new ArrayList<>();

                for (V10UserBean bean : result) {
                    BColleagueSearch bile = new BColleagueSearch();
                    bile.UserId = bean.UserId;
                    bile.UserName = bean.UserName;
                    bile.DepartmentName = bean.DepartmentName;
                    bile.DepartmentID = String.valueOf(bean.DepartmentID);
                    bile.organizationShortName = bean.organizationShortName;
                    bile.MobilePhone = bean.MobilePhone;
                    bile.Account = bean.Account;

                    bSearchList.add(bile);
                }
                listViewOnClick(bSearchList);

            }

            @Override
            public void onFailure(String errorMessage, Throwable error) {
                dialogDismiss();
                // The toast text comes from the throwable, not from errorMessage.
                toastShow(error.getMessage(), Toast.LENGTH_SHORT);
                LogUtils.d("900601 接口失败"+error.getMessage());
            }
        });
    }



    @Override
    public void onHttpSuccess(BaseResponseData data, String tag) {
        super.onHttpSuccess(data, tag);
        if (tag.equals("9006") || tag.equals("900601")) {
            List<BColleagueSearch> bSearchList = data.records;
            for (int i = 0; i < bSearchList.size(); i++) {
                BColleagueInfo bInfo = new BColleagueInfo();
                bInfo.UserId = bSearchList.get(i).UserId;
                bInfo.UserName = bSearchList.get(i).UserName;
                // The displayed department is the record's AncestorName, not a department field.
                bInfo.DepartmentName = bSearchList.get(i).AncestorName;
                bInfo.DepartmentID = bSearchList.get(i).DepartmentID;
                bInfo.MobilePhone = bSearchList.get(i).MobilePhone;
                bInfo.IsHidePhone = bSearchList.get(i).IsHidePhone;
                bInfo.PhotoUrl = bSearchList.get(i).PhotoUrl;
                bInfo.Account = bSearchList.get(i).Account;

                bInfoListAll.add(bInfo);
            }


            listColleagueStructureAdapter = new ListColleagueStructureAdapter(SearchListActivity.this, bInfoListAll, bInfoListCheck, SyncChecklist, Type);
            search_listView.setAdapter(listColleagueStructureAdapter);

            if (search_listView.getCount() == 0) {
                noneResult.setVisibility(View.VISIBLE);
            }
            // The server's own record list is passed on, so its positions match the rows just
            // added.
            listViewOnClick(bSearchList);
        }
    }

    /**
     * Installs one listener that reads a row by position from both bInfoListAll and bSearchList,
     * so the two must stay in the same order and length.
     */
    private void listViewOnClick(final List<BColleagueSearch> bSearchList) {
        search_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //多选模式的点击
                if (Type == 1 || Type == 2 || Type == 5) {
                    //已同步过来的人不响应点击
                    for(int i=0;i<SyncChecklist.size();i++){
                        // People already brought over from the caller (SyncChecklist) cannot be
                        // toggled.
                        if(bInfoListAll.get(position).UserId==SyncChecklist.get(i).UserId){
                            return;
                        }
                    }
                    //Type为1时不能选中自己
                    if(Type==1){
                        // In Type 1 the current user cannot select themselves.
                        if(bInfoListAll.get(position).UserId==LocalStoreSingleton.getInstance().getUserId()){
                            return;
                        }
                    }
                    //判断当前是否已选中
                    CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
                    // The selected state is read from the row's checkbox, so it relies on the
                    // adapter drawing checkboxes from bInfoListCheck.
                    if (checkBox.isChecked()){
                        //已同步过来的人不能取消
                        for(int h=0;h<SyncChecklist.size();h++){
                            // Rows already synced are matched by Account here, not by UserId.
                            if(bInfoListAll.get(position).Account.equals(SyncChecklist.get(h).Account)){
                                return;
                            }
                        }
                        //执行取消操作
                        picknum--;
                        for(int j=0;j<bInfoListCheck.size();j++){
                            if(bInfoListAll.get(position).UserId==bInfoListCheck.get(j).UserId){
                                bInfoListCheck.remove(j);
                            }
                        }
                    }else{
                        // For example, with picknum at 50 in Type 2, tapping an unchecked row only
                        // shows the message; in Type 5 it goes on to 51.
                        if(picknum==50&&Type!=5){
                            showInfoMessage("单次最多添加50人");
                            return;
                        }else{
                            picknum++;
                            bInfoListCheck.add(bInfoListAll.get(position));
                        }
                    }
                    pick_num.setText(picknum+"人");
                    if(Type!=5){
                        pick_num_of_all.setText(picknum+"/50");
                    }
                    // Redraws the rows so their checkboxes follow the updated selection list.
                    listColleagueStructureAdapter.update(bInfoListAll,bInfoListCheck);
                    return;
                }
                //Type为4时不响应点击
                if (Type==4) {
                    return;
                }
                //保存到常用联系人
                bllOff.saveCommonContactFromSearch(bSearchList.get(position), TaskUserSelect.isUserSelect);

                //选择人员时返回所选人员
                if (TaskUserSelect.isUserSelect) {
                    TaskUserSelect.isUserSelect = false;
                    TaskUserSelect.UserIDsel = (bSearchList.get(position)).UserId;
                    TaskUserSelect.UserNamesel = (bSearchList.get(position)).UserName;
                    TaskUserSelect.DepartmentIDsel = bSearchList.get(position).DepartmentID;
                    SearchListActivity.this.setResult(1);
                    SearchListActivity.this.finish();
                    return;
                }
                // For the restricted company, only colleagues whose DepartmentID equals the user's
                // own open; others get a toast.
                if (addressBookAccess) {
                    //只允许查看本部门的同事信息
                    if (!bInfoListAll.get(position).DepartmentID.equals(LocalStoreSingleton.getInstance().getDepartmentID())) {
                        toastShow("您没有权限查看该同事信息", Toast.LENGTH_SHORT);
                    } else {
                        Intent mIntent = new Intent(SearchListActivity.this, ContactInfoActivity.class);
                        mIntent.putExtra("UserId", bSearchList.get(position).UserId);
                        mIntent.putExtra("BusinessName", bSearchList.get(position).BusinessName);
                        mIntent.putExtra("AncestorName", bSearchList.get(position).AncestorName);
                        startActivity(mIntent);
                    }
                    return;
                }

                //隐藏手机号不可查看人信息
                if (bInfoListAll.get(position).IsHidePhone == 1) {
                    toastShow("您没有权限查看该同事信息", Toast.LENGTH_SHORT);
                    return;
                }
                // BusinessName and AncestorName come from the search record; loadData does not
                // fill these fields.
                Intent mIntent = new Intent(SearchListActivity.this, ContactInfoActivity.class);
                mIntent.putExtra("UserId", bSearchList.get(position).UserId);
                mIntent.putExtra("BusinessName", bSearchList.get(position).BusinessName);
                mIntent.putExtra("AncestorName", bSearchList.get(position).AncestorName);
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        // The listeners are set on each resume, replacing the previous ones.
        super.onResume();
        //title的回退
        mTitleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                // In multi-select modes, leaving by the back button still returns the count and
                // list with code 1, so the caller keeps picks made here; other modes finish with
                // no result set.
                if (Type==1 || Type==2 || Type==5) {
                    Intent intent=new Intent();
                    intent.putExtra("picknum",picknum);
                    intent.putExtra("Checklist",(Serializable)bInfoListCheck);
                    setResult(1,intent);
                }
                finish();
            }
        });

        //点击确定按钮
        confirm_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Types 2 and 5 confirm, with code 123456 and the selected list; in Type 1 a
                // tap on the confirm bar does nothing.
                if(Type==2 || Type==5){
                    Intent intent=new Intent();
                    intent.putExtra("Checklist",(Serializable) bInfoListCheck);
                    setResult(123456,intent);
                    finish();
                }
            }
        });
    }

}
