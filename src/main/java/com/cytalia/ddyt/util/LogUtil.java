/*
 * Thin wrappers over android.util.Log whose output is switched on or off by the DEBUG constant.
 */
package com.cytalia.ddyt.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具，DEBUG 为 false 时不输出。
 */
public class LogUtil {

    private static final boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    /**
     * 以 context 的类名作为 tag
     */
    public static void d(Context context, String msg) {
        // The tag is the context's simple class name, for example MainActivity for that activity.
        d(context.getClass().getSimpleName(), msg);
    }
}
