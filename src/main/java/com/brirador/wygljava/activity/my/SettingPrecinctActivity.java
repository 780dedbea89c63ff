/*
 * Precinct picker. onCreate builds a single-choice list and sends the request from
 * precinctRequest, keeping it in a field so onHttpSuccess can ignore responses with other API
 * codes. The response fills precincts and the adapter's names in the same order, so a list
 * position indexes both. choose writes the pick to LocalStoreSingleton according to the intent
 * flags, returns it with RESULT_PRECINCT and closes the screen.
 */
package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeHouseTreeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择小区: 列出用户房产树的首层 (接口 2050, 即用户所辖的小区), 点选后存为当前小区并以结果码 1 返回.
 * isSelectPrecinctDetail: 存为管辖小区 (ResIDs / ResNamesDetail, 也放入返回的 Intent);
 * isAutoChooseWhenSinglePrecinct: 只有一个小区时直接选中; isMustChoose: 未选小区时不能返回;
 * isCanClearPrecinct: 标题栏 "清除" 取消当前小区; extra_report_or_repair: 报事报修所选, 另存为报事的小区.
 */
public class SettingPrecinctActivity extends BaseActivity {
    public static final int RESULT_PRECINCT = 1;
    private final List<ChargeHouseTreeE> precincts = new ArrayList<ChargeHouseTreeE>();
    private ArrayAdapter<String> adapter;
    private TextView txvEmpty;
    private ListView listView;
    /**
     * Kept so that responses can be matched by its APICode; subclasses choose it by overriding
     * precinctRequest.
     */
    private BaseRequestBean<? extends BBase> request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("选择小区");
        // The title bar's back button goes through onBackPressed, so the isMustChoose check also
        // applies to it.
        mTitleBar.setCommonTopbarLeftBtnListenerFH(this::onBackPressed);
        if (getIntent().getBooleanExtra("isCanClearPrecinct", false)) {
            mTitleBar.setRightBtnTextXZ("清除");
            mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
            mTitleBar.setCommonTopbarRightBtnListenerXZ(() -> {
                // Clearing sets the current precinct to 0 and returns an Intent with no extras, so
                // the caller gets no PrecinctID.
                LocalStoreSingleton.getInstance().updatePrecinctID(0, "");
                setResult(RESULT_PRECINCT, new Intent());
                finish();
            });
        }
        txvEmpty = new TextView(this);
        txvEmpty.setText("没有可选的小区");
        txvEmpty.setPadding(40, 40, 40, 40);
        txvEmpty.setVisibility(View.GONE);
        root.addView(txvEmpty);
        listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        // Single-choice mode lets the current precinct show as checked; tapping a row picks it at
        // once, with no confirm step.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> choose(precincts.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        showLoadingMessage();
        request = precinctRequest();
        mHttpTask.doRequest(request);
    }

    /** The precincts to list: the first level of the user's house tree (2050). */
    protected BaseRequestBean<? extends BBase> precinctRequest() {
        BaseRequestBean<B_Charge> request = new BaseRequestBean<B_Charge>();
        request.t = new B_Charge();
        request.Data = request.t.getHouseTree(0, 0);
        return request;
    }

    private static String nameOf(ChargeHouseTreeE e) {
        return TextUtils.isEmpty(e.HouseName) ? e.ResName : e.HouseName;
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String appCode) {
        // Responses whose API code differs from this screen's request are skipped.
        if (!request.t.APICode.equals(appCode)) {
            return;
        }
        precincts.clear();
        // A null Record leaves the list empty, and the empty-state text is then shown.
        if (result.Record != null) {
            precincts.addAll(JSON.parseArray(result.Record.toString(), ChargeHouseTreeE.class));
        }
        adapter.clear();
        int current = LocalStoreSingleton.getInstance().getPrecinctID();
        for (ChargeHouseTreeE e : precincts) {
            adapter.add(nameOf(e));
        }
        adapter.notifyDataSetChanged();
        txvEmpty.setVisibility(precincts.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < precincts.size(); i++) {
            // Checks the row whose ID equals the stored current precinct, so the user sees the
            // present choice.
            if (precincts.get(i).ID == current) {
                listView.setItemChecked(i, true);
            }
        }
        // When this flag is set and there is exactly one precinct, it is chosen without a tap and
        // the screen closes.
        if (precincts.size() == 1 && getIntent().getBooleanExtra("isAutoChooseWhenSinglePrecinct", false)) {
            choose(precincts.get(0));
        }
    }

    private void choose(ChargeHouseTreeE precinct) {
        String name = nameOf(precinct);
        Intent data = new Intent();
        // In detail mode the pick is saved as the managed precinct (ID, name, and the same name
        // again as the detail), and the current precinct is left unchanged.
        if (getIntent().getBooleanExtra("isSelectPrecinctDetail", false)) {
            LocalStoreSingleton.getInstance().updateResPrecinctIDs(String.valueOf(precinct.ID), name, name);
            data.putExtra("ResIDs", String.valueOf(precinct.ID));
            data.putExtra("ResNames", name);
            data.putExtra("ResNamesDetail", name);
        } else {
            LocalStoreSingleton.getInstance().updatePrecinctID((int) precinct.ID, name);
        }
        // Separately from the mode above, a report-or-repair caller also gets the pick saved for
        // services, together with its SubDBConfigID.
        if (getIntent().getBooleanExtra("extra_report_or_repair", false)) {
            LocalStoreSingleton.getInstance().updatePrecinctForServices((int) precinct.ID, name, precinct.SubDBConfigID);
        }
        // PrecinctID and PrecinctName are returned in every mode; the ID is cast to int here, as
        // it is for updatePrecinctID.
        data.putExtra("PrecinctID", (int) precinct.ID);
        data.putExtra("PrecinctName", name);
        setResult(RESULT_PRECINCT, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is refused only when isMustChoose is set and no current precinct is stored (an ID
        // of 0 or less).
        if (getIntent().getBooleanExtra("isMustChoose", false) && LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {
            toastShow("请先选择小区", Toast.LENGTH_SHORT);
            return;
        }
        super.onBackPressed();
    }
}
