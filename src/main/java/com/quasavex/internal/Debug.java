/*
 * Wraps Android's Log behind one shared static threshold, debugLevel: each level method writes
 * only when debugLevel is at or below that level's Log priority.
 */
package com.quasavex.internal;

import android.util.Log;

public class Debug {

    /**
     * Log priorities rise from VERBOSE to ERROR, so the default INFO passes info, warn and error
     * and drops debug and verbose; Log.VERBOSE enables all.
     */
    public static int debugLevel = Log.INFO;

    public static void debug(String tag, String message) {
        if(debugLevel <= Log.DEBUG)
            Log.d(tag, message);
    }
    public static void error(String tag, String message) {
        if(debugLevel <= Log.ERROR)
            Log.e(tag, message);
    }
    /**
     * Writes at error priority whatever debugLevel is.
     */
    public static void ferror(String tag, String message) {
        Log.e(tag, message);
    }
    public static void info(String tag, String message) {
        if(debugLevel <= Log.INFO)
            Log.i(tag, message);
    }
    /**
     * Splits recursively into 4000-character pieces, e.g. 9000 characters log as 4000, 4000 and
     * 1000; each piece goes through debug, so nothing appears at the default level.
     */
    public static void largeLog(String tag, String content) {
        if (content.length() > 4000) {
            debug(tag, content.substring(0, 4000));
            largeLog(tag, content.substring(4000));
        } else {
            debug(tag, content);
        }
    }
    public static void verbose(String tag, String message) {
        if(debugLevel <= Log.VERBOSE)
            Log.v(tag, message);
    }
    public static void warn(String tag, String message) {
        if(debugLevel <= Log.WARN)
            Log.w(tag, message);
    }

    public static void debug(String tag, String message, Throwable error) {
        if(debugLevel <= Log.DEBUG)
            Log.d(tag, message, error);
    }
    public static void error(String tag, String message, Throwable error) {
        if(debugLevel <= Log.ERROR)
            Log.e(tag, message, error);
    }
    public static void info(String tag, String message, Throwable error) {
        if(debugLevel <= Log.INFO)
            Log.i(tag, message, error);
    }
    public static void verbose(String tag, String message, Throwable error) {
        if(debugLevel <= Log.VERBOSE)
            Log.v(tag, message, error);
    }
    public static void warn(String tag, String message, Throwable error) {
        if(debugLevel <= Log.WARN)
            Log.w(tag, message, error);
    }
}
