/*
 * Lets the user pick one room part, returned on tap, or several response units, returned from the
 * title's right button. The parent's Shown observer fills the list from the local CheckHouseDb
 * when LocalManager reports offline, or through HouseModel otherwise. Shown writes beans and names
 * in the same order, so a row's position indexes mPartList or mUnitList directly. initData relies
 * on isUnit, mCheckStage and mAdapter, which initView sets, so initView has to run first.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.db.CheckHouseDb;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择功能分区 or, with extra_response_department_unit_type, 选择整改/责任单位 (several at once).
 */
public class CheckHouseSelectParamActivity extends CheckHouseSelectListActivity {

    private CheckStage mCheckStage;
    private boolean isUnit;
    /**
     * Part and unit beans in the row order of mNameList; only the list matching isUnit is filled.
     */
    private final List<RoomPartBean> mPartList = new ArrayList<>();
    private final List<ResponseDepartmentBean> mUnitList = new ArrayList<>();

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        listView = findViewById(R.id.list_view);
        mCheckStage = (CheckStage) getIntent().getSerializableExtra("extra_check_stage");
        // The mode depends only on whether the extra exists, not on its value.
        isUnit = getIntent().hasExtra("extra_response_department_unit_type");
        if (isUnit) {
            // A type of 1, which is also the default, gets the first title and any other value
            // gets the second; loadUnits reads the same extra with the same default.
            titleView.setTitle(getIntent().getIntExtra("extra_response_department_unit_type", 1) == 1 ? "选择整改单位" : "选择责任单位")
                    .setRightText("确定")
                    .setRightTextClickListener(v -> returnUnits());
            // Multiple choice makes the list keep checked positions, which returnUnits reads when
            // the right text is tapped.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_multiple_choice, mNameList);
        } else {
            titleView.setTitle("选择功能分区");
            mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mNameList);
            // Returns the single tapped part and closes; the position maps to mPartList because
            // Shown filled it in step with mNameList.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                Intent intent = new Intent();
                intent.putExtra("extra_result_room_part_bean", mPartList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            });
        }
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Both Shown paths call closeLoading, on success and on failure.
        showLoading();
        if (isUnit) {
            loadUnits();
        } else {
            loadParts();
        }
    }

    private void loadParts() {
        int houseId = getIntent().getIntExtra("extra_room_id", 0);
        Shown<RoomPartBean> parts = new Shown<RoomPartBean>(mPartList) {
            @Override
            protected String name(RoomPartBean bean) {
                return bean.positionName;
            }
        };
        // Offline, loadLocal reads the db on an io thread and hands the list to the same Shown
        // that the online call uses.
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            int batchId = getIntent().getIntExtra("extra_batch_id", 0);
            int deilverType = getIntent().getIntExtra("extra_delver_type", 0);
            loadLocal(() -> CheckHouseDb.getInstance().getRoomPartList(batchId, houseId, deilverType, mCheckStage.getStage()), parts);
            return;
        }
        new HouseModel().getRoomPartList(houseId, mCheckStage.getStage(), parts);
    }

    private void loadUnits() {
        int unitType = getIntent().getIntExtra("extra_response_department_unit_type", 1);
        // -1 marks an absent id and becomes null for both the db and the server: no extra gives
        // null, while 42 gives 42.
        int attentionId = getIntent().getIntExtra("extra_attention_id", -1);
        int houseId = getIntent().getIntExtra("extra_response_department_house_id", 0);
        // The project comes from LocalManager for the current stage, not from the intent.
        int projectId = LocalManager.getInstance().getCommunityId(mCheckStage.getStage());
        Shown<ResponseDepartmentBean> units = new Shown<ResponseDepartmentBean>(mUnitList) {
            @Override
            protected String name(ResponseDepartmentBean bean) {
                return bean.unitName;
            }
        };
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            loadLocal(() -> CheckHouseDb.getInstance().getDepartmentList(projectId, unitType, houseId, attentionId == -1 ? null : attentionId), units);
            return;
        }
        new HouseModel().getResponseDepartmentList(projectId, unitType, mCheckStage.getStage(), houseId,
                attentionId == -1 ? null : attentionId, null, units);
    }

    /**
     * Gathers the checked units in list order; SparseBooleanArray.get yields false for positions
     * never touched, so with three units and rows 0 and 2 checked the result is units 0 and 2.
     */
    private void returnUnits() {
        ArrayList<ResponseDepartmentBean> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < mUnitList.size(); i++) {
            if (checked.get(i)) {
                result.add(mUnitList.get(i));
            }
        }
        // With nothing checked it shows a toast and keeps the screen open, rather than returning
        // an empty list.
        if (result.isEmpty()) {
            ToastUtil.show("请选择单位");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_result_response_department_list", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
