package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK's FaceEnvironment (a device SDK that can't be had here).
 * It holds only the setting that the login screen writes: how long the liveness check may take.
 */
public class FaceEnvironment {
    /** Time allowed for the liveness module, in milliseconds. */
    public static long TIME_LIVENESS_MODULE = 30 * 1000;
}
