/*
 * Shows the signed-in user's saved, unsubmitted process drafts as a two-line list of title and
 * creation date, fetched once in onCreate. The HTTP result is appended to mDrafts, which is the
 * same list the adapter reads, so the adapter only needs notifyDataSetChanged afterwards. Tapping
 * a row opens its Url in WebViewActivity, with the draft title as the page title.
 */
package com.brirador.wygljava.activity.matter;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.entity.matter.DraftBoxBean;
import com.brirador.wygljava.http.ApiCodeRetrofit;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程草稿箱: 本人保存未提交的流程 (2554, 一页取全), 点一条在网页中续填.
 */
public class ProcessDraftBoxActivity extends BaseActivity {
    /**
     * Backing list handed to the adapter; both the rows and the click positions index into it
     * directly, so it should only change together with a notify call.
     */
    private final List<DraftBoxBean> mDrafts = new ArrayList<DraftBoxBean>();
    private SimpleListAdapter<DraftBoxBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("流程草稿箱");
        ListView listView = new ListView(this);
        mAdapter = new SimpleListAdapter<DraftBoxBean>(this, mDrafts, android.R.layout.simple_list_item_2) {
            @Override
            protected void convert(ViewHolder holder, DraftBoxBean data, int position) {
                holder.setText(android.R.id.text1, data.Title);
                holder.setText(android.R.id.text2, data.CreateDate);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                WebViewActivity.gotoWeb(mContext, mDrafts.get(position).Title, mDrafts.get(position).Url));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The loading dialog opened here is closed by dialogDismiss in onFinish.
        showLoadingMessage();
        // page 0 of 999 rows asks for all drafts at once
        ApiCodeRetrofit.getInstance().loadProcessDraftBoxList(0, 999)
                .compose(RxHelper.<List<DraftBoxBean>>transformer())
                .subscribe(new HttpObserver<List<DraftBoxBean>>() {
                    @Override
                    public void onSuccess(List<DraftBoxBean> data) {
                        // A null body leaves the list empty, and the adapter is still notified so
                        // the empty list is drawn.
                        if (data != null) {
                            mDrafts.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        // A failure only shows the exception message; nothing is retried and the
                        // list stays empty.
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        dialogDismiss();
                    }
                });
    }
}
