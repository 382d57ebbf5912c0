// Stand-in for the Baidu statistics service: it sends nothing; it logs each call and its values
// under the tag "StatSDKService".
package com.baidu.mtjstatsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class StatSDKService {
    private static void log(String call, Object... values) {
        Log.i("StatSDKService", call + " " + TextUtils.join(",", values));
    }

    public static void onPause(Context context, String appKey) {
        log("onPause", appKey);
    }

    public static void onResume(Context context, String appKey) {
        log("onResume", appKey);
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel, String appKey) {
        log("setAppChannel", channel, saveChannel, appKey);
    }

    public static void setAppVersionName(String versionName, String appKey) {
        log("setAppVersionName", versionName, appKey);
    }

    public static void setDebugOn(boolean debugOn, String appKey) {
        log("setDebugOn", debugOn, appKey);
    }

    public static void onEvent(Context context, String eventId, String label, int count, String appKey) {
        log("onEvent", eventId, label, count, appKey);
    }

    public static void onEvent(Context context, String eventId, String label, String appKey) {
        log("onEvent", eventId, label, appKey);
    }

    public static void onEventEnd(Context context, String eventId, String label, String appKey) {
        log("onEventEnd", eventId, label, appKey);
    }

    public static void onEventDuration(Context context, String eventId, String label, int duration, String appKey) {
        log("onEventDuration", eventId, label, duration, appKey);
    }
}
