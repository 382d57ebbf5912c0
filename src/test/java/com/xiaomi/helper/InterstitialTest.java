/*
 * Checks the interstitial through the lines XmApi logs: on the first launch it is presented right
 * after it loads and ends as the top view of the window, while a later showInterstitial presents
 * at once and loads the next ad only when the main looper runs.
 */
package com.xiaomi.helper;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elremex.doraemon.org.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elremex.doraemon.org.LaunchTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A class of its own: the interstitial is not ready only on the first resume in a JVM. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Keeps only the XmApi lines that start with "Interstitial", in logged order.
     */
    private static List<String> interstitialLogs() {
        List<String> messages = new ArrayList<String>();
        for (String message : logs("XmApi")) {
            if (message.startsWith("Interstitial")) messages.add(message);
        }
        return messages;
    }

    @Test
    public void interstitialShowsOnceLoadedElseAtOnce() {
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

        assertEquals(Arrays.asList("Interstitial Ad Loaded", "Interstitial Ad Present"), interstitialLogs());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TextView);

        // Cleared so that only the second show's lines are compared.
        ShadowLog.clear();
        XmApi.showInterstitial();
        assertEquals(Arrays.asList("Interstitial Ad Present"), interstitialLogs());
        // The ad worker posts onAdLoaded to the main looper, so the load is reported only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Interstitial Ad Present", "Interstitial Ad Loaded"), interstitialLogs());
    }
}
