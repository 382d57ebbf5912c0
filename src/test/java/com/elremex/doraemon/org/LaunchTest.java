/*
 * Checks what launching the activity sets up: a fullscreen window with no title, the Unity view
 * first in the content view and focused, a second child holding two views, a phone-state
 * permission request, XmApi's ad settings, the startup calls the ad and analytics SDKs receive,
 * and the exdata assets copied to external storage. It also holds KEY and logs(), which the other
 * test classes import.
 */
package com.elremex.doraemon.org;

import android.Manifest;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xiaomi.helper.XmApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Taken from the activity's own constant, so expected lines use the same key the activity
	 * sends.
	 */
	public static final String KEY = DoraActivity.APP_KEY;

	/** What reached the stand-in that logs under tag. */
	public static List<String> logs(String tag) {
		// Messages keep the order they were logged in; a tag that was never logged gives an empty
		// list.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchSetsUpWindowAnalyticsAndAds() throws Exception {
		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

		Window window = activity.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		assertTrue(activity.mUnityPlayer.isFocused());
		// The second child of the content view is the banner container with its two holders.
		assertEquals(2, ((ViewGroup) content.getChildAt(1)).getChildCount());

		assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals("interstitial_1", XmApi.POSITION_ID_INTERSTITIAL);
		assertArrayEquals(new String[]{"banner_1", "banner_2"}, XmApi.POSITION_ID_BANNER);
		assertEquals(30000, XmApi.BANNER_SHOW_TIME_AUTO);
		assertEquals(Arrays.asList("setEnableUpdate false", "init 1000001,demo_app_key,demo_app_token"), logs("MimoSdk"));
		assertEquals(Arrays.asList("setOn 1," + KEY, "initGame " + KEY), logs("BDGameSDK"));
		// The list ends with onResume because setup() resumes the activity.
		assertEquals(Arrays.asList("setAppChannel Normal,true," + KEY, "setAppVersionName 1.0," + KEY,
				"setDebugOn true," + KEY, "onResume " + KEY), logs("StatSDKService"));

		// The readme.txt asset lands directly in the app's external files directory.
		File copied = new File(activity.getExternalFilesDir(null), "readme.txt");
		assertTrue(new String(Files.readAllBytes(copied.toPath()), "UTF-8").startsWith("Extra game data"));
	}
}
