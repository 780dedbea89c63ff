/*
 * Search-and-pick screen. initView finds the views. initData builds the adapter over lstCustomer
 * and runs the first search, so it needs the views from initView. initListener adds the keyboard
 * and tap handlers. Each search sends one request through mHttpTask. onHttpSuccess refills
 * lstCustomer from the reply and redraws the list, so the list shows the last reply received.
 * isUnit is read on every call, so a subclass that overrides isUnit and getResult changes both
 * what is searched and what is handed back.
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
import com.brirador.wygljava.agent.data.entity.charge.ChargeSelectCustomerE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 开票客户: the bill print dialog's title picker. Finds the invoicing customers by name (5121), or
 * with "isNuoNuo" the invoicing units (开票单位, 5135), and returns the tapped one as
 * "chargeSelectCustomer" with RESULT_OK.
 */
public class ChargeSelectCustomerActivity extends ChargeBaseActivity {

    private EditText edtSearch;
    private ListView lsvKeySearchResult;
    /**
     * Shared by the adapter and the tap handler. It is only cleared and refilled in place, so the
     * adapter's positions always match lstCustomer.get(position).
     */
    private final List<ChargeSelectCustomerE> lstCustomer = new ArrayList<>();
    private SimpleListAdapter<ChargeSelectCustomerE> adapter;
    /**
     * Builds the request payloads; one instance is reused for every search.
     */
    private B_Charge bllOn;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_search_customer;
    }

    @Override
    protected void initView() {
        HomeTitleBar titleBar = findViewById(R.id.titleBar);
        // The title and the hint both follow isUnit, so the unit screen and the customer screen
        // share one layout.
        titleBar.setCenterTitle(isUnit() ? "选择开票单位" : "选择开票客户");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        edtSearch = findViewById(R.id.edtSearch);
        edtSearch.setHint(isUnit() ? "请输入单位名称" : "请输入客户名称");
        lsvKeySearchResult = findViewById(R.id.lsvKeySearchResult);
    }

    /** The invoicing units (开票单位) rather than the customers. */
    protected boolean isUnit() {
        // The extra defaults to false, so a caller that passes nothing gets the customer search.
        return getIntent().getBooleanExtra("isNuoNuo", false);
    }

    @Override
    protected void initData() {
        bllOn = new B_Charge();
        // Both modes use the same two text views. Units show kpName over kpCode; customers show
        // CustomerName over CustomerTaxCode.
        adapter = new SimpleListAdapter<ChargeSelectCustomerE>(mContext, lstCustomer, R.layout.basic_list_item_charge_search_keyword_result) {
            @Override
            public void convert(ViewHolder helper, ChargeSelectCustomerE item, int position) {
                helper.setText(R.id.txvCustomerName, isUnit() ? item.kpName : item.CustomerName);
                helper.setText(R.id.txvHouseName, isUnit() ? item.kpCode : item.CustomerTaxCode);
            }
        };
        lsvKeySearchResult.setAdapter(adapter);
        // Searches once on open, using whatever the box holds at that moment.
        search();
    }

    @Override
    protected void initListener() {
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Handles the keyboard's search action and a hardware Enter key event. Returning true
            // marks the action as handled; any other action returns false and falls through.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                return true;
            }
            return false;
        });
        lsvKeySearchResult.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped row's entity goes through the overridable getResult, then the screen
            // closes with RESULT_OK.
            setResult(RESULT_OK, getResult(lstCustomer.get(position)));
            finish();
        });
    }

    /**
     * Hook for subclasses to change the extra key and the payload. Here the whole entity is put
     * under "chargeSelectCustomer".
     */
    protected Intent getResult(ChargeSelectCustomerE e) {
        return new Intent().putExtra("chargeSelectCustomer", e);
    }

    private void search() {
        String key = edtSearch.getText().toString().trim();
        BaseRequestBean<B_Charge> requestBean = new BaseRequestBean<>();
        requestBean.t = bllOn;
        // isUnit picks the payload: the enterprise-name search (answered as 5135) or the
        // customer-name search (5121). The trimmed key is sent even when it is empty.
        requestBean.Data = isUnit() ? bllOn.searchBillEnterpriseName(key) : bllOn.searchBillCustomerName(key);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String requestCode) {
        // The base class handles the reply first, then this screen filters by request code.
        super.onHttpSuccess(result, requestCode);
        // Both codes are handled the same way, because ChargeSelectCustomerE holds the customer
        // fields and the unit fields alike.
        if ("5121".equals(requestCode) || "5135".equals(requestCode)) {
            lstCustomer.clear();
            // A null Record leaves the list empty instead of keeping the previous results.
            if (result.Record != null) {
                lstCustomer.addAll(JSON.parseArray(result.Record.toString(), ChargeSelectCustomerE.class));
            }
            adapter.notifyDataSetChanged();
        }
    }
}
