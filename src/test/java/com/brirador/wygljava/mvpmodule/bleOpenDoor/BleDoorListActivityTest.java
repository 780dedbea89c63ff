/*
 * Tests the Bluetooth door list and the door-opening screen on Robolectric's shadow Bluetooth
 * adapter. Setup pairs one device named 1栋大堂门 with the phone before each test. The test opens the
 * module, taps that door in the list, and presses the open button. It then empties the paired set
 * and presses again to see the refusal text.
 */
package com.brirador.wygljava.mvpmodule.bleOpenDoor;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The door locks paired with the phone are listed; one is opened, and a lock gone out of reach is refused. */
@RunWith(RobolectricTestRunner.class)
public class BleDoorListActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Kept so the test can change the paired devices after setup, which makes a door go out of
     * reach.
     */
    private BluetoothAdapter adapter;

    @Before
    public void pairTheLobbyDoor() {
        // Granted first because reading paired devices and their names needs BLUETOOTH_CONNECT on
        // recent Android versions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice lobby = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(lobby).setName("1栋大堂门");
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must be enabled and hold the paired lobby door before the list screen reads
        // it.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(lobby));
    }

    @Test
    public void aPairedDoorIsOpened() throws Exception {
        BleOpenDoorActivity door = open();
        Screens.click(door.findViewById(R.id.wv_open_door));
        // The result text is checked right after the tap, so opening is expected to finish within
        // the click.
        assertEquals("开门成功", ((TextView) door.findViewById(R.id.tv_open_door)).getText().toString());

        // With no paired devices left, the same door counts as not nearby and the next tap must
        // fail.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        Screens.click(door.findViewById(R.id.wv_open_door));
        assertEquals("开门失败: 门禁不在附近", ((TextView) door.findViewById(R.id.tv_open_door)).getText().toString());
    }

    private BleOpenDoorActivity open() throws Exception {
        // Opens module 7717 titled 蓝牙开门 from the staff screen, landing on the door list.
        BleDoorListActivity list = Staff.openModule(server.get(), "7717", "蓝牙开门", BleDoorListActivity.class);
        Screens.clickItem((ListView) list.findViewById(R.id.lv_door), R.id.tv_door_name, "1栋大堂门");
        // The open screen is the activity that the list started when the door row was tapped.
        return Shell.started(list, BleOpenDoorActivity.class);
    }
}
