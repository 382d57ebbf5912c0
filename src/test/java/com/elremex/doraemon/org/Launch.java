/*
 * Prints a full run of the app to standard output instead of asserting anything: startup, a pause
 * and resume, login, a level message, a confirmed purchase, device info and app version, then
 * shutdown. Every log line is echoed because ShadowLog writes to System.out.
 */
package com.elremex.doraemon.org;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android does, then makes a few calls as the game's scripts do.
 * Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void run() {
		// Set before the activity is built, so the startup calls are printed too.
		ShadowLog.stream = System.out;
		ActivityController<UnityPlayerNativeActivity> controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		UnityPlayerNativeActivity activity = controller.get();
		controller.pause().resume();

		activity.login("player1");
		activity.DoFunction("StartLevel", "1");
		activity.Buy("gold_100", 6);
		// The buy dialog is posted, so the looper must idle before the dialog can be fetched; the
		// second idle runs what the click posted.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("GetDeviceInfo: " + activity.GetDeviceInfo());
		System.out.println("GetAppVersion: " + activity.GetAppVersion());

		controller.pause().stop().destroy();
	}
}
