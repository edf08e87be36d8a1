package com.alibaba.sdk.android.man;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Alibaba's page analytics (MAN), a remote service that can't be had here.
 * A page hit is recorded as a log line and sent nowhere.
 */
public class MANServiceProvider {
    private static final MANServiceProvider SERVICE = new MANServiceProvider();
    private final MANPageHitHelper pageHitHelper = new MANPageHitHelper();

    public static MANServiceProvider getService() {
        return SERVICE;
    }

    public MANPageHitHelper getMANPageHitHelper() {
        return pageHitHelper;
    }

    public static class MANPageHitHelper {
        public void pageDisAppear(Activity activity) {
            Log.i("MANService", "pageDisAppear: " + activity.getClass().getSimpleName());
        }
    }
}
