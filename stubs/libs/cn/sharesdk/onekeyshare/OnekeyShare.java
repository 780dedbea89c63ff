/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk, Mob's own repository, not served here): show()
 * hands the title, the text and the link to Android's share sheet (ACTION_SEND), where the device's own
 * apps are offered. Images aren't attached (the sheet gets text only); no platform sign-in takes place.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class OnekeyShare {

    private String mTitle, mText, mUrl;

    /** no platform sign-in here */
    public void disableSSOWhenAuthorize() {
    }

    /** the share sheet lists what the device has */
    public void addHiddenPlatform(String platform) {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** the link is sent by setUrl */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void show(Context context) {
        String text = mText == null ? "" : mText;
        if (!TextUtils.isEmpty(mUrl) && !text.contains(mUrl)) {
            text = text.isEmpty() ? mUrl : text + "\n" + mUrl;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, mTitle)
                .putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, mTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
