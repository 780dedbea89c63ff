/*
 * Opens 关于 from the 我的 tab after a legacy login and checks the version label against
 * Utils.getVersion. It then taps the share row until an alert dialog appears. The dialog's first
 * ImageView is decoded with Screens.qrText and must read download/wygl.apk. Native graphics mode
 * is set on the class so the image holds real pixels to decode.
 */
package com.brirador.wygljava.activity.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.Shell;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

/** 我的 → 关于: the version, and sharing the app as a QR code of the server's download address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserAboutActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theShareRowShowsTheServersDownloadAddressAsAQrCode() throws Exception {
        Shell.useServer(server.get(), false);
        MainActivity main = Shell.login();
        Screens.click(main.findViewById(R.id.bottombtn_my));
        Screens.click(main.findViewById(R.id.user_my_menu_about));
        UserAboutActivity about = Shell.started(main, UserAboutActivity.class);
        assertEquals("版本号：" + Utils.getVersion(about), ((TextView) about.findViewById(R.id.device_vers_text)).getText().toString());
        // The tap is repeated inside waitFor, so a tap that brings no dialog yet is simply retried
        // until one exists.
        StubServerRule.waitFor(() -> {
            Screens.click(about.findViewById(R.id.my_setting_menu_share_app));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        View content = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("download/wygl.apk", Screens.qrText(image(content)));
    }

    /**
     * Depth-first search for an ImageView: it returns the view itself if it is one, otherwise the
     * first match found in each child in order, and null when the tree holds none.
     */
    private static ImageView image(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        // The instanceof check in the loop condition ends the loop at once for a leaf view, so the
        // cast to ViewGroup is never made on one.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = image(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
