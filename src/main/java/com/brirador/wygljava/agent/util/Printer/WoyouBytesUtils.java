/*
 * Builds raw ESC/POS byte commands for a thermal printer: a line-spacing command, and a QR code
 * drawn by ZXing and packed into a GS v 0 raster image. getBytesLength passes through to Utils for
 * column-width calculations.
 */
package com.brirador.wygljava.agent.util.Printer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brirador.wygljava.agent.util.Utils;

/**
 * 热敏打印机(ESC/POS)指令
 */
public class WoyouBytesUtils {

    /**
     * 文本按 GBK 计的字节宽度, 汉字占两列
     */
    public static int getBytesLength(String content) {
        return Utils.getBytesLength(content);
    }

    /**
     * 设置行间距 ESC 3 n
     */
    public static byte[] getFontVerticalSpacing(byte spacing) {
        // 0x1B 0x33 is ESC 3; the third byte is the spacing value sent unchanged.
        return new byte[]{0x1B, 0x33, spacing};
    }

    /**
     * 二维码光栅位图 GS v 0: 每行 (size+7)/8 字节, 黑点为 1
     */
    public static byte[] getZXingQRCode(String content, int size) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            // An encoding failure yields an empty array, so appending it prints nothing instead of
            // throwing.
            return new byte[0];
        }
        // The matrix's own dimensions are used rather than size, because the header and the loops
        // must match the bits actually produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Each row is padded to whole bytes: width 200 gives 25 bytes, and width 203 gives 26 with
        // the last 5 bits left at 0.
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        // After GS v 0 and mode 0, the header holds width in bytes and height in dots, each low
        // byte first: height 300 gives 44, 1.
        data[4] = (byte) (rowBytes % 256);
        data[5] = (byte) (rowBytes / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // The leftmost dot is the high bit: x = 10 sets mask 0x80 >> 2 = 0x20 in byte
                    // 1 of that row.
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
