package com.brirador.delegate.globle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-database each screen was opened for (the "sub_db_id" intent extra): an activity pushes its
 * id when created and drops it when destroyed; requests use the id of the newest such screen. The
 * current id is also kept in LocalManager's "sub_db" preference.
 */
public class SubDbManager {

    private static SubDbManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();
    private final List<Integer> mSubDbIds = new ArrayList<>();

    public static synchronized SubDbManager getInstance() {
        if (sInstance == null) {
            sInstance = new SubDbManager();
        }
        return sInstance;
    }

    public void pop(Activity activity, int subDbId) {
        mActivities.add(activity);
        mSubDbIds.add(subDbId);
        LocalManager.getInstance().storeSubDb(getLastSubDb());
    }

    public void pull(Activity activity) {
        int index = mActivities.indexOf(activity);
        if (index >= 0) {
            mActivities.remove(index);
            mSubDbIds.remove(index);
            LocalManager.getInstance().storeSubDb(getLastSubDb());
        }
    }

    /** The id as text, "" when no open screen carries one. */
    public String getLastSubDb() {
        return mSubDbIds.isEmpty() ? "" : String.valueOf(mSubDbIds.get(mSubDbIds.size() - 1));
    }

    public void clearSubDb() {
        mActivities.clear();
        mSubDbIds.clear();
        LocalManager.getInstance().storeSubDb("");
    }
}
