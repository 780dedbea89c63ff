/*
 * Stand-in for the Sunmi printer behind IWoyouService (a device this machine doesn't have): it lays the
 * text out as the paper would show it and keeps it, so that what was printed can be read back.
 * Alignment and font size only change the look on paper and are not kept; raw ESC/POS data is counted.
 */
package woyou.aidlservice.jiuiv5;

public class WoyouPrinter extends IWoyouService.Stub {

    private final StringBuilder mPaper = new StringBuilder();
    private int mRawBytes;

    /** The text printed so far. */
    public synchronized String getPrinted() {
        return mPaper.toString();
    }

    /** How many bytes of raw printer commands (images, spacing) were sent. */
    public synchronized int getRawBytes() {
        return mRawBytes;
    }

    @Override
    public synchronized void printText(String text, ICallback callback) {
        mPaper.append(text);
    }

    @Override
    public synchronized void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) {
        mPaper.append(text);
    }

    @Override
    public synchronized void printColumnsText(String[] colsText, int[] colsWidth, int[] colsAlign, ICallback callback) {
        for (int i = 0; i < colsText.length; i++) {
            mPaper.append(i == 0 ? "" : " ").append(colsText[i]);
        }
        mPaper.append('\n');
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) {
    }

    @Override
    public void setFontSize(float fontSize, ICallback callback) {
    }

    @Override
    public synchronized void lineWrap(int n, ICallback callback) {
        for (int i = 0; i < n; i++) {
            mPaper.append('\n');
        }
    }

    @Override
    public synchronized void sendRAWData(byte[] data, ICallback callback) {
        mRawBytes += data.length;
    }
}
