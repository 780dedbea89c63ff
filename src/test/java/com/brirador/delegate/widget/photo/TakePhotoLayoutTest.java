/*
 * Walks the photo layout's capture flow on a host activity. Permissions and a camera app that
 * resolves are faked, so the layout's dialog can start TakeCameraActivity. That activity in turn
 * starts the capture intent with an output Uri. The test writes a small JPEG where that Uri points
 * and returns RESULT_OK. It then confirms in ConfirmCameraActivity and hands the result back,
 * expecting one non-empty file and two children in the layout. The second case recreates
 * TakeCameraActivity while the camera is out, so the pending photo must survive recreation.
 */
package com.brirador.delegate.widget.photo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirador.delegate.R;
import com.brirador.delegate.camera.ConfirmCameraActivity;
import com.brirador.delegate.camera.TakeCameraActivity;
import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoLayoutTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPhotoTakenAndConfirmedJoinsTheLayout() throws Exception {
        takeAndConfirm(false);
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedStillJoinsTheLayout() throws Exception {
        takeAndConfirm(true);
    }

    private void takeAndConfirm(boolean recreateWhileShooting) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so no permission request interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without this ResolveInfo, Robolectric's package manager resolves no activity for
        // ACTION_IMAGE_CAPTURE.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TakePhotoLayout layout = new TakePhotoLayout(host, Robolectric.buildAttributeSet().build());
        // The layout is built in code rather than inflated, so onFinishInflate is called by hand
        // before the layout is used.
        layout.onFinishInflate();
        host.setContentView(layout);
        layout.addTakePhotoListener(new DefaultTakePhotoListener(host));
        // Tapping the first child opens the dialog whose tv_take_photo button starts the capture.
        Screens.click(layout.getChildAt(0));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo));

        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<TakeCameraActivity> controller = Robolectric.buildActivity(TakeCameraActivity.class, started).setup();
        TakeCameraActivity take = controller.get();
        // the camera app shoots into the file it was given (the folder TakeCameraActivity shares)
        ShadowActivity.IntentForResult shot = shadowOf(take).getNextStartedActivityForResult();
        if (recreateWhileShooting) {
            // e.g. the device turns while the camera app is open
            take = controller.recreate().get();
        }
        // The output Uri is read from the intent recorded before any recreation. Its last segment
        // names the file the activity expects.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written to the take_photo folder of the external cache, or of the internal
        // cache when the external one is absent, so the activity can find it there.
        File cache = take.getExternalCacheDir() != null ? take.getExternalCacheDir() : take.getCacheDir();
        try (OutputStream out = new FileOutputStream(new File(new File(cache, "take_photo"), output.getLastPathSegment()))) {
            // A 40 by 30 blue bitmap compressed as JPEG gives a file with content, which the final
            // length check relies on.
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result goes to the current activity, which is the recreated one in the second case,
        // together with the original capture intent.
        shadowOf(take).receiveResult(shot.intent, Activity.RESULT_OK, null);

        ConfirmCameraActivity confirm = Screens.next(take, ConfirmCameraActivity.class);
        Screens.click(confirm.findViewById(R.id.takeTxt));
        assertTrue(confirm.isFinishing());
        Screens.handBack(take, confirm);

        assertEquals(1, layout.getFileList().size());
        assertTrue(new File(layout.getFileList().get(0)).length() > 0);
        // Two children are expected once the photo has joined: the photo's view and the first
        // child tapped above.
        assertEquals(2, layout.getChildCount());
    }
}
