/*
 * Shows one door, titled with the name extra. When onViewClicked runs it tries to open the door by
 * the address extra, then shows either success or the failure reason.
 */
package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.WaterWaveView;
import com.brirador.stub.bledoor.BleDoorLock;
import com.brirador.wygljava.R;

/**
 * 开一个门禁: 点水波开门, 图标与文字显示结果.
 */
public class BleOpenDoorActivity extends BaseActivity {
    /**
     * Both keys are filled by BleDoorListActivity.
     */
    public static final String EXTRA_DOOR_NAME = "extra_door_name";
    public static final String EXTRA_DOOR_ADDRESS = "extra_door_address";

    CommonTitleView titleView;
    WaterWaveView wvOpenDoor;
    ImageView ivOpenDoor;
    TextView tvOpenDoor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_open_door;
    }

    @Override
    protected void initView() {
        titleView.setTitle(getIntent().getStringExtra(EXTRA_DOOR_NAME));
    }

    @Override
    protected void initData() {
    }

    public void onViewClicked() {
        // The waiting text is shown first and replaced by whichever callback answers; a failure
        // appends the given reason.
        tvOpenDoor.setText("开门中...");
        BleDoorLock.open(getIntent().getStringExtra(EXTRA_DOOR_ADDRESS), new BleDoorLock.OpenCallback() {
            @Override
            public void onOpened() {
                ivOpenDoor.setImageResource(R.drawable.module_door_open);
                tvOpenDoor.setText("开门成功");
            }

            @Override
            public void onFailed(String reason) {
                ivOpenDoor.setImageResource(R.drawable.module_door_failed);
                tvOpenDoor.setText("开门失败: " + reason);
            }
        });
    }
}
