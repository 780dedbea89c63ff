package com.brirador.testsupport;

import android.app.Activity;
import android.app.QueuedWork;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.brirador.core.utils.SPUtil;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.order.ui.WOCreateOrderActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.house.db.CheckHouseDb;
import com.tencent.smtt.sdk.TbsDownloader;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's Application (GlobalApplication) as a new process on a phone starts it; named in
 * robolectric.properties. Robolectric reports shared storage as removed, and the app then keeps its
 * files and databases under the machine's real /data/data, where they outlive the test; mounted,
 * they go to the test's own folder. Robolectric also keeps the app's classes, and their singletons,
 * from one test to the next: what an earlier test's process held is let go before the app starts.
 * When a test ends, Robolectric drops the preference writes still queued; a write the X5 web core's
 * own thread waits on would then never end, and that thread keeps the lock the next start needs.
 */
public class TestApplication extends GlobalApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            GlobalApplication previous = GlobalApplication.getInstance();
            if (previous != null) {
                // the databases the app itself lets go when it ends (GlobalApplication.finish)
                Method release = GlobalApplication.class.getDeclaredMethod("destroy_2");
                release.setAccessible(true);
                release.invoke(previous);
            }
            CheckHouseDb checkHouse = (CheckHouseDb) take(CheckHouseDb.class, "mInstance");
            if (checkHouse != null) {
                checkHouse.release();
            }
            take(LocalStoreSingleton.class, "instance");
            take(LocalManager.class, "mInstance");
            // the event bus, with the subscribers and sticky events of screens that were not destroyed
            take(EventBus.class, "defaultInstance");
            // the equipment a repair hands the work-order form, kept in its static fields
            WOCreateOrderActivity.clearEquipInfo();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the preferences' in-memory copy, and the stack of screens, which a destroyed screen leaves
        SPUtil.clearData(this);
        for (Activity last; (last = AppManager.getInstance().getLastActivity()) != null; ) {
            AppManager.getInstance().detachActivity(last);
        }
        super.onCreate();
    }

    /** Clears a static field and returns what it held. */
    private static Object take(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object held = field.get(null);
        field.set(null, null);
        return held;
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Lets the X5 core's thread finish what it was given, then the queued preference writes. */
    @Override
    public void afterTest(Method method) {
        HandlerThread x5 = TbsDownloader.getsTbsHandlerThread();
        if (x5 != null && x5.getLooper() != null) {
            CountDownLatch done = new CountDownLatch(1);
            new Handler(x5.getLooper()).post(done::countDown);
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        QueuedWork.waitToFinish();
    }
}
