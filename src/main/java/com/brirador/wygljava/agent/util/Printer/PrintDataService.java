/*
 * Sends ESC/POS commands and GBK text to a paired Bluetooth printer, and offers static helpers
 * that pad text into 32-column rows. Every send goes through write, which connects on demand to
 * the first paired imaging device that accepts an RFCOMM socket. A write error drops the
 * connection, so the next call reconnects. The socket and stream are shared and guarded by the
 * instance lock.
 */
package com.brirador.wygljava.agent.util.Printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 蓝牙热敏打印机 (ESC/POS, 每行32列): 连接已配对的打印机, 文本按 GBK 发送
 */
public class PrintDataService {

    /** 串口服务 SPP */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Row width in columns for the padding helpers; column widths are measured with
     * WoyouBytesUtils.getBytesLength.
     */
    private static final int LINE_WIDTH = 32;

    public static final byte[] RESET = {0x1B, 0x40};
    public static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0x00};
    public static final byte[] ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public static final byte[] DOUBLE_HEIGHT_WIDTH = {0x1D, 0x21, 0x11};

    private BluetoothSocket socket;
    private OutputStream outputStream;

    /**
     * 连接第一台已配对的打印机 (设备类型为成像设备), 已连接时直接返回
     */
    private synchronized boolean connect() {
        // A non-null stream marks an open connection, which is reused.
        if (outputStream != null) {
            return true;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Missing or disabled Bluetooth fails without trying any device.
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            // Devices with no class or another major class are skipped. After a failed connect the
            // loop goes on to the next imaging device.
            if (bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                try {
                    // socket.connect blocks until it succeeds or fails, and the caller holds the
                    // instance lock the whole time.
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    outputStream = socket.getOutputStream();
                    return true;
                } catch (IOException e) {
                    disconnect();
                }
            }
        }
        return false;
    }

    /**
     * 发送指令
     */
    public boolean selectCommand(byte[] command) {
        return write(command);
    }

    /**
     * 发送文本, 未连接打印机时返回 false
     */
    public boolean send(String text) {
        try {
            // The text encoding is fixed to GBK. An unsupported charset returns false, the same as
            // a failed write.
            return write(text.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * 发送位图指令
     */
    public boolean sendpic(byte[] picture) {
        return write(picture);
    }

    private synchronized boolean write(byte[] data) {
        if (!connect()) {
            return false;
        }
        try {
            outputStream.write(data);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            // The connection is dropped on error, so the next write reconnects instead of reusing
            // a broken stream.
            disconnect();
            return false;
        }
    }

    public synchronized void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fields are cleared even if close throws, so connect always starts fresh.
        socket = null;
        outputStream = null;
    }

    /**
     * 两列: 左对齐 + 右对齐, 占满一行
     */
    public static String printTwoData(String left, String right) {
        StringBuilder line = new StringBuilder(left);
        // Example: if getBytesLength gives 5 for left and 5 for right, 32 - 10 = 22 spaces are
        // appended, filling the row before the newline.
        appendSpaces(line, LINE_WIDTH - WoyouBytesUtils.getBytesLength(left) - WoyouBytesUtils.getBytesLength(right));
        return line.append(right).append('\n').toString();
    }

    /**
     * 三列: 左对齐 + 居中 + 右对齐, 占满一行
     */
    public static String printThreeData(String left, String middle, String right) {
        int leftLength = WoyouBytesUtils.getBytesLength(left);
        int middleLength = WoyouBytesUtils.getBytesLength(middle);
        int rightLength = WoyouBytesUtils.getBytesLength(right);
        StringBuilder line = new StringBuilder(left);
        // The middle column is centred, but it always starts at least one column after the left
        // text. Example with widths 4, 6 and 4: middleStart = max(5, 13) = 13, giving 9 spaces,
        // the middle text, then 32 - 13 - 6 - 4 = 9 spaces. A 20-wide left column moves
        // middleStart to 21.
        int middleStart = Math.max(leftLength + 1, (LINE_WIDTH - middleLength) / 2);
        appendSpaces(line, middleStart - leftLength);
        line.append(middle);
        appendSpaces(line, LINE_WIDTH - middleStart - middleLength - rightLength);
        return line.append(right).append('\n').toString();
    }

    private static void appendSpaces(StringBuilder line, int count) {
        // At least one space is always added, so columns that already fill or pass 32 run past the
        // row width instead of touching.
        for (int i = 0; i < Math.max(1, count); i++) {
            line.append(' ');
        }
    }
}
