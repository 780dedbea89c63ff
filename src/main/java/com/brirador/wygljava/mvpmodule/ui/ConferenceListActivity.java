/*
 * Lists the current user's meetings in two tabs, not attended and attended. Pulling down reloads
 * page 1 and pulling up fetches the next page. The checked tab's index, 0 or 1, is sent as the
 * isAttend parameter, so the tab order in onCreate is part of the request. In load, the success
 * handler drops answers for a tab that is no longer checked, clears the adapter for page 1,
 * appends the rows and records the page in mPageNum. Tapping a row opens ConferenceDetailActivity
 * for that meeting.
 */
package com.brirador.wygljava.mvpmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.http.observer.RxHelper;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.http.ApiCodeRetrofit;
import com.brirador.wygljava.mvpmodule.bean.ConferenceListBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 会议中心: 当前用户的会议 (OA_MEETING_getMeetingAttendInfo), 未参加 / 已参加 两页, 上拉取下一页;
 * 点一行打开会议详情.
 */
public class ConferenceListActivity extends BaseActivity {
    private RadioGroup mTabs;
    private PullToRefreshListView mListView;
    private ArrayAdapter<ConferenceListBean> mAdapter;
    /**
     * Last page loaded successfully, and the base for the next pull-up. For example, after pages 1
     * and 2 have loaded, pull-up requests page 3, and pull-down brings it back to 1 once that load
     * succeeds.
     */
    private int mPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = createTitledRoot("会议中心");
        mTabs = new RadioGroup(this);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        // The array order fixes the isAttend value: the first tab sends 0 and the second sends 1.
        for (String tab : new String[]{"未参加", "已参加"}) {
            RadioButton button = new RadioButton(this);
            button.setText(tab);
            // Width 0 with weight 1 splits the row equally between the two tabs.
            mTabs.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(mTabs);
        // The adapter is built on simple_list_item_2 with text1 as its text field. getView then
        // overwrites text1 with the name and fills text2 with the time range and address.
        mAdapter = new ArrayAdapter<ConferenceListBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ConferenceListBean conference = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(conference.name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(conference.startTime + " ~ " + conference.endTime + "  " + conference.address);
                return row;
            }
        };
        mListView = new PullToRefreshListView(this);
        // BOTH turns on pull-down and pull-up, which map to the two callbacks of
        // OnRefreshListener2 below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(mPageNum + 1);
            }
        });
        // 列表带一个下拉头, 行号从 1 起
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ConferenceDetailActivity.class);
            // ConferenceDetailActivity reads this value with getIntExtra under the same meetingId
            // key.
            intent.putExtra("meetingId", mAdapter.getItem(position - 1).id);
            startActivity(intent);
        });
        // Height 0 with weight 1 gives the list all the space left below the tabs.
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The listener must be set before the check call below, because that check is what fires
        // the first load(1). Swapping the two lines would leave the list empty until the user
        // switches tabs.
        mTabs.setOnCheckedChangeListener((group, checkedId) -> load(1));
        // RadioGroup gives each child added without an id a generated one, so the first button has
        // an id to check here.
        mTabs.check(mTabs.getChildAt(0).getId());
    }

    private void load(final int pageNum) {
        // Maps the checked button id back to its child index. For example, with the second tab
        // checked, isAttend is 1.
        int isAttend = mTabs.indexOfChild(mTabs.findViewById(mTabs.getCheckedRadioButtonId()));
        ApiCodeRetrofit.getInstance().getConferenceList(LocalStoreSingleton.getInstance().getUserId(), isAttend, pageNum)
                .compose(RxHelper.<List<ConferenceListBean>>transformer())
                .subscribe(new HttpObserver<List<ConferenceListBean>>() {
                    @Override
                    public void onSuccess(List<ConferenceListBean> data) {
                        // If the user switched tabs while this request was in flight, the answer
                        // belongs to the other tab and is dropped. This keeps the two tabs' rows
                        // from mixing in the list.
                        if (mTabs.indexOfChild(mTabs.findViewById(mTabs.getCheckedRadioButtonId())) != isAttend) {
                            return;
                        }
                        // Page 1 replaces the list, while later pages are appended to it.
                        if (pageNum == 1) {
                            mAdapter.clear();
                        }
                        if (data != null) {
                            mAdapter.addAll(data);
                        }
                        // mPageNum advances only after a successful answer. A failed pull-up
                        // therefore asks for the same page again next time.
                        mPageNum = pageNum;
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        toastShow(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        // Ends the pull-to-refresh indicator once the request has finished.
                        mListView.onRefreshComplete();
                    }
                });
    }
}
