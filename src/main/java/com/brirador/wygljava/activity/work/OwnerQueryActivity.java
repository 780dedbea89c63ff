/*
 * Looks up owners in two steps, in views built in code. The search box sends a customer search
 * whose response replaces the owner list, and tapping an owner sends a detail request whose
 * response fills the name line and the info grid. onHttpSuccess tells the two responses apart by
 * request code "2014" or "2019". owners and ownerAdapter are rebuilt together, so a tapped
 * position indexes owners.
 */
package com.brirador.wygljava.activity.work;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.adapter.WorkOwnerInfoGridviewAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSearchE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 业主查询: 按姓名或房号找客户 (2014), 点选一位后显示其联系方式与其他信息 (2019: 房产, 车位, 车辆,
 * 报事, 待收费用与押金).
 */
public class OwnerQueryActivity extends BaseActivity {
    private final List<ChargeSearchE> owners = new ArrayList<ChargeSearchE>();
    private ArrayAdapter<String> ownerAdapter;
    private EditText edtSearch;
    private TextView txvOwner;
    private WorkOwnerInfoGridviewAdapter infoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("业主查询");
        edtSearch = new EditText(this);
        edtSearch.setHint("业主姓名或房号");
        edtSearch.setSingleLine();
        edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                // Returning true consumes the action, so the keyboard's default handling doesn't
                // also run.
                return true;
            }
            return false;
        });
        root.addView(edtSearch);
        ListView lsvOwner = new ListView(this);
        ownerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lsvOwner.setAdapter(ownerAdapter);
        // Uses the owners entry at the same position, which is valid because both lists are filled
        // in the same order.
        lsvOwner.setOnItemClickListener((parent, view, position, id) -> query(owners.get(position)));
        root.addView(lsvOwner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        txvOwner = new TextView(this);
        root.addView(txvOwner);
        GridView grvInfo = new GridView(this);
        grvInfo.setNumColumns(3);
        // Starts with no data; update fills it after the detail response arrives.
        infoAdapter = new WorkOwnerInfoGridviewAdapter(this, null);
        grvInfo.setAdapter(infoAdapter);
        // Weights 1 and 2 split the space left by the search box and name line: one third to the
        // owner list and two thirds to the grid.
        root.addView(grvInfo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
        setContentView(root);
    }

    private void search() {
        BaseRequestBean<B_Charge> request = new BaseRequestBean<B_Charge>();
        request.t = new B_Charge();
        // The trimmed box text is the only search term; an empty box still sends a request.
        request.Data = request.t.searchCustomer(0, 50, edtSearch.getText().toString().trim());
        mHttpTask.doRequest(request);
    }

    private void query(ChargeSearchE owner) {
        BaseRequestBean<BOwnerInfoOtherQuery> request = new BaseRequestBean<BOwnerInfoOtherQuery>();
        request.t = new BOwnerInfoOtherQuery();
        // CustomerID is narrowed to int for the request.
        request.Data = request.t.getReqData((int) owner.CustomerID);
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String requestCode) {
        if ("2014".equals(requestCode)) {
            // Both lists are cleared first, so a search whose Record is null leaves an empty list.
            owners.clear();
            ownerAdapter.clear();
            if (result.Record != null) {
                owners.addAll(JSON.parseArray(result.Record.toString(), ChargeSearchE.class));
            }
            for (ChargeSearchE owner : owners) {
                ownerAdapter.add(owner.CustomerName + "  " + ChargeBaseActivity.getHouseNameFormatStr(owner.HouseName));
            }
        } else if ("2019".equals(requestCode) && result.Record != null && !result.Record.isEmpty()) {
            // Only the first record is used; a null or empty Record leaves the previous owner's
            // details showing.
            BOwnerInfoOtherQuery info = JSON.parseObject(result.Record.get(0).toString(), BOwnerInfoOtherQuery.class);
            txvOwner.setText(info.CustomerName + "  " + info.MobilePhone);
            infoAdapter.update(info);
        }
    }
}
