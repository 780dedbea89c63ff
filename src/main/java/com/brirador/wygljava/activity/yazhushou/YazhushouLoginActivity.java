/*
 * Sends a launch on to one of three places: a screen named by its class, a Weex page path, or a
 * web page with a title and URL. Each getStartIntent overload builds its intent through intent(),
 * which attaches the optional bundle, and then adds the extra that marks the destination. onCreate
 * reads those extras, starts the destination, and finishes itself.
 */
package com.brirador.wygljava.activity.yazhushou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.brirador.wygljava.weex.Weex;

/**
 * Stand-in for the login to the YaZhuShou platform (a third-party sign-in, not rebuilt here): it
 * opens the requested page (a screen, a Weex path or a web address) directly and closes.
 */
public class YazhushouLoginActivity extends BaseActivity {
    private static final String EXTRA_CLASS = "extra_target_class";
    private static final String EXTRA_WEEX = "extra_weex_path";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_BUNDLE = "extra_bundle";

    public static Intent getStartIntent(Context context, Class<?> target, Bundle bundle) {
        return intent(context, bundle).putExtra(EXTRA_CLASS, target.getName());
    }

    public static Intent getStartIntent(Context context, String weexPath, Bundle bundle) {
        return intent(context, bundle).putExtra(EXTRA_WEEX, weexPath);
    }

    public static Intent getStartIntent(Context context, String title, String url, Bundle bundle) {
        return intent(context, bundle).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url);
    }

    /**
     * Shared by all three overloads; when the bundle is null, no bundle extra is written.
     */
    private static Intent intent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, YazhushouLoginActivity.class);
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE, bundle);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Bundle bundle = in.getBundleExtra(EXTRA_BUNDLE);
        // The class extra wins over the Weex path. With neither, the title and URL extras go to
        // the web view, and either one may be absent.
        if (in.hasExtra(EXTRA_CLASS)) {
            // The name comes from Class.getName() in getStartIntent and is resolved in this app's
            // package, so the target must be a class of this app.
            Intent target = new Intent().setClassName(this, in.getStringExtra(EXTRA_CLASS));
            if (bundle != null) {
                target.putExtras(bundle);
            }
            startActivity(target);
        } else if (in.hasExtra(EXTRA_WEEX)) {
            Weex.startActivity(this, in.getStringExtra(EXTRA_WEEX), true, bundle);
        } else {
            WebViewActivity.gotoWeb(this, in.getStringExtra(EXTRA_TITLE), in.getStringExtra(EXTRA_URL));
        }
        // Finishing right after starting the destination keeps this screen out of the back stack,
        // so back from the destination skips it.
        finish();
    }
}
