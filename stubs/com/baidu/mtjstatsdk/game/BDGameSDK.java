// Stand-in for the Baidu game analytics SDK: it sends nothing; it logs each call and its values
// under the tag "BDGameSDK".
package com.baidu.mtjstatsdk.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class BDGameSDK {
    private static void log(String call, Object... values) {
        Log.i("BDGameSDK", call + " " + TextUtils.join(",", values));
    }

    public static void setOn(Context context, int type, String appKey) {
        log("setOn", type, appKey);
    }

    public static void initGame(Context context, String appKey) {
        log("initGame", appKey);
    }

    public static void setAccount(Context context, String account, String appKey) {
        log("setAccount", account, appKey);
    }

    public static void setAccountName(Context context, String name, String appKey) {
        log("setAccountName", name, appKey);
    }

    public static void setLevel(Context context, int level, String appKey) {
        log("setLevel", level, appKey);
    }

    public static void setGender(Context context, int gender, String appKey) {
        log("setGender", gender, appKey);
    }

    public static void setAge(Context context, int age, String appKey) {
        log("setAge", age, appKey);
    }

    public static void setServer(Context context, String server, String appKey) {
        log("setServer", server, appKey);
    }

    public static void onRechargeRequest(String orderId, String item, double money, int count, int type, String appKey) {
        log("onRechargeRequest", orderId, item, money, count, type, appKey);
    }

    public static void onRechargeSuccess(String orderId, String appKey) {
        log("onRechargeSuccess", orderId, appKey);
    }

    public static void onPurchase(String item, int count, int price, String appKey) {
        log("onPurchase", item, count, price, appKey);
    }

    public static void onUse(String item, int count, String appKey) {
        log("onUse", item, count, appKey);
    }

    public static void onTaskStart(String task, String appKey) {
        log("onTaskStart", task, appKey);
    }

    public static void onTaskFinished(String task, String appKey) {
        log("onTaskFinished", task, appKey);
    }

    public static void onTaskFailed(String task, String reason, String appKey) {
        log("onTaskFailed", task, reason, appKey);
    }
}
