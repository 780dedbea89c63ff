/*
 * Checks the Bluetooth receipt helpers. The column tests count a Chinese or full-width character
 * as two of the 32 columns: the text is padded to exactly 32, and when it is too long one space
 * still separates the columns. With no paired printer, send returns false. The QR test reads an
 * ESC/POS GS v 0 raster header and checks that the image size and byte count match.
 */
package com.brirador.wygljava.agent.util.Printer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The columns of a Bluetooth receipt line (32 columns, a Chinese character taking two) and its QR image. */
@RunWith(RobolectricTestRunner.class)
public class PrintDataServiceTest {

    @Test
    public void receiptColumnsFillTheLineAndLongTextKeepsASpace() {
        String two = PrintDataService.printTwoData("数量：3", "合计：￥90.00");
        // "数量：3" takes 7 columns and "合计：￥90.00" takes 13, so 32 − 20 leaves 12 spaces between
        // them.
        assertEquals("数量：3            合计：￥90.00\n", two);

        // 6 + 1 + 17 + 3 + 5 = 32: "物业费", a space, the period, three spaces, then the amount.
        assertEquals("物业费 20170101-20170131   30.00\n", PrintDataService.printThreeData("物业费", "20170101-20170131", "30.00"));

        String crowded = PrintDataService.printTwoData("收费项目收费项目收费项目", "合计：￥1234567.89");
        // Together the texts need 24 + 18 = 42 columns, more than 32, yet a single space remains
        // between them.
        assertTrue(crowded.contains("收费项目 合计"));

        // no Bluetooth printer paired: nothing goes out
        assertFalse(new PrintDataService().send("打印测试"));
    }

    @Test
    public void theReceiptQrCodeIsARasterImageCommand() {
        byte[] qr = WoyouBytesUtils.getZXingQRCode("202612171063", 240);
        assertEquals(0x1D, qr[0]);
        assertEquals(0x76, qr[1]);
        // Bytes 4–5 hold the width in bytes and bytes 6–7 the height in dots, each low byte first.
        int rowBytes = (qr[4] & 0xFF) + (qr[5] & 0xFF) * 256;
        int height = (qr[6] & 0xFF) + (qr[7] & 0xFF) * 256;
        // 240 dots across at 8 dots a byte gives 30 bytes per row.
        assertEquals(30, rowBytes);
        assertEquals(240, height);
        // 8 header bytes plus 30 × 240 = 7208 bytes in all.
        assertEquals(8 + rowBytes * height, qr.length);
        boolean black = false;
        // At least one nonzero image byte means that some dots are printed.
        for (int i = 8; i < qr.length; i++) {
            black |= qr[i] != 0;
        }
        assertTrue(black);
    }
}
