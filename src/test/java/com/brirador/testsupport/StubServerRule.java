package com.brirador.testsupport;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brirador.core.http.RetrofitHelper;
import com.brirador.delegate.globle.ApplicationHelper;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.stub.server.ApiCodeEndpoints;
import com.brirador.stub.server.StubServer;

import info.wangchen.simplehud.SimpleHUD;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in for one test and, before the test's first call, points the app at it
 * through the app's own settings. Use: {@code @Rule public StubServerRule server = new StubServerRule();}
 */
public class StubServerRule extends ExternalResource {

    private StubServer mServer;

    @Override
    protected void before() throws Throwable {
        mServer = new StubServer().start();
        // The app's Application installs the crash reporter, whose handler ends the process on an
        // uncaught exception, as on a device; here that would end every later test with it, so an
        // uncaught exception of a background thread is only reported.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // the heads-up stand-in keeps its dialog in a static field; a test's dialog must not reach
        // into the next test's windows
        Field hud = SimpleHUD.class.getDeclaredField("dialog");
        hud.setAccessible(true);
        hud.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // The app's Application does this at start (GlobalApplication.onCreate, with the same key);
        // while it is not the one running, do it here.
        // Each test has an Application of its own while the app's singletons live on: start again for
        // it (with a new RetrofitHelper, whose interceptors init adds), so that AppManager sees its
        // activities.
        if (LocalManager.getInstance().mContext != app) {
            Field retrofit = RetrofitHelper.class.getDeclaredField("mInstance");
            retrofit.setAccessible(true);
            retrofit.set(null, null);
            ApplicationHelper.getInstance().addInterceptor(new ApiCodeTagInterceptor())
                    .setServerKey("01234567890123456789012345678901").init(app);
        }
        pointAppAt(mServer.url());
    }

    /** Every server setting the app reads; each scope adds the keys its own code reads. */
    private void pointAppAt(String url) {
        // work orders, V10 and check-house Java back end (ApplicationHelper.getServerUrl)
        LocalManager.getInstance().storeWOV10Url(url);
        // the numeric-code services (learning, materials), while the host app is not running
        ApiCodeTagInterceptor.serverUrl = url;
        // the host app's legacy server: its settings ServerUrl / Server_ROOT (file "Acitivity"), which
        // LocalStoreSingleton.perLoadInfo reads at start; HttpTask posts its numeric codes to ServerUrl
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Acitivity", Context.MODE_PRIVATE).edit()
                .putString("ServerUrl", url + ApiCodeEndpoints.PATH).putString("Server_ROOT", url).commit();
        try {
            Class<?> store = Class.forName("com.brirador.wygljava.agent.helper.LocalStoreSingleton");
            // a new process starts without a V10 address until its setting holds one; the static
            // copies would otherwise carry an earlier test's address
            store.getField("V10_SERVER_URL").set(null, "");
            LocalManager.V10_SERVER_URL = "";
            store.getMethod("perLoadInfo", Context.class).invoke(store.getMethod("getInstance").invoke(null), app);
        } catch (ClassNotFoundException e) {
            // the host app is not in this build
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Before the stand-in stops, the answers still on their way reach the app in this test (a
     * callback posted after it would land in the next test's main looper).
     */
    @Override
    protected void after() {
        try {
            settle(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            mServer.stop();
        }
    }

    /** Runs the main looper until the app has sent the stand-in nothing new for the given time. */
    public void settle(long millis) throws InterruptedException {
        for (int seen = -1; seen != mServer.received().size(); ) {
            seen = mServer.received().size();
            for (long i = 0; i < millis; i += 10) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    public StubServer get() {
        return mServer;
    }

    /**
     * Runs the main looper (where RxHelper delivers results) until the condition holds; fails after
     * ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
