/*
 * Covers two meter modules against one server, after the @Before method gives every meter row
 * ReaderID 102. In 抄表, both meters are downloaded and one is read through an input dialog. A
 * second download is then refused while that reading is pending, and uploading stores it on the
 * server and clears the pending mark. 项目抄表 downloads only its single meter. A reading of a lone
 * decimal point is refused with a prompt.
 */
package com.brirador.wygljava.activity.meterRead;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Meters are downloaded, one is read and the reading uploaded; the project's meters are kept apart. */
@RunWith(RobolectricTestRunner.class)
public class MeterReadActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void theMetersAreTheStaffMembers() {
        // This runs before each test, so the ReaderID is set on every seeded meter before any
        // module downloads them.
        for (JsonObject meter : server.get().table("meter")) {
            meter.addProperty("ReaderID", 102);
        }
    }

    @Test
    public void aMeterIsReadAndItsReadingUploaded() throws Exception {
        MeterReadActivity meters = Staff.openModule(server.get(), "7715", "抄表", MeterReadActivity.class);
        ListView list = Staff.first(meters.getWindow().getDecorView(), ListView.class);
        Screens.click(Staff.withText(meters.getWindow().getDecorView(), "下载"));
        // The 抄表 download is expected to yield exactly two rows; the project's meter appears only
        // in 项目抄表.
        StubServerRule.waitFor(() -> list.getCount() == 2);

        Screens.clickItem(list, android.R.id.text1, "1栋101 水表");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reading is typed into the first EditText of the dialog that the tap opened.
        Staff.first(dialog.getWindow().getDecorView(), EditText.class).setText("135.5");
        Shell.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // a download would drop the reading not yet uploaded
        Screens.click(Staff.withText(meters.getWindow().getDecorView(), "下载"));
        // The toast counts the one reading not yet uploaded, so the download is blocked rather
        // than run.
        assertEquals("你有1条抄表需上传，请上传后再下载！", ShadowToast.getTextOfLatestToast());

        Screens.click(Staff.withText(meters.getWindow().getDecorView(), "上传"));
        JsonObject water = Shell.row(server.get().table("meter"), "MeterName", "水表");
        // CurrentReading appears on the server's 水表 row only once the upload arrives, so has() is
        // polled before the value is compared.
        StubServerRule.waitFor(() -> water.has("CurrentReading"));
        assertEquals(135.5, water.get("CurrentReading").getAsDouble(), 0);
        // Both conditions must hold together: the row shows the reading and no longer carries the
        // pending mark.
        StubServerRule.waitFor(() -> Screens.showing(list, "本次 135.5") != null && Screens.showing(list, "待上传") == null);
    }

    @Test
    public void theProjectsMetersAreReadApart() throws Exception {
        ProjectMeterReadActivity meters = Staff.openModule(server.get(), "7724", "项目抄表", ProjectMeterReadActivity.class);
        ListView list = Staff.first(meters.getWindow().getDecorView(), ListView.class);
        Screens.click(Staff.withText(meters.getWindow().getDecorView(), "下载"));
        // Only one meter belongs to the project, and its row text joins the place and meter name.
        StubServerRule.waitFor(() -> list.getCount() == 1);
        assertEquals("会所 总水表", Screens.showing(list, "会所").getText().toString());
    }

    @Test
    public void aLoneDecimalPointIsAskedForAgain() throws Exception {
        MeterReadActivity meters = Staff.openModule(server.get(), "7715", "抄表", MeterReadActivity.class);
        ListView list = Staff.first(meters.getWindow().getDecorView(), ListView.class);
        Screens.click(Staff.withText(meters.getWindow().getDecorView(), "下载"));
        StubServerRule.waitFor(() -> list.getCount() == 2);

        Screens.clickItem(list, android.R.id.text1, "1栋101 水表");
        Staff.first(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).setText(".");
        Shell.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming "." must show the prompt for a reading instead of accepting it.
        assertEquals("请输入本次读数", ShadowToast.getTextOfLatestToast());
    }
}
