/*
 * Lists the doors returned by BleDoorLock.pairedDoors with their name and address. Tapping one
 * opens BleOpenDoorActivity with that door's name and address as extras. The layout's tv_empty
 * view is shown while the list is empty.
 */
package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.stub.bledoor.BleDoorLock;
import com.brirador.wygljava.R;

import java.util.List;

/**
 * 蓝牙开门 (菜单 7717): 附近可开的门禁; 点一项进入开门.
 */
public class BleDoorListActivity extends BaseActivity {
    CommonTitleView titleView;
    ListView lvDoor;

    private List<BleDoorLock.Door> mDoors;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_door_list;
    }

    @Override
    protected void initView() {
        titleView.setTitle("蓝牙开门");
        lvDoor.setEmptyView(findViewById(R.id.tv_empty));
    }

    @Override
    protected void initData() {
        // The same list backs the adapter and onItemClick, so a list position indexes straight
        // into mDoors.
        mDoors = BleDoorLock.pairedDoors();
        lvDoor.setAdapter(new SimpleListAdapter<BleDoorLock.Door>(mContext, mDoors, R.layout.item_ble_door) {
            @Override
            protected void convert(ViewHolder holder, BleDoorLock.Door door, int position) {
                holder.setText(R.id.tv_door_name, door.name);
                holder.setText(R.id.tv_door_address, door.address);
            }
        });
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, BleOpenDoorActivity.class);
        // BleOpenDoorActivity uses the name as its title and the address to open the lock.
        intent.putExtra(BleOpenDoorActivity.EXTRA_DOOR_NAME, mDoors.get(position).name);
        intent.putExtra(BleOpenDoorActivity.EXTRA_DOOR_ADDRESS, mDoors.get(position).address);
        startActivity(intent);
    }
}
