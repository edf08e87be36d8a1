/*
 * Thin wrappers over android.util.Log at info and error level: the one-argument forms log under
 * the fixed tag "purse", the others under the caller's tag.
 */
package com.project.purse.https;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "purse";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
