/*
 * Hands this Application to the shared helper at process start, after the platform's own onCreate.
 */
package com.brirador.learn.global;

import android.app.Application;

import com.brirador.delegate.globle.ApplicationHelper;

public class LearnApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ApplicationHelper.getInstance().init(this);
    }
}
