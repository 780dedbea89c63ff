/*
 * Stand-in for the Bluetooth door locks (a device, not rebuilt): the locks within reach are the
 * Bluetooth devices this phone is paired with; opening one succeeds while Bluetooth is on and the
 * lock is among them, and is refused otherwise with the reason.
 */
package com.brirador.stub.bledoor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class BleDoorLock {

    /** One lock: its name and Bluetooth address. */
    public static class Door {
        public final String name;
        public final String address;

        public Door(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }

    /** The result of one opening. */
    public interface OpenCallback {
        void onOpened();

        void onFailed(String reason);
    }

    /** The paired locks, in the adapter's order; empty while Bluetooth is off or missing. */
    public static List<Door> pairedDoors() {
        List<Door> doors = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return doors;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            doors.add(new Door(device.getName() == null ? device.getAddress() : device.getName(), device.getAddress()));
        }
        return doors;
    }

    public static void open(String address, OpenCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onFailed("请打开蓝牙");
            return;
        }
        for (Door door : pairedDoors()) {
            if (door.address.equals(address)) {
                callback.onOpened();
                return;
            }
        }
        callback.onFailed("门禁不在附近");
    }
}
