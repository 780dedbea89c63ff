/*
 * Lists the report copies sent to the current user together with their read state. copies is the
 * one list shared by the adapter, the click handler and load. load replaces its contents with the
 * server result and shows the empty hint when nothing came back. For an unread copy, open first
 * marks it read and only then opens ServiceDetail read-only for a result; an already-read copy
 * opens directly. When that screen returns, onActivityResult reloads the list so the new read
 * state shows.
 */
package com.brirador.wygljava.mvpmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;
import com.brirador.wygljava.mvpmodule.bean.ServiceCopyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务抄送: 抄送给本人的报事单 (602028), 已读未读; 点开未读的先设为已读 (602027), 再只读打开其报事详情, 返回后重新读取.
 */
public class ServiceCopyActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to trigger a reload after the detail screen
     * closes.
     */
    private static final int REQUEST_DETAIL = 1;
    /**
     * The adapter is built on this same list instance. load changes it in place and then notifies,
     * so it must not be reassigned.
     */
    private final List<ServiceCopyBean> copies = new ArrayList<ServiceCopyBean>();
    private SimpleListAdapter<ServiceCopyBean> adapter;
    /**
     * Empty hint, visible while copies is empty.
     */
    private TextView txvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("服务抄送");
        txvEmpty = new TextView(this);
        txvEmpty.setText("没有抄送给您的报事");
        // The hint is visible from the start and is hidden by the first successful load that
        // returns rows.
        txvEmpty.setPadding(40, 40, 40, 40);
        root.addView(txvEmpty);
        ListView listView = new ListView(this);
        adapter = new SimpleListAdapter<ServiceCopyBean>(this, copies, android.R.layout.simple_list_item_2) {
            @Override
            public void convert(ViewHolder holder, ServiceCopyBean e, int position) {
                holder.setText(android.R.id.text1, e.Title);
                // IsRead equal to 1 shows 已读, and any other value shows 未读. For example, IsRead 0
                // gives "未读  " followed by the sender and the reason.
                holder.setText(android.R.id.text2, (e.IsRead == 1 ? "已读  " : "未读  ") + e.SendUserName + ": " + e.Reason);
            }
        };
        listView.setAdapter(adapter);
        // The ListView has no header rows, so the click position indexes copies directly.
        listView.setOnItemClickListener((parent, view, position, id) -> open(copies.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        load();
    }

    private void load() {
        // The loading message stays up until onFinish dismisses it.
        showLoadingMessage();
        ApiCodeRetrofit.getInstance().getServiceCopyList(LocalStoreSingleton.getInstance().getUserId())
                .compose(RxHelper.<List<ServiceCopyBean>>transformer())
                .subscribe(new HttpObserver<List<ServiceCopyBean>>() {
                    @Override
                    public void onSuccess(List<ServiceCopyBean> data) {
                        // Clearing before adding keeps a reload from duplicating rows.
                        copies.clear();
                        if (data != null) {
                            copies.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                        txvEmpty.setVisibility(copies.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        dialogDismiss();
                    }
                });
    }

    private void open(ServiceCopyBean copy) {
        // The detail screen gets the copy's ServicesID and extra_can_operate set to false, so it
        // opens read-only.
        Intent detail = new Intent(this, ServiceDetail.class).putExtra("ServiceID", copy.ServicesID).putExtra("extra_can_operate", false);
        // A copy already read skips the mark-read request.
        if (copy.IsRead == 1) {
            startActivityForResult(detail, REQUEST_DETAIL);
            return;
        }
        ApiCodeRetrofit.getInstance().updateServiceCopyRead(copy.ID).compose(RxHelper.<Object>transformer())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The detail screen opens only after the server accepts the read mark. On
                        // failure the user sees a toast and stays on the list.
                        startActivityForResult(detail, REQUEST_DETAIL);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens for this request code whatever the result code is.
        if (requestCode == REQUEST_DETAIL) {
            load();
        }
    }
}
