/*
 * Lists return bills on top of WarehouseBillListActivity. This class maps the audit filter to an
 * int status, shows the bill type and the returner, and builds each page request with a page size
 * of 20.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.ReturnGoodsApplyBean;
import com.brirador.wygljava.agent.util.DataUtils;

/**
 * 物料退货单列表: 底部切换未审核 / 已审核, 按单号搜索, 右侧抽屉按日期、退货人筛选; 新增或点开一张单到
 * ReturnGoodsApplyAddActivity.
 */
public class ReturnGoodsApplyActivity extends WarehouseBillListActivity<ReturnGoodsApplyBean> {

    TextView tvUser;
    LinearLayout llLayout1;
    TextView tvTime;

    /**
     * 1 means 未审核, 2 已审核 and 0 both; it starts at 1 for the tab selected at start.
     */
    private int checkStatus = 1;

    public ReturnGoodsApplyActivity() {
        super("6000450", ReturnGoodsApplyBean.class, ReturnGoodsApplyAddActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle("退货");
        selectTab(tvUnVerify);
    }

    @Override
    protected void bindItem(ViewHolder holder, ReturnGoodsApplyBean data) {
        holder.setText(R.id.tv_left1, data.BillNo);
        holder.setText(R.id.tv_mid_1, data.IsCheck == 1 ? "已审核" : "未审核");
        holder.setText(R.id.tv_right1, DataUtils.getDateTimeFormatShort(data.ReturnDate));
        // BillType 1 is shown as an out-store return; any other value shows as an in-store return.
        holder.setText(R.id.tv_left2, data.BillType == 1 ? "出库退货单" : "入库退货单");
        // Return bills show no amount, so the right column is set empty.
        holder.setText(R.id.tv_right2, "");
        holder.setText(R.id.tv_left3, (data.FistMaterialName != null ? data.FistMaterialName : "") + "等" + data.TotalMaterialNum + "项");
        holder.setText(R.id.tv_right3, "退货人:" + data.UserName);
    }

    @Override
    protected void putBillId(Intent intent, ReturnGoodsApplyBean data) {
        // ID is narrowed to int for the edit screen's "BillID" extra.
        intent.putExtra("BillID", (int) data.ID);
    }

    @Override
    protected void setCheckFilter(Boolean verified) {
        // For example, the 已审核 tab passes true, giving 2; ticking both drawer boxes passes null,
        // giving 0.
        checkStatus = verified == null ? 0 : verified ? 2 : 1;
    }

    @Override
    protected Object getListData(BWarehouseAbout t, String billNo, String beginDate, String endDate, String user, int pageIndex) {
        return t.getReturnGoodsListData(0, billNo, checkStatus, 0, beginDate, endDate, user, "", pageIndex, 20);
    }
}
