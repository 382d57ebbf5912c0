/*
 * Drives banner and interstitial ads for one activity through static state that every method
 * shares. initAD must run first: it stores the activity all later calls use, and on the first call
 * in a process it reads ad settings from the pro.properties asset, runs IOUtils.copyExData and
 * initializes MimoSdk. Banners cycle through three handler messages: 1 builds and shows them, 2
 * reacts to a click, 3 hides them and schedules the next show. Interstitials are created lazily
 * and shown at once when ready, otherwise when onAdLoaded reports an ad.
 */
package com.xiaomi.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class XmApi {
    private static String TAG = "XmApi";

    public static boolean IS_PORTRAIT = false;

    public static String APP_ID = "";
    public static String APP_KEY = "fake_app_key";
    public static String APP_TOKEN = "fake_app_token";

    /**
     * Stays null until loadProperties fills it; initBanner reads its length.
     */
    public static String[] POSITION_ID_BANNER = null;
    public static String POSITION_ID_INTERSTITIAL = "";

    public static int BANNER_SHOW_TIME_AUTO = 0;
    public static int BANNER_DISAPPEAR_TIME_AUTO = 0;
    public static int BANNER_DISAPPEAR_TIME_CLICK = 0;

    public static float BANNER_WIDTH = 300;
    public static int BANNER_POS_V = 0;
    public static int BANNER_POS_H = 0;


    /** --------------------------------------------------
     * ---------------    Runtime Data   ----------------
     ---------------------------------------------------*/
    private static boolean mFirstLaunch = true;
    /**
     * Set when showInterstitial finds no ready ad; onAdLoaded clears it before showing, so one
     * request shows at most one ad.
     */
    private static boolean mInterstitialNeedShow = false;

    private static FrameLayout mBannerContainer = null;
    private static IAdWorker mAdInterstitial = null;
    private static IAdWorker[] mAdBanner = null;

    private static Activity mActivity = null;


    /** --------------------------------------------------
     * --------------------    API    ------------------------
     ---------------------------------------------------*/

    public static void initAD(Activity activity) {
        mActivity = activity;

        checkPermission(mActivity);
        loadProperties();
        loadData();
        initAdParams();
        // Cleared after the one-time steps, so a later initAD only swaps mActivity and rechecks
        // the permission.
        mFirstLaunch = false;
    }

    /**
     * 向用户申请必要权限
     */
    private static void checkPermission(Activity activity) {
        // Runtime permission requests exist from API 23; below that nothing is asked, and above it
        // the request is made only when the permission is not yet granted.
        if (Build.VERSION.SDK_INT >= 23) {
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if (res != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
    }

    /**
     * 初始化数据
     */
    private static void loadProperties() {
        if (mFirstLaunch) {
            try {
                Properties properties = new Properties();
                // A missing asset throws IOException, which is logged and leaves every field at
                // its default.
                try (InputStream in = mActivity.getAssets().open("pro.properties")) {
                    properties.load(in);
                }
                // Any non-zero integer means portrait, e.g. "1"; the default "0" means not
                // portrait.
                IS_PORTRAIT = Integer.parseInt(properties.getProperty("portrait", "0")) != 0;

                APP_ID = properties.getProperty("app_id");
                APP_KEY = properties.getProperty("app_key", "fake_app_key");
                APP_TOKEN = properties.getProperty("app_token", "fake_app_token");
                POSITION_ID_INTERSTITIAL = properties.getProperty("position_id");
                // Only IOException is caught, so position_id_banner, banner_pos_h and
                // banner_pos_v, which have no default, must be present, the last two as integers.
                // Comma-separated ids give one banner each, e.g. "a,b" gives two.
                POSITION_ID_BANNER = properties.getProperty("position_id_banner").split(",");
                BANNER_WIDTH = Float.parseFloat(properties.getProperty("banner_width", "300"));
                BANNER_POS_H = Integer.parseInt(properties.getProperty("banner_pos_h"));
                BANNER_POS_V = Integer.parseInt(properties.getProperty("banner_pos_v"));
                // All three are millisecond delays for sendEmptyMessageDelayed; 0 turns off
                // auto-hide or click-hide, and makes an auto-hidden banner return at once.
                BANNER_SHOW_TIME_AUTO = Integer.parseInt(properties.getProperty("banner_show_time_auto", "0"));
                BANNER_DISAPPEAR_TIME_AUTO = Integer.parseInt(properties.getProperty("banner_disappear_time_auto", "0"));
                BANNER_DISAPPEAR_TIME_CLICK = Integer.parseInt(properties.getProperty("banner_disappear_time_click", "0"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void loadData() {
        if (mFirstLaunch) {
            try {
                IOUtils.copyExData(mActivity);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void initAdParams() {
        if (mFirstLaunch) {
            MimoSdk.setEnableUpdate(false);
            MimoSdk.init(mActivity, APP_ID, APP_KEY, APP_TOKEN);
        }
    }

    private static void initInterstitial() {
        checkPermission(mActivity);
        // The old worker is recycled first; if recycle throws, the reference is replaced by the
        // new worker below anyway.
        if (mAdInterstitial != null) {
            try {
                mAdInterstitial.recycle();
                mAdInterstitial = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Attached to the window's decor view; if creation throws, the field is left null so
            // the next showInterstitial tries again.
            mAdInterstitial = AdWorkerFactory.getAdWorker(mActivity, (ViewGroup) mActivity.getWindow().getDecorView(), new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e(TAG, "Interstitial Ad Present");
                }

                @Override
                public void onAdClick() {
                    Log.e(TAG, "Interstitial Ad Clicked");
                }

                @Override
                public void onAdDismissed() {
                    Log.e(TAG, "Interstitial Ad Dismissed");
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e(TAG, "Interstitial Ad Failed, " + s);
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.e(TAG, "Interstitial Ad Loaded");
                    if (mInterstitialNeedShow) {
                        mInterstitialNeedShow = false;
                        try {
                            mAdInterstitial.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStimulateSuccess() {
                }
            }, AdType.AD_INTERSTITIAL);
        } catch (Exception e) {
            mAdInterstitial = null;
            e.printStackTrace();
        }
    }

    private static void initBanner() {
        checkPermission(mActivity);
        final int length = POSITION_ID_BANNER.length;
        if (mAdBanner != null) {
            // Pending show, click and hide messages are dropped before rebuilding; recycling stops
            // at the first worker that throws.
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            for (int i = 0; i < length; ++i) {
                try {
                    mAdBanner[i].recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        try {
            mAdBanner = new IAdWorker[length];

            // dp to px, e.g. 300 dp at density 2.0 is 600 px; portrait replaces this width with
            // MATCH_PARENT.
            int used_width = dip2px(mActivity.getApplicationContext(), BANNER_WIDTH);
            mBannerContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(used_width, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (IS_PORTRAIT) lps.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lps.bottomMargin = 0;
            // BANNER_POS_V 0 puts the container at the top, any other value at the bottom;
            // BANNER_POS_H 0 centers it, 1 is left, anything else right, e.g. V=1, H=2 gives
            // RIGHT|BOTTOM.
            if (BANNER_POS_V == 0) {
                if (BANNER_POS_H == 0) lps.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                else if (BANNER_POS_H == 1) lps.gravity = Gravity.LEFT | Gravity.TOP;
                else lps.gravity = Gravity.RIGHT | Gravity.TOP;
            } else {
                if (BANNER_POS_H == 0) lps.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                else if (BANNER_POS_H == 1) lps.gravity = Gravity.LEFT | Gravity.BOTTOM;
                else lps.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            }

            for (int i = 0; i < length; ++i) {
                // Each banner gets its own centered child frame; children of a FrameLayout
                // overlap, so all banners share one spot.
                FrameLayout frameLayout = new FrameLayout(mActivity);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                mBannerContainer.addView(frameLayout, layoutParams);

                mAdBanner[i] = AdWorkerFactory.getAdWorker(mActivity, frameLayout, new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                        Log.e(TAG, "Banner Ad Present");
                    }

                    @Override
                    public void onAdClick() {
                        Log.e(TAG, "Banner Ad Clicked");
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.e(TAG, "Banner Ad Dismissed");
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.e(TAG, "Banner Ad Failed, " + s);
                    }

                    @Override
                    public void onAdLoaded(int i) {
                        Log.e(TAG, "Banner Ad Loaded");
                    }

                    @Override
                    public void onStimulateSuccess() {
                    }
                }, AdType.AD_BANNER);
            }
            // Added only after every worker exists; an exception anywhere leaves mAdBanner null so
            // message 1 retries the build.
            mActivity.addContentView(mBannerContainer, lps);
        } catch (Exception e) {
            mAdBanner = null;
            e.printStackTrace();
        }
    }

    public static void showInterstitial() {
        if (mAdInterstitial == null) {
            initInterstitial();
        }
        if (mAdInterstitial != null) {
            try {
                // A ready ad is shown now, otherwise the flag defers showing to onAdLoaded; load
                // runs in both cases so a fresh ad is fetched after each show.
                if (mAdInterstitial.isReady()) {
                    mAdInterstitial.show();
                    mInterstitialNeedShow = false;
                } else {
                    mInterstitialNeedShow = true;
                }
                mAdInterstitial.load(POSITION_ID_INTERSTITIAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built at class initialization with the no-argument constructor, so it binds to the looper of
     * the thread that first touches XmApi, here onCreate on the UI thread.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    if (mAdBanner == null) initBanner();
                    // When the build failed, message 3 a second later hides and reschedules
                    // message 1, which retries.
                    if (mAdBanner == null) {
                        sendEmptyMessageDelayed(3, 1000);
                    } else {
                        final int length = POSITION_ID_BANNER.length;
                        for (int i = 0; i < length; ++i) mAdBanner[i].loadAndShow(POSITION_ID_BANNER[i]);
                        mBannerContainer.setVisibility(View.VISIBLE);
                        // With show 30000 and disappear 10000, banners stay 30 s, hide 10 s, then
                        // loadAndShow runs again, repeating; with show 0 they stay up.
                        if (BANNER_SHOW_TIME_AUTO > 0) sendEmptyMessageDelayed(3, BANNER_SHOW_TIME_AUTO);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                // Cancels pending show and hide messages and reshows after the click delay; with a
                // delay of 0 a click changes nothing.
                if (BANNER_DISAPPEAR_TIME_CLICK > 0) {
                    mBannerContainer.setVisibility(View.INVISIBLE);
                    removeMessages(1);
                    removeMessages(3);
                    sendEmptyMessageDelayed(1, BANNER_DISAPPEAR_TIME_CLICK);
                }
            } else if (msg.what == 3) {
                mBannerContainer.setVisibility(View.INVISIBLE);
                sendEmptyMessageDelayed(1, BANNER_DISAPPEAR_TIME_AUTO);
            }
        }
    };

    public static void showBanner() {
        handler.sendEmptyMessage(1);
    }

    private static int dip2px(Context ctx, float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest, e.g. 301 dp at density 1.5 is 451.5,
        // giving 452 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void onLauncherCreate(Activity activity) {
        // Builds banners directly, so message 1 only loads them unless this build failed.
        initBanner();
        showBanner();
    }

    public static void onLauncherPause(Activity activity) {
    }

    public static void onLauncherResume(Activity activity) {
        // Runs on every resume, including the first one right after create.
        showInterstitial();
    }
}
