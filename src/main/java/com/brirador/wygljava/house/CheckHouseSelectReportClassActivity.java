/*
 * Lists report classes as "ancestor->class" and returns the one the user taps. Online, initData
 * asks HouseModel for the part's classes and any tap returns. Offline, it loads the top classes
 * from CheckHouseDb, and tapping a class that is not a leaf reloads the same list with that
 * class's children, so the user walks down until they tap a leaf. A single Shown, mShown, serves
 * every load and keeps mClassList in row order.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.widget.ArrayAdapter;

import com.brirador.delegate.bean.check_house.ReportClassBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.db.CheckHouseDb;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择报事分类: the report classes of the chosen part, shown as "上级->分类".
 */
public class CheckHouseSelectReportClassActivity extends CheckHouseSelectListActivity {

    private final List<ReportClassBean> mClassList = new ArrayList<>();
    private final Shown<ReportClassBean> mShown = new Shown<ReportClassBean>(mClassList) {
        @Override
        protected String name(ReportClassBean bean) {
            // For example, ancestorName "A" and serviceTypename "B" give the row "A->B".
            return bean.ancestorName + "->" + bean.serviceTypename;
        }
    };

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        listView = findViewById(R.id.list_view);
        titleView.setTitle("选择报事分类");
        listView.setAdapter(mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mNameList));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ReportClassBean tapped = mClassList.get(position);
            // offline the tree is walked from its top classes down to a leaf
            if (LocalManager.getInstance().isCheckHouseOffline() && tapped.isLeaf != 1) {
                CheckStage checkStage = (CheckStage) getIntent().getSerializableExtra("extra_check_stage");
                // Children are looked up by the tapped id on the next layer, so a class on layer 1
                // loads layer 2; the new rows replace the current ones in place.
                loadLocal(() -> CheckHouseDb.getInstance().loadReportClass(checkStage.getStage(), tapped.id,
                        tapped.layerId + 1, getIntent().getIntExtra("extra_position", 0)), mShown);
                return;
            }
            // Reached online for any tap, and offline only when isLeaf is 1.
            Intent intent = new Intent();
            intent.putExtra("extra_result", tapped);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void initData() {
        CheckStage checkStage = (CheckStage) getIntent().getSerializableExtra("extra_check_stage");
        RoomBean house = (RoomBean) getIntent().getSerializableExtra("extra_house");
        int position = getIntent().getIntExtra("extra_position", 0);
        showLoading();
        if (LocalManager.getInstance().isCheckHouseOffline()) {
            loadLocal(() -> CheckHouseDb.getInstance().loadReportClassRootClass(checkStage.getStage(), position, house.deilverType), mShown);
            return;
        }
        // Online there is no layout image or layer filter, so both are passed as null.
        new HouseModel().getTargetListByBatchId(checkStage.getStage(), position, house.houseId, null, null, mShown);
    }
}
