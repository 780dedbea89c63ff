/*
 * Looks up customers with request 2014 using the trimmed text of the search box. A search starts
 * from the keyboard's search action or Enter, and each reply replaces the list shown. Tapping a
 * row finishes the screen with that customer.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSearchE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a customer by a keyword (2014) and returns the tapped one as "CustomerID" and
 * "CustomerName" with RESULT_OK.
 */
public class ChargeSearchCustomerActivity extends ChargeBaseActivity {

    private EditText edtSearch;
    private ListView lsvKeySearchResult;
    /**
     * The adapter's backing list, cleared and refilled in place so the adapter keeps seeing the
     * same object.
     */
    private final List<ChargeSearchE> lstCustomer = new ArrayList<>();
    private SimpleListAdapter<ChargeSearchE> adapter;
    private B_Charge bllOn;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_search_customer;
    }

    @Override
    protected void initView() {
        HomeTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("选择客户");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        edtSearch = findViewById(R.id.edtSearch);
        lsvKeySearchResult = findViewById(R.id.lsvKeySearchResult);
    }

    @Override
    protected void initData() {
        bllOn = new B_Charge();
        adapter = new SimpleListAdapter<ChargeSearchE>(mContext, lstCustomer, R.layout.basic_list_item_charge_search_keyword_result) {
            @Override
            public void convert(ViewHolder helper, ChargeSearchE item, int position) {
                helper.setText(R.id.txvCustomerName, item.CustomerName);
                // House names pass through ChargeBaseActivity's formatter before display.
                helper.setText(R.id.txvHouseName, getHouseNameFormatStr(item.HouseName));
            }
        };
        lsvKeySearchResult.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Covers both the IME search action and an Enter key event; event is null for plain
            // IME actions, hence the null check. Returning true consumes the key.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                return true;
            }
            return false;
        });
        lsvKeySearchResult.setOnItemClickListener((parent, view, position, id) -> {
            // Only the customer's id and name are returned; the row's house is not.
            ChargeSearchE e = lstCustomer.get(position);
            Intent intent = new Intent();
            intent.putExtra("CustomerID", e.CustomerID);
            intent.putExtra("CustomerName", e.CustomerName);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void search() {
        BaseRequestBean<B_Charge> requestBean = new BaseRequestBean<>();
        requestBean.t = bllOn;
        // An empty box is not blocked, and the empty keyword is sent as is.
        requestBean.Data = bllOn.searchCustomer(0, 50, edtSearch.getText().toString().trim());
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String requestCode) {
        super.onHttpSuccess(result, requestCode);
        if ("2014".equals(requestCode)) {
            // Clearing first makes each reply replace the earlier results; a null Record leaves
            // the list empty.
            lstCustomer.clear();
            if (result.Record != null) {
                lstCustomer.addAll(JSON.parseArray(result.Record.toString(), ChargeSearchE.class));
            }
            adapter.notifyDataSetChanged();
        }
    }
}
