package com.brirador.wygljava.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.mvpmodule.ui.CommonModel;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 旧版接口 (HttpTask) 界面的基类: 加载提示, 吐司, 确认框 (OnDialogListener) 与请求回调沿用
 * BaseActionBarActivity; 另有注销, 操作结果提示与公共请求模型.
 */
public class BaseActivity extends BaseActionBarActivity {
    private CommonModel mModel;

    /**
     * 注销: 通知服务器 (接口 2, 旧版服务器才发) 并清除本机登录信息. 是否先确认由调用的界面决定.
     */
    public static void logout(boolean showConfirm, HttpTask httpTask) {
        if (LocalStoreSingleton.V10_SERVER_URL.isEmpty() && httpTask != null) {
            BaseRequestBean<BBase> request = new BaseRequestBean<BBase>();
            request.t = new BBase();
            request.t.APICode = "2";
            HashMap<String, String> data = request.t.getReqData();
            data.put("UserID", String.valueOf(LocalStoreSingleton.getInstance().getUserId()));
            request.Data = data;
            httpTask.doRequest(request, false);
        }
        LocalStoreSingleton.getInstance().logout();
    }

    public void showOpSucc(String message) {
        dialogDismiss();
        toastShow(message, Toast.LENGTH_SHORT);
    }

    public void showOpErr(ReturnCodeE rc) {
        dialogDismiss();
        toastShow("操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT);
    }

    /** A vertical page built in code: its first child is mTitleBar, with the back button and this title. */
    protected LinearLayout createTitledRoot(String title) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new HomeTitleBar(this);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle(title);
        root.addView(mTitleBar);
        return root;
    }

    /**
     * A titled page whose one list of names fills the rest of it; a tapped row goes to onPick. The
     * returned adapter takes the names.
     */
    protected ArrayAdapter<String> createTitledList(String title, AdapterView.OnItemClickListener onPick) {
        LinearLayout root = createTitledRoot(title);
        ListView listView = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onPick);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        return adapter;
    }

    public CommonModel getModel() {
        if (mModel == null) {
            mModel = new CommonModel();
        }
        return mModel;
    }
}
