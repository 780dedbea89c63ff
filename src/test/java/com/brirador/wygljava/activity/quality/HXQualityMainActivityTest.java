/*
 * Runs HX quality under server setting 0. The stub's check, reviews and revision are given to user
 * 102. The day's figures on the HX home list are then checked. The check list shows an empty
 * upload first, then downloads the check and marks one standard passed and one failed. The upload
 * must show on the server's check row as checked, with its failure count, pass rate and
 * per-standard results. The server rows are live JsonObjects, so the test reads the stored check
 * row directly after the upload.
 */
package com.brirador.wygljava.activity.quality;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** HX quality (setting 0): the day's figures, a check downloaded, its standards checked and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class HXQualityMainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aCheckIsDownloadedCheckedAndUploaded() throws Exception {
        // The same check row object is read after the upload, so the fields the upload writes
        // appear on it.
        JsonObject check = server.get().table("hxCheck").get(0);
        check.addProperty("CheckUserID", 102);
        // the checker's reviews, one of two done, and a revision still to do
        for (int done : new int[]{1, 0}) {
            server.get().table("hxReview").add(hxRow("ReviewUserID", "IsReviewed", done));
        }
        server.get().table("hxRevise").add(hxRow("ReviseUserID", "IsRevised", 0));
        Staff.serverSettingsOn(server.get(), 0);
        HXQualityMainActivity home = Staff.openMenu(server.get(), "7732", "品质检查", HXQualityMainActivity.class);
        ListView figures = Staff.first(home.getWindow().getDecorView(), ListView.class);
        // Worked figures: one check, not done, gives 1单 and 0.0%. The two reviews added above, one
        // done, give 2单 and 1/2 = 50.0%. The one open revision gives 1单 and 0.0%.
        Screens.clickItem(figures, android.R.id.text1, "常规检查  1单  完成率 0.0%");
        assertNotNull(Screens.row(figures, android.R.id.text1, "复检  2单  完成率 50.0%"));
        assertNotNull(Screens.row(figures, android.R.id.text1, "整改  1单  完成率 0.0%"));

        HXQualityCheckActivity checks = Shell.started(home, HXQualityCheckActivity.class);
        Screens.click(Staff.withText(checks.getWindow().getDecorView(), "上传"));
        assertEquals("你沒有需要上传的结果！", ShadowToast.getTextOfLatestToast());
        Screens.click(Staff.withText(checks.getWindow().getDecorView(), "下载"));
        ListView list = Staff.first(checks.getWindow().getDecorView(), ListView.class);
        Screens.clickItem(list, android.R.id.text1, "公共区域清洁");
        // the first standard passes, the second fails
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        Shell.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // With both standards answered, the row shows 2 of 2 checked, 1 failed and waiting for
        // upload.
        assertEquals("已查 2/2 不合格 1 待上传", Screens.showing(list, "已查").getText().toString());

        Screens.click(Staff.withText(checks.getWindow().getDecorView(), "上传"));
        // The upload is waited for through IsChecked. One failure of two standards gives
        // NoPassCount 1 and PassRate 50, and DetailList holds the first standard's pass (1) and
        // the second's fail (0).
        StubServerRule.waitFor(() -> check.get("IsChecked").getAsInt() == 1);
        assertEquals(1, check.get("NoPassCount").getAsInt());
        assertEquals(50, check.get("PassRate").getAsDouble(), 0);
        assertEquals(1, check.getAsJsonArray("DetailList").get(0).getAsJsonObject().get("IsPass").getAsInt());
        assertEquals(0, check.getAsJsonArray("DetailList").get(1).getAsJsonObject().get("IsPass").getAsInt());
    }

    /**
     * Builds a review or revision row in precinct 3001 for user 102, with the given user and
     * done-flag field names.
     */
    private static JsonObject hxRow(String user, String flag, int done) {
        JsonObject row = new JsonObject();
        row.addProperty("PrecinctID", 3001);
        row.addProperty(user, 102);
        row.addProperty(flag, done);
        return row;
    }
}
