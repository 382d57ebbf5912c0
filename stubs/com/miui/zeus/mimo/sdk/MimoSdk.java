// Stand-in for the Xiaomi ad SDK's entry point: it reaches no ad server; it logs each call
// and its values under the tag "MimoSdk".
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.Log;

public class MimoSdk {
    public static void setEnableUpdate(boolean enableUpdate) {
        Log.i("MimoSdk", "setEnableUpdate " + enableUpdate);
    }

    public static void init(Context context, String appId, String appKey, String appToken) {
        Log.i("MimoSdk", "init " + appId + "," + appKey + "," + appToken);
    }
}
