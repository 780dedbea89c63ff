/*
 * Shows a work order's material receive forms and lets the user delete one or apply for new
 * material from a chosen store house. Loading the forms, the store houses and the materials each
 * goes through the operate presenter, whose callbacks fill the list or open a pick dialog.
 * mWarehouse and mItems hold the pending application. mApplying records which action the next
 * onOperateSuccess answers; that success reloads the forms through initData and sets RESULT_OK for
 * the caller.
 */
package com.brirador.order.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.bean.work_order.WorkOrderBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialApplyBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialDetailBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialItemBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialReceiveBean;
import com.brirador.delegate.bean.work_order.material.WOMaterialReceiveItemBean;
import com.brirador.delegate.bean.work_order.material.WOWarehouseBean;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.XTextView;
import com.brirador.order.R;
import com.brirador.order.base.WOBaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 领料: 工单的领料单列表, 点一单可删除; 选仓库和物料后申请领料. 申请或删除后详情页返回时重新加载
 */
public class WOMaterialReceiveListActivity extends WOBaseActivity implements WOOrderOperateContract.MaterialView {

    XTextView tvStoreHouse;
    XTextView tvMaterial;

    private WorkOrderBean mOrderBean;
    private final List<WOMaterialReceiveBean> mFormList = new ArrayList<>();
    private SimpleListAdapter<WOMaterialReceiveBean> mAdapter;
    /**
     * Null until a store house is picked; the material button and submit refuse to run while it is
     * null.
     */
    private WOWarehouseBean mWarehouse;
    // 已选物料, 按物料编码, 再选一次数量加一
    private final Map<String, WOMaterialItemBean> mItems = new LinkedHashMap<>();
    // 正在申请(否则是删除)
    private boolean mApplying;

