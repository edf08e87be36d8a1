/*
 * Keeps the one Application instance in mInstance, sets the debug flag and the image loader at
 * startup, and tracks activities so exit can finish them all.
 */
package com.project.purse;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    public static BaseApplication mInstance;
    private final List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        BaseActivity.isApkInDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Keeps the activity so that exit() can close it with the others.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Closes every activity that was added, which ends the app.
     */
    public void exit() {
        for (Activity activity : activityList) {
            // Activities already finishing are skipped so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops the references, so a later exit does not touch the closed activities.
        activityList.clear();
    }
}
