package com.brirador.wygljava.activity.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.testsupport.Screens;
import com.brirador.testsupport.StubServerRule;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

/** About: the version, and sharing the app as a QR code of the server's download address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserAboutActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theShareRowShowsTheServersDownloadAddressAsAQrCode() throws Exception {
        UserAboutActivity about = Robolectric.buildActivity(UserAboutActivity.class).setup().get();
        assertEquals("版本号：" + Utils.getVersion(about), ((TextView) about.findViewById(R.id.device_vers_text)).getText().toString());
        StubServerRule.waitFor(() -> {
            Screens.click(about.findViewById(R.id.my_setting_menu_share_app));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        View content = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("download/wygl.apk", Screens.qrText(image(content)));

        UserAboutShareActivity share = Robolectric.buildActivity(UserAboutShareActivity.class).setup().get();
        assertEquals("https://www.pgyer.com/example", Screens.qrText((ImageView) share.findViewById(R.id.qr_info)));
    }

    private static ImageView image(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = image(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
