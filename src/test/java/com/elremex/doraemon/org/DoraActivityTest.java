/*
 * Robolectric tests of UnityPlayerNativeActivity: each builds and resumes the activity, drives its
 * lifecycle, its input or the methods the game calls, then compares what the engine, analytics and
 * stats classes logged under their tags with expected lines, or inspects the dialog, toast or
 * intent the call produced. The logs() helper and KEY come from LaunchTest. The dialog tests pass
 * through clickDialogButton, so work posted to the main looper has run before and after the click.
 */
package com.elremex.doraemon.org;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.elremex.doraemon.org.LaunchTest.KEY;
import static com.elremex.doraemon.org.LaunchTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoraActivityTest {
	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		activity = controller.get();
		// Startup calls such as the SDK init and the first onResume are dropped here, so each
		// test's lists start with its own calls.
		ShadowLog.clear();
	}

	/**
	 * Gives the digest as 32 upper-case hex digits; BigInteger with signum 1 reads the bytes as
	 * positive and %032X keeps leading zeros, so a digest starting with byte 0x0A prints as 0A,
	 * not A.
	 */
	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032X", new BigInteger(1, digest));
	}

	/**
	 * Seconds resolution in the default time zone; the buy test samples it before and after the
	 * click because the second may change between the two.
	 */
	private static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	/**
	 * which is one of the AlertDialog.BUTTON_ constants; idling first lets a dialog posted to the
	 * main looper appear, and idling after runs work that the button's handler posted.
	 */
	private void clickDialogButton(int which) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lifecycleReachesUnityAndStats() {
		controller.pause().resume();
		controller.windowFocusChanged(false);
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Landscape is orientation 2, the number the player logs.
		controller.configurationChange(landscape);
		// Only pause and destroy reach the player here: stop adds no line, destroy logs quit, and
		// the stats service gets no call on destroy.
		controller.pause().stop().destroy();

		assertEquals(Arrays.asList("pause", "resume", "windowFocusChanged false", "configurationChanged 2", "pause", "quit"),
				logs("UnityPlayer"));
		// The startup onResume was cleared, so only the two pauses and one resume are left.
		assertEquals(Arrays.asList("onPause " + KEY, "onResume " + KEY, "onPause " + KEY), logs("StatSDKService"));
	}

	@Test
	public void inputIsInjectedIntoUnity() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		// A key with repeat count 3 is still one event and one line.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 250, 0));
		MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
		// The joystick source makes this a generic motion event, and it is still handed to the
		// player.
		stick.setSource(InputDevice.SOURCE_JOYSTICK);
		activity.dispatchGenericMotionEvent(stick);

		List<String> injected = logs("UnityPlayer");
		// One injectEvent line per dispatched event, in dispatch order, each ending with the
		// event's toString.
		assertEquals(5, injected.size());
		assertTrue(injected.get(0).contains("KeyEvent { action=ACTION_DOWN"));
		assertTrue(injected.get(1).contains("KeyEvent { action=ACTION_UP"));
		assertTrue(injected.get(2).contains("KeyEvent { action=ACTION_MULTIPLE"));
		assertTrue(injected.get(3).contains("MotionEvent { action=ACTION_DOWN"));
		assertTrue(injected.get(4).contains("MotionEvent { action=ACTION_MOVE"));
	}

	@Test
	public void messagesGoToTheReceiverObject() {
		// Before any receiver is set, messages go to android_recv; the set call changes the target
		// only for later messages.
		activity.DoFunction("StartLevel", "1");
		activity._SetMsgReciver("GameRoot");
		activity.DoFunction("StartLevel", "2");
		activity._SetMsgReciver("android_recv");

		assertEquals(Arrays.asList("UnitySendMessage android_recv StartLevel 1", "UnitySendMessage GameRoot StartLevel 2"),
				logs("UnityPlayer"));
	}

	@Test
	public void loginSetsAccountAndTellsTheGame() {
		activity.login("player1");

		assertEquals(Arrays.asList("setAccount player1," + KEY), logs("BDGameSDK"));
		// Login first reports the account with KEY, then tells the game SetOperatorID 2 and
		// LogincSuccess with the account, in that order.
		assertEquals(Arrays.asList("UnitySendMessage android_recv SetOperatorID 2",
				"UnitySendMessage android_recv LogincSuccess player1"), logs("UnityPlayer"));
	}

	@Test
	public void confirmedBuyRechargesWithTheOrderId() throws Exception {
		// Logging in first puts setAccount at index 0, so the recharge lines are at indexes 1 and
		// 2.
		activity.login("player1");
		activity.Buy("gold_100", 6f);
		String before = now();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		String after = now();

		List<String> stats = logs("BDGameSDK");
		// The order id is the text between the first space and the first comma of
		// "onRechargeSuccess <id>,<key>".
		String orderId = stats.get(2).substring(stats.get(2).indexOf(' ') + 1, stats.get(2).indexOf(','));
		// The id is the MD5 of account, time and item joined by dashes, e.g.
		// md5("player1-<time>-gold_100"); either sampled time is accepted.
		assertTrue(orderId.equals(md5("player1-" + before + "-gold_100")) || orderId.equals(md5("player1-" + after + "-gold_100")));
		assertEquals(Arrays.asList("setAccount player1," + KEY, "onRechargeRequest " + orderId + ",gold_100,1.0,1,0," + KEY,
				"onRechargeSuccess " + orderId + "," + KEY), stats.subList(0, 3));
		// Index 2 because login's two messages come first; result 0 marks a confirmed buy, against
		// 1 for the cancelled one below.
		assertEquals("UnitySendMessage android_recv RechargeResult gold_100,0", logs("UnityPlayer").get(2));
	}

	@Test
	public void cancelledBuyReportsFailureWithoutRecharge() {
		// There is no login here, so a cancel leaves no recharge success, and the game gets result
		// 1 for the item.
		activity.Buy("gold_100", 6f);
		clickDialogButton(AlertDialog.BUTTON_NEUTRAL);

		assertFalse(logs("BDGameSDK").toString().contains("onRechargeSuccess"));
		assertEquals(Arrays.asList("UnitySendMessage android_recv RechargeResult gold_100,1"), logs("UnityPlayer"));
	}

	@Test
	public void cancelledExitLeavesTheGameRunning() {
		activity.ExitGame();
		clickDialogButton(AlertDialog.BUTTON_NEUTRAL);

		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(activity.isFinishing());
		// An empty player log shows that the cancel sent neither quit nor any message to the game.
		assertTrue(logs("UnityPlayer").isEmpty());
	}

	@Test
	public void deviceAndAppFacts() {
		// Model, SDK level and release of the device Robolectric emulates, joined by commas.
		assertEquals("robolectric,35,15", activity.GetDeviceInfo());
		// With no line number on the SIM, the fixed fallback text comes back.
		assertEquals("无法获取", activity.GetPhoneCardInfo());
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Once the telephony shadow has a line number, it is returned unchanged.
		shadowOf(telephony).setLine1Number("13800000000");
		assertEquals("13800000000", activity.GetPhoneCardInfo());
		assertEquals("1.0", activity.GetAppVersion());
		assertEquals("test", activity.GetPlatformName());
		assertEquals("415", activity.GetAPPID());
		assertEquals("Normal", activity.GetChannel());
		assertEquals("Normal", activity.GetChannelName());
	}

	@Test
	public void updateOpensTheUrlAndInstallsTheDownload() {
		activity.DownLoadAPK("https://example.com/dl/game-2.apk");
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("https://example.com/dl/game-2.apk"), download.getData());
		// The install intent points at a file named by the URL's last path segment in the external
		// storage root, e.g. .../dl/game-2.apk gives <external>/game-2.apk, and it is typed as an
		// APK.
		activity.InstallNewVersion("https://example.com/dl/game-2.apk");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "game-2.apk")), install.getData());
	}

	@Test
	public void toastShowsTheMessageLong() {
		activity.ShowToast("saved");
		// Idling runs anything the call posted to the main looper before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void playerProfileReachesStats() {
		// Each setter forwards its one value to the game stats SDK with KEY appended, in call
		// order.
		activity.SetUserName("Nobita");
		activity.SetPlayerLevel(7);
		activity.SetPlayerSex(1);
		activity.SetAge(12);
		activity.SetServer("s1");

		assertEquals(Arrays.asList("setAccountName Nobita," + KEY, "setLevel 7," + KEY, "setGender 1," + KEY,
				"setAge 12," + KEY, "setServer s1," + KEY), logs("BDGameSDK"));
	}

	@Test
	public void economyAndTasksReachStats() {
		activity.Purchase("sword", 2, 100);
		activity.UseItem("potion", 1);
		activity.OnTaskStart("t1");
		activity.OnTaskFinished("t1");
		activity.OnTaskFailed("t2", "timeout");

		assertEquals(Arrays.asList("onPurchase sword,2,100," + KEY, "onUse potion,1," + KEY, "onTaskStart t1," + KEY,
				"onTaskFinished t1," + KEY, "onTaskFailed t2,timeout," + KEY), logs("BDGameSDK"));
	}

	@Test
	public void customEventsReachStatService() {
		activity.BDServiceEvt("open_shop", "main", 3);
		// The start call goes out as the onEvent overload without a count; end and duration use
		// their own calls.
		activity.BDServiceEvtStart("battle", "boss");
		activity.BDServiceEvtEnd("battle", "boss");
		activity.BDServiceEvtDuration("loading", "level1", 1500);

		assertEquals(Arrays.asList("onEvent open_shop,main,3," + KEY, "onEvent battle,boss," + KEY,
				"onEventEnd battle,boss," + KEY, "onEventDuration loading,level1,1500," + KEY), logs("StatSDKService"));
	}

	@Test
	public void md5MainPrintsUpperCaseDigests() throws Exception {
		// The real stream is kept so the finally block can restore it even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush and UTF-8 let the captured bytes be decoded the same way for the comparison.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			MD5Util.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The expected output is two lines: the upper-case digests of "20121221" and "加密", each
		// followed by the platform line separator.
		assertEquals(md5("20121221") + System.lineSeparator() + md5("加密") + System.lineSeparator(), printed.toString("UTF-8"));
	}
}
