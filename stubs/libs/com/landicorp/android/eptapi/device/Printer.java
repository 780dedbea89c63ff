/*
 * Stand-in for the printer of Landi's terminal API (com.landicorp.android.eptapi.device.Printer); the
 * terminal is a device this machine doesn't have. Steps print through it: text lines land on the paper,
 * which keeps what was printed so it can be read back; an image is kept as a placeholder line. getStatus
 * is 0 (ready) only while a DeviceService session is open.
 */
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.DeviceService;

public class Printer {

    public static final int ERROR_NOT_LOGGED_IN = 0xE0;

    private static final Printer INSTANCE = new Printer();

    private final StringBuilder mPaper = new StringBuilder();

    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    public static class Format {
        public static final int ASC_SC1x1 = 0;
        public static final int ASC_DOT24x12 = 1;
        public static final int HZ_SC1x1 = 0;
        public static final int HZ_DOT24x24 = 1;

        // Glyph sizes only change the look on paper.
        public void setAscScale(int scale) {
        }

        public void setAscSize(int size) {
        }

        public void setHzScale(int scale) {
        }

        public void setHzSize(int size) {
        }
    }

    /** One print job: doPrint lays the page out on the printer it is given. */
    public abstract static class Step {
        public abstract void doPrint(Printer printer) throws Exception;
    }

    public static Printer getInstance() {
        return INSTANCE;
    }

    public int getStatus() {
        return DeviceService.isLoggedIn() ? 0 : ERROR_NOT_LOGGED_IN;
    }

    public synchronized String getPrinted() {
        return mPaper.toString();
    }

    public void setAutoTrunc(boolean autoTrunc) {
    }

    public void setFormat(Format format) {
    }

    public synchronized void printText(String text) {
        mPaper.append(text);
    }

    public synchronized void printText(Alignment alignment, String text) {
        mPaper.append(text);
    }

    public synchronized void printMid(String text) {
        mPaper.append(text);
    }

    public synchronized void printImageNew(Alignment alignment, byte[] image) {
        mPaper.append("[image ").append(image.length).append(" bytes]\n");
    }
}
