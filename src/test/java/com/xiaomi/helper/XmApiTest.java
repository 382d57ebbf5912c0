/*
 * Checks the banners XmApi adds over the activity: where the container sits and how wide it is,
 * that both banner positions load, and how its visibility cycles with time and after a click. Time
 * moves only through waitFor, which advances the main looper clock so delayed posts run. Two tests
 * change XmApi's static settings and assign them again after use, since static fields outlive a
 * test in the same JVM.
 */
package com.xiaomi.helper;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elremex.doraemon.org.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static com.elremex.doraemon.org.LaunchTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XmApiTest {
    private UnityPlayerNativeActivity activity;

    /** Launches the app; returns the banner container that XmApi added to it. */
    private ViewGroup launch() {
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        // Child 1 of the content view; child 0 is the Unity view.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    private static void waitFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void bannersShowThenHideAndShowAgain() {
        ViewGroup container = launch();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        // 320 dp turned into pixels and rounded, e.g. density 1.5 gives 480.5, which the cast
        // makes 480.
        assertEquals((int) (320 * activity.getResources().getDisplayMetrics().density + 0.5f), params.width);
        assertEquals(2, container.getChildCount());
        // Each of the two children holds one position's ad view; the second already holds its
        // placeholder.
        assertEquals(1, ((ViewGroup) container.getChildAt(1)).getChildCount());
        assertTrue(logs("AdWorker").containsAll(Arrays.asList("load AD_BANNER banner_1", "load AD_BANNER banner_2")));
        assertEquals(View.VISIBLE, container.getVisibility());

        // After the auto show time the container hides, and after the auto disappear time it shows
        // again.
        waitFor(XmApi.BANNER_SHOW_TIME_AUTO);
        assertEquals(View.INVISIBLE, container.getVisibility());
        waitFor(XmApi.BANNER_DISAPPEAR_TIME_AUTO);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void bannerPlacementFollowsSettings() {
        // Set before launch because the container's layout is taken from these settings when the
        // activity starts.
        XmApi.BANNER_POS_V = 0;
        XmApi.BANNER_POS_H = 1;
        XmApi.IS_PORTRAIT = true;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) launch().getLayoutParams();
        XmApi.BANNER_POS_V = 1;
        XmApi.BANNER_POS_H = 0;
        XmApi.IS_PORTRAIT = false;

        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
        // With these settings the container fills the width instead of taking the 320 dp width.
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
    }

    @Test
    public void bannerClickHidesForTheClickTimeUnlessItIsZero() {
        ViewGroup container = launch();
        View ad = ((ViewGroup) container.getChildAt(0)).getChildAt(0);

        ad.performClick();
        // A zero wait still runs tasks posted without delay, so the click's hide takes effect.
        waitFor(0);
        assertEquals(View.INVISIBLE, container.getVisibility());
        waitFor(XmApi.BANNER_DISAPPEAR_TIME_CLICK);
        assertEquals(View.VISIBLE, container.getVisibility());

        XmApi.BANNER_DISAPPEAR_TIME_CLICK = 0;
        ad.performClick();
        waitFor(0);
        // Put back before the assertion, so a failure still leaves the setting restored for other
        // tests.
        XmApi.BANNER_DISAPPEAR_TIME_CLICK = 20000;
        // With a zero click time, the click does not hide the banner.
        assertEquals(View.VISIBLE, container.getVisibility());
    }
}
