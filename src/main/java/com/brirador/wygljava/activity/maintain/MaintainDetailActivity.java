/*
 * Shows one maintenance plan, passed in the intent, across three swipeable pages: basic
 * information, checked items and materials. Each page is plain text built once in onCreate from
 * the plan's fields and shown in a scrolling TextView, with tabs tied to the pager. A reason area
 * is shown for plans finished abnormally, and a completion area for plans not yet done. Tapping
 * outside the back button opens EquipMaintainPlanDetail for the plan.
 */
package com.brirador.wygljava.activity.maintain;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.equip.EquipMaintainPlanDetail;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.util.DataUtils;

/**
 * 保养计划详情: 基本信息、保养项、物料三页; 异常完成的显示原因; 未完成的可去 EquipMaintainPlanDetail 执行.
 */
public class MaintainDetailActivity extends BaseActivity {
    /**
     * The plan must be passed under this key as a Serializable MaintainPlanE; MaintainListActivity
     * and the history screen both send it.
     */
    public static final String EXTRA_PLAN = "extra_plan";

    /**
     * These views are assigned by ButterKnife.bind below, and the layout supplies them.
     */
    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView ivReasonType;
    TextView tvReason;
    LinearLayout llReason;
    LinearLayout llComplete;

    private MaintainPlanE mPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_detail);
        ButterKnife.bind(this);
        // With no plan extra, mPlan is null and the next line throws.
        mPlan = (MaintainPlanE) getIntent().getSerializableExtra(EXTRA_PLAN);
        ((TextView) findViewById(R.id.txvTopTitle)).setText(mPlan.EquipName);
        StringBuilder items = new StringBuilder();
        if (mPlan.ItemList != null) {
            for (MaintainPlanItemE item : mPlan.ItemList) {
                // IsChecked 2 shows normal, 1 shows fault, and any other value shows not checked.
                // Each item is on its own line.
                items.append(item.ItemName).append("  ").append(item.IsChecked == 2 ? "正常" : item.IsChecked == 1 ? "故障" : "未检").append('\n');
            }
        }
        StringBuilder materials = new StringBuilder();
        if (mPlan.MaterialList != null) {
            for (MaintainPlanMaterialE material : mPlan.MaterialList) {
                // For example, a material named Oil with amount 3 becomes the line "Oil  ×3".
                materials.append(material.MaterialName).append("  ×").append(material.MaterialAmount).append('\n');
            }
        }
        final String[] titles = {"基本信息", "保养项", "物料"};
        // Only MaintainContent is replaced by an empty string when null; the other fields are
        // joined as they are.
        final String[] pages = {"设备编号: " + mPlan.EquipCode + "\n设备位置: " + mPlan.Location + "\n保养类型: " + mPlan.TypeName
                + "\n计划日期: " + DataUtils.getDateTimeFormatShort(mPlan.BeginDate) + "\n负责人: " + mPlan.ChargeUserName
                + "\n维护记录: " + (mPlan.MaintainContent == null ? "" : mPlan.MaintainContent), items.toString(), materials.toString()};
        // The pages array is fixed before the adapter exists, so getCount and getPageTitle always
        // match the three tabs.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so checking identity is enough to
                // match a view to its object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView text = new TextView(container.getContext());
                text.setPadding(32, 32, 32, 32);
                text.setText(pages[position]);
                ScrollView page = new ScrollView(container.getContext());
                page.addView(text);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager calls this for pages it drops, and removing the view keeps the
                // container from keeping stale pages.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // The tabs take their labels from getPageTitle, so titles and pages must keep the same
        // order.
        tabLayout.setupWithViewPager(viewPager);
        // FinishStatus "2" marks an abnormal finish, and only then is the reason row shown.
        boolean abnormal = "2".equals(mPlan.FinishStatus);
        llReason.setVisibility(abnormal ? View.VISIBLE : View.GONE);
        tvReason.setText(mPlan.UnusualFinishReason);
        // Status "2" counts as completed and hides the completion area; every other status shows
        // it.
        llComplete.setVisibility("2".equals(mPlan.Status) ? View.GONE : View.VISIBLE);
    }

    /**
     * The back view closes the screen. Any other clicked view opens the execution page with the
     * plan ID and IsCanCheck set to true.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.lnlTopBack) {
            finish();
            return;
        }
        // 两种完成都在执行页面里选择
        startActivity(new Intent(mContext, EquipMaintainPlanDetail.class).putExtra("ID", mPlan.ID).putExtra("IsCanCheck", true));
    }
}
