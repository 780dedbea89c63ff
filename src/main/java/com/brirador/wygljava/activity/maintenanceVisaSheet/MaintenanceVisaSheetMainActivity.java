/*
 * Entry screen for maintenance visa sheets. It lists the four transaction states as plain rows,
 * and tapping a row opens MaintenanceVisaSheetListActivity with that state's key in the "TYPE"
 * extra.
 */
package com.brirador.wygljava.activity.maintenanceVisaSheet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;

/**
 * 维保修签证单首页: 按事务状态进入签证单列表 (列表以 "TYPE" 预选该状态).
 */
public class MaintenanceVisaSheetMainActivity extends BaseActivity {
    /**
     * Matched to STATE_NAMES by index, so both arrays must keep the same order and length; tapping
     * row 1 (待回访) sends TYPE "7".
     */
    private static final String[] STATE_KEYS = {"2", "7", "3", "4"};
    private static final String[] STATE_NAMES = {"处理中", "待回访", "已完成", "已作废"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_maintenance_visasheet_main);
        ((TextView) findViewById(R.id.txvTopTitle)).setText("维保修签证单");
        findViewById(R.id.lnlTopBack).setOnClickListener(v -> finish());
        ListView states = findViewById(R.id.lsvState);
        states.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, STATE_NAMES));
        states.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, MaintenanceVisaSheetListActivity.class).putExtra("TYPE", STATE_KEYS[position])));
    }
}
