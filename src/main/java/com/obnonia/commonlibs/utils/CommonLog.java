/*
 * Wraps android.util.Log so that every level (e, w, d, i, v) writes only while a shared static
 * debug flag is on. The flag starts off and is switched by turnOn and turnOff. While logging, each
 * method reads the current thread's stack trace and takes the calling frame. It uses that frame's
 * file name as the tag and its file, line and method as a prefix to the message. The return value
 * is whatever Log returns, or 0 when the flag is off.
 */
package com.obnonia.commonlibs.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class CommonLog {
    /**
     * 是否处于调试状态
     */
    private static boolean s_bDebug = false;

    public static int e(String msg) {
        // With debug off, 0 comes back at once, so the stack capture and string building below are
        // skipped too.
        if (!s_bDebug)
            return 0;
        // The fixed index 3 skips the stack-capture frames and this method itself, leaving the
        // frame that called it. This holds only for a direct call: a call made through another
        // helper would report that helper's location instead.
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.e(e.getFileName(), msg);
    }

    /**
     * Same as e(String), but the throwable is also passed on, so Log appends its stack trace.
     */
    public static int e(String msg, Throwable tr) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.e(e.getFileName(), msg, tr);
    }

    public static int w(String msg) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.w(e.getFileName(), msg);
    }

    public static int w(String msg, Throwable tr) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.w(e.getFileName(), msg, tr);
    }

    /**
     * Unlike the other overloads, no message text is built: only the throwable is logged, under
     * the caller's file name as tag.
     */
    public static int w(Throwable throwable) {
        if (!s_bDebug)
            return 0;

        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        return Log.w(e.getFileName(), throwable);
    }

    public static int d(String msg) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.d(e.getFileName(), msg);
    }

    /**
     * The given tag replaces the file-name tag, but the message still gets the caller's file, line
     * and method prefix.
     */
    public static int d(String tag, String msg) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.d(tag, msg);
    }

    public static int d(String msg, Throwable tr) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.d(e.getFileName(), msg, tr);
    }

    public static int i(String msg) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.i(e.getFileName(), msg);
    }

    /**
     * As in d(String, String): the explicit tag is used and the location prefix is still added.
     */
    public static int i(String tag, String msg) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.i(tag, msg);
    }

    public static int i(String msg, Throwable tr) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.i(e.getFileName(), msg, tr);
    }

    public static int v(String msg) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.v(e.getFileName(), msg);
    }

    public static int v(String msg, Throwable tr) {
        if (!s_bDebug)
            return 0;
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        StackTraceElement e = elements[3];
        msg = e.getFileName() + "(" + e.getLineNumber() + ") "
                + e.getMethodName() + ": " + msg;
        return Log.v(e.getFileName(), msg, tr);
    }

    /**
     * 是否处于调试状态
     */
    public static boolean isDebug() {
        // Reads the same flag that gates every logging method above.
        return s_bDebug;
    }

    /**
     * 关闭输出日志
     */
    public static void turnOff() {
        s_bDebug = false;
    }

    /**
     * 打开输出日志
     */
    public static void turnOn() {
        // The flag is static, so this switches logging for all callers at once, starting with
        // their next call.
        s_bDebug = true;
    }

}
