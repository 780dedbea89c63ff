/*
 * Covers 品质巡查 with three tests. The first downloads the user's plans, scans a point and passes two
 * standards. It fails the third with a remark and a photo, submits, and uploads the results to the
 * server's qualityDetail and ut_photo tables. The second reports one of two unpatrolled tasks,
 * which needs a reason. The third takes a photo through a camera app while the photo screen is
 * recreated and checks that it still joins the failed standard. downloaded opens the module and
 * waits for the download. scanLobby feeds a scan result to the main screen. check answers one
 * standard and saves it. photo writes a small image file.
 */
package com.brirador.wygljava.activity.quality;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.Staff;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;
import com.brirador.wygljava.views.basic_views.control.CameraTakePhoto;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quality plans are downloaded, a point's standards checked (a failed one with its problem and photo) and the results uploaded. */
@RunWith(RobolectricTestRunner.class)
public class QualityMainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPointIsCheckedAndItsResultsUploaded() throws Exception {
        QualityMainActivity quality = downloaded();

        // the point's code is scanned; its standards are listed, and each must be checked
        QualityItems items = scanLobby(quality);
        ListView standards = Staff.first(items.getWindow().getDecorView(), ListView.class);
        Screens.click(Staff.withText(items.mTitleBar, "提交"));
        // Submitting before any standard is answered is refused; the scanned point has three
        // standards, all unchecked.
        assertEquals("还有3项未检查", ShadowToast.getTextOfLatestToast());
        check(items, standards, "地面无垃圾", 0);
        check(items, standards, "玻璃门干净无污渍", 0);

        // a failed standard needs its problem and a photo
        Screens.clickItem(standards, android.R.id.text1, "地面无积水");
        // Index 1 is the failing answer; the check helper passes index 0 for a pass.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        QualityAbnormal abnormal = Screens.next(items, QualityAbnormal.class);
        ((EditText) abnormal.findViewById(R.id.txtRemark)).setText("大堂地面有水渍");
        Screens.click(abnormal.findViewById(R.id.btnSave));
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
        ((GridImageAdapter) ((MediaTakerGridView) abnormal.findViewById(R.id.gvPhotos)).getAdapter()).addOneItem(photo());
        Screens.click(abnormal.findViewById(R.id.btnSave));
        Screens.handBack(items, abnormal);
        TextView result = Screens.row(standards, android.R.id.text1, "地面无积水").findViewById(android.R.id.text2);
        // The row's second line ends with the remark and a photo count of 1.
        assertTrue(result.getText().toString().endsWith("大堂地面有水渍  照片1张"));
        Screens.click(Staff.withText(items.mTitleBar, "提交"));
        Screens.handBack(quality, items);

