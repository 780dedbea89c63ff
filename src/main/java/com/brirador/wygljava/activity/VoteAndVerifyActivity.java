/*
 * Sends the entered code, with the current precinct and user ids, through the inherited mHttpTask
 * under the VOTE_verify API code; the reply with that flag is shown in a dialog and the input is
 * cleared. Views are bound with ButterKnife in onCreate and unbound in onDestroy.
 */
package com.brirador.wygljava.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.HashMap;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 投票核验 (菜单 7708): 输入业主出示的投票核验码, 交服务器核验, 结果以提示框显示.
 */
public class VoteAndVerifyActivity extends BaseActivity {
    // 核验投票码的接口
    private static final String CODE_VERIFY = "VOTE_verify";

    /**
     * Package-visible, as ButterKnife needs for fields it assigns; usable only after bind in
     * onCreate.
     */
    HomeTitleBar titleBar;
    EditText etContent;
    TextView tvSubmit;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_and_verify);
        // bind follows setContentView, since the views must already be in the layout; titleBar is
        // used right after.
        mUnbinder = ButterKnife.bind(this);
        titleBar.setCenterTitle("投票核验");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
    }

    public void onViewClicked() {
        // trim makes a code of only spaces count as empty.
        String code = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toastShow("请输入核验码", Toast.LENGTH_SHORT);
            return;
        }
        showLoadingMessage();
        BaseRequestBean<BBase> request = new BaseRequestBean<BBase>();
        request.t = new BBase();
        request.t.APICode = CODE_VERIFY;
        HashMap<String, String> data = request.t.getReqData();
        data.put("VerifyCode", code);
        data.put("PrecinctID", String.valueOf(LocalStoreSingleton.getInstance().getPrecinctID()));
        data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
        request.Data = data;
        mHttpTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String flag) {
        super.onHttpSuccess(result, flag);
        if (CODE_VERIFY.equals(flag)) {
            List<JSONObject> record = result.Record;
            // No records gives 核验失败; otherwise the first record's Summary, which is null if the
            // key is absent.
            String msg = record == null || record.isEmpty() ? "核验失败" : record.get(0).getString("Summary");
            showConfirmDialog("核验结果", msg, "确定", null, false, null);
            // Cleared after every verify reply, whatever the result.
            etContent.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }
}
