/*
 * Hosts a single inspection list fragment under the title "查验" and passes it the schedule id from
 * the launching intent in its arguments. initView builds a three-tab bottom bar and hides it.
 * initData reads the type and adds the fragment only for types 1 and 2. initListener wires the
 * back button and tab switching.
 */
package com.brirador.wygljava.activity.undertake;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.views.basic_views.NavigationBottomBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 承接查验-查验页面
 */

public class UndertakeInspectionListActivity extends BaseActionBarActivity {
    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;
    private NavigationBottomBar bottomBar;
    private FrameLayout content;
    private FragmentTransaction fragmentTransaction;
    private Fragment nowFragment;
    private List<Fragment> lstFragment;
    private FragmentManager fragment;
    /**
     * Intent key for the list type; callers pass 1 or 2, and it defaults to 1 when missing.
     */
    public static final String EXTRA_TYPE = "TYPE";
    private int mType = 1;
    public static final String EXTRA_SCHEDULE_ID = "extra_schedule_id";
    private int mScheduleId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_qualityrecord_main);
        this.setStatusBar(getResources().getColor(R.color.main_color), true);
        // Without the extra, mScheduleId keeps its field default of 0, which is then forwarded to
        // the fragment.
        mScheduleId = getIntent().getIntExtra(EXTRA_SCHEDULE_ID, mScheduleId);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = ((TextView) findViewById(R.id.txvTopTitle));
        content = ((FrameLayout) findViewById(R.id.content));
        bottomBar = ((NavigationBottomBar) findViewById(R.id.bottomBar));
        String[] tabStrings = {"核查", "整改","复查"};
        int[] tabImgs = new int[]{R.drawable.quality_recoed_bottom_icon_1, R.drawable.quality_retify_bottom_icon_1, R.drawable.quality_recoed_review_bottom_icon_1};
        bottomBar.setItems(this, tabStrings, "#999999", "#008bec", tabImgs,
                new int[]{R.drawable.quality_recoed_bottom_icon_2, R.drawable.quality_retify_bottom_icon_2, R.drawable.quality_recoed_review_bottom_icon_2});
        // The tabs are configured but hidden, so the single fragment fills the screen.
        bottomBar.setVisibility(View.GONE);
    }

    private void initData() {
        mType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        lstFragment = new ArrayList<Fragment>();

        UndertakeInspectionListFragment continuedInspectionFragment = new UndertakeInspectionListFragment();

        Bundle bundle = new Bundle();
        // The int is boxed to Integer and stored under the same key the activity reads,
        // EXTRA_SCHEDULE_ID.
        bundle.putSerializable(EXTRA_SCHEDULE_ID, mScheduleId);
        continuedInspectionFragment.setArguments(bundle);

        lstFragment.add(continuedInspectionFragment);

        fragment = this.getSupportFragmentManager();
        fragmentTransaction = fragment.beginTransaction();
        // Any other type commits an empty transaction, which leaves the content frame blank.
        if(mType == 1 || mType == 2){
            fragmentTransaction.add(content.getId(), lstFragment.get(0));
            txvTopTitle.setText("查验");
        }

        fragmentTransaction.commit();
    }

    private void initListener() {
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        bottomBar.setOnItemClickListener(new NavigationBottomBar.OnItemClickListener() {
            @Override
            public void onItemClick(Integer position) {
                // With only one fragment in lstFragment, only position 0 passes this check; taps
                // on the other two tabs do nothing.
                if (lstFragment != null && lstFragment.size() > position) {
                    Fragment fragment = lstFragment.get(position);
                    fragmentTransaction = UndertakeInspectionListActivity.this.fragment.beginTransaction();
                    // A fragment not yet added is added beside the current one, an added but
                    // hidden one is shown, and a visible one gets an empty commit.
                    if (!fragment.isAdded()) {
                        fragmentTransaction.hide(nowFragment);
                        fragmentTransaction.add(content.getId(), fragment);
                    } else if (!fragment.isVisible()) {
                        fragmentTransaction.hide(nowFragment);
                        fragmentTransaction.show(fragment);
                    }
                    fragmentTransaction.commit();
                    // Records the shown fragment so the next tab switch knows which one to hide.
                    nowFragment = fragment;
                    txvTopTitle.setText("查验");
                }
            }
        });
    }
}