    @InjectPresenter
    private WOOrderOperatePresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wo_material_receive_list;
    }

    @Override
    protected void initView() {
        // initData reads its id straight away, so the extra must be present.
        mOrderBean = (WorkOrderBean) getIntent().getSerializableExtra("extra_work_order");
        tvStoreHouse = findViewById(R.id.tv_store_house);
        tvMaterial = findViewById(R.id.tv_material);
        ListView listView = findViewById(R.id.listView);
        mAdapter = new SimpleListAdapter<WOMaterialReceiveBean>(mContext, mFormList, R.layout.adapter_wo_material_receive_record) {
            @Override
            public void convert(ViewHolder holder, WOMaterialReceiveBean form, int position) {
                // Each form line reads as name, "x", then count; two lines give e.g. "Boltx3,
                // Nutx1".
                List<String> lines = new ArrayList<>();
                for (WOMaterialReceiveItemBean item : form.getMaterialDetail()) {
                    WOMaterialDetailBean line = item.toWOMaterialDetail();
                    lines.add(line.getMaterialName() + "x" + line.getNum());
                }
                holder.setText(R.id.tv_name, form.getFormNo() + " " + form.getStoreHouseName());
                holder.setText(R.id.tv_item_type, TextUtils.join(", ", lines));
                holder.setText(R.id.tv_count, "¥" + form.getMoney());
                holder.setText(R.id.tv_date, form.getInOutOpdate());
            }
        };
        listView.setAdapter(mAdapter);
        // A tap on a form asks for confirmation and then deletes that form by id.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            WOMaterialReceiveBean form = mFormList.get(position);
            DialogManager.getInstance().showWOConfirmDialog(mContext, "是否确定删除领料单" + form.getFormNo() + "?", "确定", "取消", (dialog, v) -> {
                dialog.dismiss();
                showLoading();
                // Set before the request so onOperateSuccess reports a delete and keeps the picked
                // materials.
                mApplying = false;
                mPresenter.onDelData(form.getId());
            });
        });
        tvStoreHouse.setOnClickListener(this::onViewClicked);
        tvMaterial.setOnClickListener(this::onViewClicked);
        findViewById(R.id.tv_submit).setOnClickListener(this::onViewClicked);
    }

    @Override
    protected void initData() {
        showLoading();
        mPresenter.getMaterialReceiveList(mOrderBean.id);
    }

    /**
     * The checks run in order. The store house button always works, every other button needs a
     * store house first, and submit also needs at least one material. A failed check shows that
     * field's hint as a toast.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_store_house) {
            showLoading();
            mPresenter.loadWareHouseList();
        } else if (mWarehouse == null) {
            ToastUtil.show(tvStoreHouse.getHint().toString());
        } else if (view.getId() == R.id.tv_material) {
            showLoading();
            mPresenter.loadMaterialList(mWarehouse.storeHouseId);
        } else if (mItems.isEmpty()) {
            ToastUtil.show(tvMaterial.getHint().toString());
        } else {
            showLoading();
            // Set before the request so the success callback clears the picked materials. The item
            // list is a copy of mItems' values, in first-picked order since it is a LinkedHashMap.
            mApplying = true;
            // 用途、领用和费用部门、业务类型、日期和备注不在此页填写
            mPresenter.applyMaterial(new WOMaterialApplyBean(mOrderBean.id, mOrderBean.servicesNo, mOrderBean.serviceTypeName,
                    "", "", "", 0, "", 0, mWarehouse.storeHouseId, mWarehouse.storeHouseName, "", ""), new ArrayList<>(mItems.values()));
        }
    }

    /**
     * Replaces the whole list; a null reply empties it rather than keeping the old forms.
     */
    @Override
    public void onLoadMaterialReceiveListSuccess(List<WOMaterialReceiveBean> forms) {
        mFormList.clear();
        if (forms != null) {
            mFormList.addAll(forms);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadWareHouseListSuccess(List<WOWarehouseBean> warehouses) {
        // A null reply opens an empty dialog instead of failing.
        DialogManager.getInstance().showListDialog(mContext, warehouses == null ? new ArrayList<>() : warehouses, R.layout.layout_dialog_list_item,
                (holder, warehouse, position, dialog) -> holder.setText(R.id.tv_name, warehouse.storeHouseName).setOnClickListener(v -> {
                    dialog.dismiss();
                    // 物料属于仓库, 换仓库后重新选
                    mWarehouse = warehouse;
                    mItems.clear();
                    tvStoreHouse.setText(warehouse.storeHouseName);
                    tvMaterial.setText("");
                }));
    }

    @Override
    public void onLoadMaterialListSuccess(List<WOMaterialDetailBean> materials) {
        DialogManager.getInstance().showListDialog(mContext, materials == null ? new ArrayList<>() : materials, R.layout.layout_dialog_list_item,
                (holder, material, position, dialog) -> holder.setText(R.id.tv_name, material.getMaterialName() + " ¥" + material.getPrice()).setOnClickListener(v -> {
                    dialog.dismiss();
                    // Looked up by material code, so repeat picks of one material share one item.
                    WOMaterialItemBean item = mItems.get(material.getMaterialCode());
                    if (item == null) {
                        item = new WOMaterialItemBean();
                        item.materialCode = material.getMaterialCode();
                        item.materialName = material.getMaterialName();
                        mItems.put(item.materialCode, item);
                    }
                    item.amount++;
                    // The label is rebuilt from every item each time, so it always shows the
                    // current counts in first-picked order.
                    List<String> lines = new ArrayList<>();
                    for (WOMaterialItemBean one : mItems.values()) {
                        lines.add(one.materialName + "x" + one.amount);
                    }
                    tvMaterial.setText(TextUtils.join(", ", lines));
                }));
    }

    @Override
    public void onOperateSuccess() {
        ToastUtil.show(mApplying ? "申请成功" : "删除成功");
        if (mApplying) {
            mItems.clear();
            tvMaterial.setText("");
        }
        // 详情页据此重新加载
        setResult(RESULT_OK);
        // Reloads the forms with loading shown, so the new or removed form appears in the list.
        initData();
    }
}
