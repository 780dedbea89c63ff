package com.brirador.delegate.globle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities, oldest first; ApplicationHelper attaches each created activity and
 * detaches it when destroyed.
 */
public class AppManager {

    private static AppManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public void attachActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void detachActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public int getSize() {
        return mActivities.size();
    }

    public Activity getLastActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** The newest live activity of that class, or null. */
    public Activity getActivity(Class<? extends Activity> clazz) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).getClass() == clazz) {
                return mActivities.get(i);
            }
        }
        return null;
    }

    /** Finishes the top activity (it detaches itself when destroyed). */
    public void detachLastActivity() {
        Activity activity = getLastActivity();
        if (activity != null) {
            mActivities.remove(activity);
            activity.finish();
        }
    }

    public void detachAllActivity() {
        List<Activity> activities = new ArrayList<>(mActivities);
        mActivities.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