        TextView toUpload = quality.findViewById(R.id.upCount_tv);
        // Two results wait for upload; after the upload the count view is hidden.
        StubServerRule.waitFor(() -> "2".equals(toUpload.getText().toString()));
        Screens.click(quality.findViewById(R.id.up_lylt));
        StubServerRule.waitFor(() -> toUpload.getVisibility() == View.GONE);
        JsonObject failed = Shell.row(server.get().table("qualityDetail"), "ItemName", "地面无积水");
        assertEquals("大堂地面有水渍", failed.get("CheckRemark").getAsString());
        assertEquals(0, failed.get("IsPass").getAsInt());
        assertEquals(1, Shell.row(server.get().table("qualityDetail"), "ItemName", "玻璃门干净无污渍").get("IsPass").getAsInt());
        // Exactly one photo row reaches the server, the one attached to the failed standard.
        assertEquals(1, server.get().table("ut_photo").size());
    }

    @Test
    public void aTaskNotPatrolledIsReportedWithItsReason() throws Exception {
        // Assigns every stub plan to user 102 before the module opens, the same step downloaded
        // takes.
        for (JsonObject plan : server.get().table("qualityPlan")) {
            plan.addProperty("PlanUserID", 102);
        }
        Staff.serverSettingsOn(server.get(), 75);
        QualityMainActivity quality = Staff.openModule(server.get(), "7732", "品质巡查", QualityMainActivity.class);
        Screens.click(quality.findViewById(R.id.ll_task_report));
        QualityTaskReportActivity report = Shell.started(quality, QualityTaskReportActivity.class);
        ListView tasks = Staff.first(report.getWindow().getDecorView(), ListView.class);
        StubServerRule.waitFor(() -> tasks.getCount() == 2);

        // Only the second of the two listed tasks is checked for reporting.
        tasks.setItemChecked(1, true);
        Screens.click(Staff.withText(report.mTitleBar, "上报"));
        assertEquals("请输入上报原因", ShadowToast.getTextOfLatestToast());
        ((EditText) Staff.first(report.getWindow().getDecorView(), EditText.class)).setText("玻璃门维修中");
        Screens.click(Staff.withText(report.mTitleBar, "上报"));
        // Once the report succeeds, the reported task leaves the list, so 2 becomes 1; its server
        // row carries IsReported 1 and the reason.
        StubServerRule.waitFor(() -> tasks.getCount() == 1);
        JsonObject reported = Shell.row(server.get().table("qualityPlan"), "ItemName", "玻璃门");
        assertEquals(1, reported.get("IsReported").getAsInt());
        assertEquals("玻璃门维修中", reported.get("ReportReason").getAsString());
    }

    @Test
    public void aPhotoTakenWhileTheCameraScreenIsRecreatedJoinsTheFailedStandard() throws Exception {
        QualityMainActivity quality = downloaded();
        QualityItems items = scanLobby(quality);
        ListView standards = Staff.first(items.getWindow().getDecorView(), ListView.class);
        Screens.clickItem(standards, android.R.id.text1, "地面无积水");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        QualityAbnormal abnormal = Screens.next(items, QualityAbnormal.class);

        // A resolver for ACTION_IMAGE_CAPTURE is registered under a made-up package, so the
        // capture intent has an activity to resolve to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(abnormal.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MediaTakerGridView photos = abnormal.findViewById(R.id.gvPhotos);
        // Taps the grid's first cell, then picks the first entry of the dialog it opens.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // CameraTakePhoto is built from the intent the abnormal screen started for result. Its own
        // next intent is the capture request to the camera app.
        ActivityController<CameraTakePhoto> taking = Robolectric.buildActivity(CameraTakePhoto.class,
                shadowOf(abnormal).peekNextStartedActivityForResult().intent).setup();
        Intent shot = shadowOf(taking.get()).getNextStartedActivityForResult().intent;
        // the phone turns while the camera app is open; then the camera app shoots into the file it was given
        taking.recreate();
        // The test writes the picture through the EXTRA_OUTPUT URI that the recreated screen's
        // capture intent carried, the way a camera app would.
        try (OutputStream out = abnormal.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{1, 2, 3});
        }
        // The result has no data intent, so the picture can only be found through the output file.
        shadowOf(taking.get()).receiveResult(shot, Activity.RESULT_OK, null);
        Screens.handBack(abnormal, taking.get());

        // The grid's adapter must list exactly one file after the result is handed back.
        assertEquals(1, ((GridImageAdapter) photos.getAdapter()).getFileNames().size());
    }

    /** 品质巡查 from the menu, the user's two plans downloaded and waiting to be checked. */
    private QualityMainActivity downloaded() throws Exception {
        // Every stub plan is given PlanUserID 102 before opening; 2 plans then wait for download
        // and, after the tap, 2 are unchecked.
        for (JsonObject plan : server.get().table("qualityPlan")) {
            plan.addProperty("PlanUserID", 102);
        }
        QualityMainActivity quality = Staff.openModule(server.get(), "7732", "品质巡查", QualityMainActivity.class);
        TextView toDownload = quality.findViewById(R.id.downCount_tv);
        StubServerRule.waitFor(() -> "2".equals(toDownload.getText().toString()));
        Screens.click(quality.findViewById(R.id.down_lylt));
        TextView unchecked = quality.findViewById(R.id.unCheckedNum_tv);
        StubServerRule.waitFor(() -> "2".equals(unchecked.getText().toString()));
        return quality;
    }

    /** The 1栋大堂 point's code is scanned; its standards are listed. */
    private static QualityItems scanLobby(QualityMainActivity quality) throws Exception {
        Screens.click(quality.findViewById(R.id.btnTopMore));
        // The top button starts a scanner for result; the scanned text is handed back under the
        // "result" extra, as the scanner's result would be.
        shadowOf(quality).receiveResult(Shell.startedForResult(quality), Activity.RESULT_OK,
                new Intent().putExtra("result", "@1\u221d61\u221d1栋大堂\u221d大堂"));
        QualityItems items = Screens.next(quality, QualityItems.class);
        return items;
    }

    /** Checks a standard with the result at index (0 合格), as recorded without remarks. */
    private static void check(QualityItems items, ListView standards, String standard, int result) throws Exception {
        // Saves without a remark or photo, so it only suits passing answers; a failing one is
        // refused without a photo.
        Screens.clickItem(standards, android.R.id.text1, standard);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(result);
        QualityAbnormal abnormal = Screens.next(items, QualityAbnormal.class);
        Screens.click(abnormal.findViewById(R.id.btnSave));
        Screens.handBack(items, abnormal);
    }

    private static String photo() throws Exception {
        // A three-byte temp file is enough for the adapter, which takes only its absolute path.
        File file = File.createTempFile("quality", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getAbsolutePath();
    }
}
