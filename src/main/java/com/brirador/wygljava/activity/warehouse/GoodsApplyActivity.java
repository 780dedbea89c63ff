/*
 * Lists material requisition bills for one warehouse on top of WarehouseBillListActivity, which
 * owns the list, paging and filters. This class encodes the audit filter as a string and builds
 * the request for each page. The warehouse comes from a numeric "storeHouseId" extra when present,
 * else from LocalStoreSingleton.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;

import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.GoodsApplyBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

/**
 * 物料申领单列表: 底部切换未审核 / 已审核, 按单号搜索, 右侧抽屉按日期、申领人筛选; 新增或点开一张单到
 * GoodsApplyAddActivity. 仓库取自 "storeHouseId" (消息, 推送), 否则为当前选择的仓库.
 */
public class GoodsApplyActivity extends WarehouseBillListActivity<GoodsApplyBean> {

    /**
     * Fixed once in onCreate and sent with every page request.
     */
    private long storeHouseID;
    /**
     * "0" means 未审核, "1" 已审核 and "" both; it starts at "0" to match the tab selected at start.
     */
    private String isCheck = "0";

    public GoodsApplyActivity() {
        super("6000330", GoodsApplyBean.class, GoodsApplyAddActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object storeHouseId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("storeHouseId");
        // storeHouseID must be set before selectTab below, because selectTab loads page 1 through
        // getListData. A missing extra or a non-Number value such as a String falls back to the
        // stored warehouse.
        storeHouseID = storeHouseId instanceof Number ? ((Number) storeHouseId).longValue() : LocalStoreSingleton.getInstance().getWarehouseID();
        titleView.setTitle(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "申领");
        selectTab(tvUnVerify);
    }

    @Override
    protected void bindItem(ViewHolder holder, GoodsApplyBean data) {
        holder.setText(R.id.tv_left1, data.BillNo);
        holder.setText(R.id.tv_mid_1, "1".equals(data.IsCheck) ? "已审核" : "未审核");
        holder.setText(R.id.tv_right1, DataUtils.getDateTimeFormatShort(data.InOutOpdate));
        holder.setText(R.id.tv_left2, data.MaterialApplyClassifyName);
        // When the authority id is "1" the total is masked as ￥***.
        holder.setText(R.id.tv_right2, "1".equals(LocalStoreSingleton.getInstance().getAuthorityControlID()) ? "￥***" : "￥" + data.TotalBalance);
        // For example, a first material "螺丝" with 3 items shows "螺丝等3项"; a null name shows "等3项".
        holder.setText(R.id.tv_left3, (data.FistMaterialName != null ? data.FistMaterialName : "") + "等" + data.TotalMaterialNum + "项");
        holder.setText(R.id.tv_right3, "申领人:" + data.DrawUName);
    }

    @Override
    protected void putBillId(Intent intent, GoodsApplyBean data) {
        intent.putExtra("BillID", data.ID);
    }

    @Override
    protected void setCheckFilter(Boolean verified) {
        // true gives "1", false gives "0" and null gives "".
        isCheck = verified == null ? "" : verified ? "1" : "0";
    }

    @Override
    protected Object getListData(BWarehouseAbout t, String billNo, String beginDate, String endDate, String user, int pageIndex) {
        // Page size is 20; pageIndex comes from the base class's paging.
        return t.getOutStoreBillList(storeHouseID, billNo, 0L, 0L, 0L, isCheck, beginDate, endDate, user, 0L, 1L, pageIndex, 20, 0L);
    }
}
