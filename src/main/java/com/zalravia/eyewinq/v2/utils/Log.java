/*
 * Forwards each call unchanged to the android.util.Log method of the same name and arguments, at
 * debug, info and error level, the last with or without a throwable.
 */
package com.zalravia.eyewinq.v2.utils;

/**
 * The app's log wrapper, handing on to android.util.Log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
