/*
 * Drives AppActivity through Robolectric and judges it by what the platform shadows record and by
 * the lines that the GMHelper, NSdk and Lua bridge classes log under their own tags. Each test
 * starts from launch(), which builds the activity from the package's launch intent and runs it up
 * to resumed. Tests that need a logged-in SDK use startSdk(). After each test, every controller
 * still in launched is paused, stopped and destroyed, so no activity is left running into the next
 * test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * Robolectric's application for the current test; the package manager, preferences, files dir
	 * and system services that the tests set up all belong to it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller that launch() built, so destroyLaunched can end each one; a test that
	 * destroys a controller itself removes it from this list first, so it is not destroyed twice.
	 */
	private final List<ActivityController<AppActivity>> launched = new ArrayList<ActivityController<AppActivity>>();
	/**
	 * The activity from the latest launch(); a second launch in the same test overwrites it.
	 */
	private AppActivity activity;

	@Before
	public void resetStatics() {
		// These are static on AppActivity, so a value set by one test could still be seen by the
		// next unless it is reset here.
		AppActivity.isInitSDK = false;
		AppActivity.noticeCount = 0;
	}

	@After
	public void destroyLaunched() {
		for (ActivityController<AppActivity> controller : launched) {
			controller.pause().stop().destroy();
		}
	}

	private AppActivity launch() {
		// The launcher's intent for this package, so the activity starts as it would from the home
		// screen.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent);
		launched.add(controller);
		// setup() runs create, start, postCreate, resume and visible, so everything the launch
		// tests check has happened by the time it returns.
		activity = controller.setup().get();
		return activity;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// ShadowLog keeps the log of the current test, so the list holds every message for the
		// tag, in order, since the test began.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static void idle() {
		// Runs the work queued on the main looper, such as dialog events and posted callbacks,
		// which would otherwise stay queued while the test checks its results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Launch

	@Test
	public void launchClearsFilesOnceAndSetsUpTheScreen() throws Exception {
		// A file that exists before the first launch; with no versioncode stored yet, the launch
		// is expected to delete it and store the current version code.
		File old = new File(app.getFilesDir(), "old.txt");
		assertTrue(old.createNewFile());
		launch();

		assertFalse(old.exists());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("versioncode", 0));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The first child of the content view is the view returned by onCreateView(), which
		// Cocos2dxActivity sets as the content.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The most recent wake lock created through PowerManager; the test expects it to be held
		// under the tag XYTEST.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		assertEquals("XYTEST", shadowOf(wakeLock).getTag());
		// Comparing the whole list means a second FMOD init, or a second GMHelper init below,
		// would fail the test.
		assertEquals(Arrays.asList("init"), logs("FMOD"));
		// The exact visibility value that the launch is expected to set; the focus and volume key
		// test expects the same value again.
		assertEquals(0x1706, activity.getWindow().getDecorView().getSystemUiVisibility());
		assertEquals(Arrays.asList("init"), logs("GMHelper"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Only the last request is checked: request code 1000, five permissions, with
		// READ_PHONE_STATE third.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1000, request.requestCode);
		assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[2]);
		assertEquals(5, request.requestedPermissions.length);
	}

	@Test
	public void launchWithTheSameVersionCodeKeepsFiles() throws Exception {
		// commit() writes at once, so the launch reads a stored code that matches the current one
		// and is expected to skip the clearing.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("versioncode", 1).commit();
		File kept = new File(app.getFilesDir(), "kept.txt");
		assertTrue(kept.createNewFile());
		launch();
		assertTrue(kept.exists());
	}

	@Test
	public void launchWithThePhoneStateGrantedRequestsNothing() {
		// When READ_PHONE_STATE is already granted, no permission request is expected at all.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		launch();
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void secondActivityFinishesItselfWhileTheFirstLives() {
		AppActivity first = launch();
		// The second launch is expected to finish itself during onCreate because the first one is
		// still alive.
		AppActivity second = launch();
		assertFalse(first.isFinishing());
		assertTrue(second.isFinishing());
		// The finished duplicate is taken out of launched and destroyed here; its teardown must
		// leave instance pointing at the first activity and must not reach NSdk.onDestroy.
		launched.remove(1).pause().stop().destroy();
		assertSame(first, AppActivity.instance);
		assertFalse(logs("NSdk").contains("onDestroy"));
	}

	// Permission refused

	@Test
	public void refusedPermissionAsksToOpenTheAppsSettings() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		launch();
		// Calls the result handler directly with request code 1000 and a denied permission, as the
		// system would after the user refuses.
		activity.onRequestPermissionsResult(1000, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要同意权限,否则游戏无法正常运行!", shadowOf(dialog).getTitle());
		Button toSettings = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("去设置", toSettings.getText());
		toSettings.performClick();
		// The click's start of the settings activity runs through the main looper, so the looper
		// is drained before the started intent is read.
		idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The data is package: followed by the application id.
		assertEquals("package:org.cocos2dx.lua", settings.getDataString());
	}

	@Test
	public void grantedPermissionShowsNoDialog() {
		launch();
		activity.onRequestPermissionsResult(1000, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// Full screen kept

	@Test
	public void focusAndVolumeKeysHideTheBarsAgain() {
		launch();
		View decor = activity.getWindow().getDecorView();
		// Clearing the flags first proves that gaining focus and releasing a volume key each set
		// them again, instead of the test seeing the value left by the launch.
		decor.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		assertEquals(0x1706, decor.getSystemUiVisibility());
		decor.setSystemUiVisibility(0);
		// onKeyUp is expected to return false for a volume key, leaving the key to the system,
		// while it still reapplies the flags.
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(0x1706, decor.getSystemUiVisibility());
	}

	// SDK start-up and login

	private void startSdk() {
		launch();
		// initThirdSDK is static and works on the launched activity; idle() lets any work it posts
		// to the main looper run before the test checks anything.
		AppActivity.initThirdSDK();
		idle();
	}

	@Test
	public void sdkStartUpLogsInAndTellsLua() {
		startSdk();
		assertTrue(AppActivity.isInitSDK);
		assertTrue(activity.isLogined);
		assertTrue(logs("NSdk").contains("showToolBar"));
		List<String> lua = logs("Lua");
		// The first Lua call carries the process name.
		assertEquals("OS_GetAppname(org.cocos2dx.lua)", lua.get(0));
		// The second carries the guest uid from login, the session id, the app id, then the values
		// that getChannel and getSdkVersion return, joined by ||, and a fixed tag; uid and session
		// id are random, so they are matched with \w+.
		assertTrue(lua.get(1), lua.get(1).matches(
				"OS_SetThirdSDKInfo\\(guest\\w+,\\w+\\|\\|YOUR_APP_ID\\|\\|standin\\|\\|standin-1,sdk_9month_q3\\)"));
	}

	@Test
	public void flySdkStartUpOnlySendsTheProcessName() {
		launch();
		AppActivity.initFlySDK();
		// initFlySDK sends only the process name to Lua and, unlike initThirdSDK, leaves isInitSDK
		// false.
		assertEquals(Arrays.asList("OS_GetAppname(org.cocos2dx.lua)"), logs("Lua"));
		assertFalse(AppActivity.isInitSDK);
	}

	// Account switch

	@Test
	public void logoutSwitchesTheAccountAndClearsItInLua() {
		startSdk();
		// NSdk calls the account switch listener only when one has been set, so the empty account
		// reaching Lua shows that start-up registered it.
		AppActivity.logout();
		assertTrue(logs("NSdk").contains("accountSwitch"));
		// startSdk already logged two Lua lines, so this call is the third, at index 2.
		assertEquals("OS_SetAccountInfo()", logs("Lua").get(2));
	}

	// Pay

	@Test
	public void payHandsTheOrderToTheSdkWhichAnswersUnpaid() {
		launch();
		// Traced through the expected log line: amount 12 becomes price 1200; the uid "u", role id
		// "r1", order "o9" and server "3" are joined with underscores into u_r1_o9_3; server id 3
		// and level 5 become numbers.
		AppActivity.isThirdPay("12", "zone", "3", "role", "r1", "5", "coins", "o9", "u", "");
		// The pay line is the last NSdk line because the lifecycle calls from the launch were
		// logged before it.
		String pay = logs("NSdk").get(logs("NSdk").size() - 1);
		assertEquals("pay price=1200 privateField=u_r1_o9_3 serverId=3 roleId=r1 roleLevel=5 uid="
				+ AppActivity.mUserID + " -> unpaid", pay);
	}

	@Test
	public void payWithANonNumericAmountThrowsBeforePosting() {
		launch();
		try {
			// The amount is parsed before the order reaches NSdk, so a NumberFormatException
			// escapes and no pay line is logged.
			AppActivity.isThirdPay("twelve", "zone", "3", "role", "r1", "5", "coins", "o9", "u", "");
			fail();
		} catch (NumberFormatException expected) {
		}
		for (String line : logs("NSdk")) {
			assertFalse(line.startsWith("pay"));
		}
	}

	// Role reports

	private static final String ROLE = "{tyuid:'t1',roleId:'r1',roleName:'Liu',roleLevel:'5',zoneId:'3',zoneName:'S3'}";

	private List<String> reports() {
		// Keeps only the role reports and drops the lifecycle, login and pay lines from the NSdk
		// log.
		List<String> reports = new ArrayList<String>();
		for (String line : logs("NSdk")) {
			if (line.startsWith("submitGameInfo")) {
				reports.add(line);
			}
		}
		return reports;
	}

	@Test
	public void roleReportsAreSubmittedWithTheirDataType() {
		startSdk();
		// before and after, in seconds, bracket only enterGame and createRole, so createRole's
		// creation time must fall between them; for example, before 100 and after 101 accept only
		// 100 or 101.
		long before = System.currentTimeMillis() / 1000;
		AppActivity.enterGame(ROLE);
		AppActivity.createRole(ROLE);
		long after = System.currentTimeMillis() / 1000;
		AppActivity.roleUpdate(ROLE);
		AppActivity.roleExit(ROLE);
		List<String> reports = reports();
		assertEquals(4, reports.size());
		for (int i = 0; i < 4; i++) {
			// enterGame, createRole, roleUpdate and roleExit are expected to report dataType 1, 2,
			// 3 and 4 in that order, with tyuid as the uid and the role id from the JSON.
			assertTrue(reports.get(i), reports.get(i).startsWith("submitGameInfo dataType=" + (i + 1) + " uid=t1 roleId=r1"));
		}
		// Takes the digits that follow roleCtime= in createRole's report.
		long created = Long.parseLong(reports.get(1).replaceAll(".*roleCtime=(\\d+).*", "$1"));
		assertTrue(created >= before && created <= after);
	}

	@Test
	public void roleReportsBeforeLoginSubmitNothing() {
		launch();
		// Without startSdk there is no login, and none of the four calls is expected to reach
		// submitGameInfo.
		AppActivity.enterGame(ROLE);
		AppActivity.createRole(ROLE);
		AppActivity.roleUpdate(ROLE);
		AppActivity.roleExit(ROLE);
		assertEquals(0, reports().size());
	}

	@Test
	public void roleReportWithANumberFieldSubmitsNothing() {
		startSdk();
		// With roleLevel written as the number 5 instead of the string '5', the report is expected
		// to fail as a whole, so nothing is submitted.
		AppActivity.enterGame(ROLE.replace("'5'", "5"));
		assertEquals(0, reports().size());
	}

	// Exit

	@Test
	public void backWithTheSdkStartedShowsTheSdkExitConfirmation() {
		startSdk();
		// After start-up, back is consumed and opens the SDK's exit dialog.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("退出游戏?", shadowOf(dialog).getTitle());
	}

	@Test
	public void backBeforeTheSdkStartedIsConsumedAndShowsNothing() {
		launch();
		// Before start-up, back is still consumed, but no dialog appears.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void luaExitShowsTheSdkExitConfirmation() {
		launch();
		// Unlike the back key, exit() from Lua is expected to show the exit dialog even without
		// startSdk.
		AppActivity.exit();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	// Restart

	@Test
	public void restartFinishesRelaunchesAndKillsTheProcess() {
		launch();
		// restartApp is expected to finish the activity, start AppActivity again with CLEAR_TOP
		// and kill its own process; ShadowProcess only records the kill, so the test JVM keeps
		// running.
		AppActivity.restartApp();
		assertTrue(activity.isFinishing());
		Intent relaunch = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// Local notices

	private ShadowAlarmManager alarms() {
		// The shadow records each alarm that is set, so tests can read it without waiting for the
		// time to come.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void noticeIsArmedAndShowsItsTextWhenItFires() throws Exception {
		launch();
		// Times go in as seconds in a string, and the alarm is expected at the same moment in
		// milliseconds; for example, 100 gives 100000.
		long at = System.currentTimeMillis() / 1000 + 60;
		AppActivity.pushMessage("Energy full", String.valueOf(at));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(at * 1000, alarm.triggerAtTime);
		// The text is stored in the xrzp preferences under noticeStr_ plus the notice count, which
		// is 0 here because resetStatics cleared it.
		assertEquals("Energy full", app.getSharedPreferences("xrzp", 0).getString("noticeStr_0", ""));
		// Sending the alarm's PendingIntent delivers the broadcast that shows the notification;
		// idle() lets it run.
		alarm.operation.send();
		idle();
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Energy full", shadowOf(shown).getContentText());
		// The title is expected to be the app's name.
		assertEquals("Lua Game", shadowOf(shown).getContentTitle());
	}

	@Test
	public void pastNoticeIsDropped() {
		launch();
		// A time that is not later than now is dropped, and no alarm is armed.
		AppActivity.pushMessage("Late", String.valueOf(System.currentTimeMillis() / 1000));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void repeatingNoticeIsArmedOnlyWithinTheFirstHour() {
		launch();
		long now = System.currentTimeMillis() / 1000;
		// A repeating notice must start in the past but within the last hour: a start 1 second
		// ahead and a start exactly 3600 seconds back are both refused, while 3598 seconds back is
		// armed, leaving a margin for the clock moving during the test.
		AppActivity.pushMessageRepeated("Not yet", String.valueOf(now + 1), "60");
		AppActivity.pushMessageRepeated("Too late", String.valueOf(now - 3600), "60");
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		AppActivity.pushMessageRepeated("Daily", String.valueOf(now - 3598), "3600");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The interval argument is in seconds, so 3600 gives 3600000 ms, and the first trigger is
		// the given start, not the current time.
		assertEquals(3600 * 1000L, alarm.interval);
		assertEquals((now - 3598) * 1000, alarm.triggerAtTime);
	}

	@Test
	public void repeatingNoticeReplacesTheLatestOneOfTheSameText() {
		launch();
		// The start is 10 seconds back, so it falls inside the allowed window.
		String start = String.valueOf(System.currentTimeMillis() / 1000 - 10);
		AppActivity.pushMessageRepeated("Daily", start, "3600");
		// A second notice with the same text is expected to replace the first instead of adding an
		// alarm.
		AppActivity.pushMessageRepeated("Daily", start, "3600");
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	// GM screens

	@Test
	public void gmScreenTellsLuaWhenItOpensAndBeforeItCloses() {
		launch();
		AppActivity.gmOpenActivity();
		// The dialog's show event reaches Lua only after the main looper runs.
		idle();
		// Opening is expected to send luaongmopen(1,0) to Lua.
		assertEquals(Arrays.asList("luaongmopen(1,0)"), logs("Lua"));
		AlertDialog gm = ShadowAlertDialog.getLatestAlertDialog();
		// The close button is expected to send gmendshow to Lua and dismiss the dialog.
		gm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("luaongmopen(1,0)", "luaCoreConnect('gmendshow')"), logs("Lua"));
		assertFalse(gm.isShowing());
	}

	@Test
	public void shopOpensTheResourcesStore() {
		launch();
		// wxzyShop is expected to open the store for the ResourcesStore kind, and the dialog takes
		// that kind's name as its title.
		AppActivity.wxzyShop();
		AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(store.isShowing());
		assertEquals("ResourcesStore", shadowOf(store).getTitle());
	}

	// Device and network facts

	private void connect(int type, int subtype, String subtypeName) {
		// Makes a connected network of the given type and subtype the active one.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
				NetworkInfo.State.CONNECTED);
		// NetworkInfo has no public setter for the subtype name, so it is written by reflection.
		ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void deviceFactsComeFromTheSystem() throws Exception {
		// The permission is granted before launch, so reading the device id is allowed and no
		// request is made.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		launch();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("860000000000001", AppActivity.getIMEI());
		connect(ConnectivityManager.TYPE_WIFI, 0, "");
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is the active network, and its connection is given this address; getIPAddress is
		// expected to give it back in dotted form.
		shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("10.1.2.3"));
		assertEquals("10.1.2.3", AppActivity.getIPAddress());
		String hardware = "";
		// The expected CPU name comes from the first Hardware line of the /proc/cpuinfo of the
		// machine running the test, or stays empty where there is none, so the test does not
		// depend on one host.
		for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
			if (line.contains("Hardware") && hardware.isEmpty()) {
				hardware = line.substring(line.indexOf(':') + 1).trim();
			}
		}
		assertEquals(hardware, AppActivity.getCpuName());
		assertEquals(Build.CPU_ABI, AppActivity.getCpuNamebak());
		assertEquals(Build.MODEL, AppActivity.getSystemModel());
		assertEquals(Locale.getDefault().getLanguage(), AppActivity.getSystemLanguage());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Formatted as width*height; for example, 320 by 470 gives 320*470.
		assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, AppActivity.getDisplayMetrics());
		assertEquals(Build.SERIAL, AppActivity.getSN());
	}

	@Test
	public void networkTypeFollowsTheActiveNetwork() {
		launch();
		connect(ConnectivityManager.TYPE_WIFI, 0, "");
		assertEquals("WIFI", AppActivity.getNetworkType());
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");
		// Mobile subtypes are expected to map to generations: EDGE to 2G, HSPA+ to 3G, LTE to 4G.
		assertEquals("2G", AppActivity.getNetworkType());
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, "HSPA+");
		assertEquals("3G", AppActivity.getNetworkType());
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "LTE");
		assertEquals("4G", AppActivity.getNetworkType());
		// A subtype number with no constant named here, but with the name td-scdma, is still
		// expected to give 3G.
		connect(ConnectivityManager.TYPE_MOBILE, 17, "td-scdma");
		assertEquals("3G", AppActivity.getNetworkType());
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "NR");
		// NR is not mapped to a generation; its subtype name comes back as it is.
		assertEquals("NR", AppActivity.getNetworkType());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, the type is expected to be "0" and the address null.
		assertEquals("0", AppActivity.getNetworkType());
		assertNull(AppActivity.getIPAddress());
	}

	// Installed apps

	@Test
	public void installedAppsAnswerZeroAndMissingOnesOne() {
		launch();
		// The answer is 1 while the package is absent and 0 once installPackage has added it.
		assertEquals(1, AppActivity.isWxAvailable());
		assertEquals(1, AppActivity.isWbAvailable());
		for (String name : new String[] {"com.tencent.mm", "com.sina.weibo"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		assertEquals(0, AppActivity.isWxAvailable());
		assertEquals(0, AppActivity.isWbAvailable());
	}

	// The SDK follows the activity

	@Test
	public void lifecycleResultsIntentsAndConfigurationReachTheSdk() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent);
		launched.add(controller);
		activity = controller.setup().get();
		// The controller is built here, not through launch(), so it can be stepped through each
		// lifecycle change and then removed before destroyLaunched runs.
		controller.pause().stop().restart().resume().newIntent(new Intent())
				.configurationChange(new Configuration(activity.getResources().getConfiguration()));
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		launched.remove(controller);
		// The whole NSdk log is compared, so any extra or missing forwarded call fails the test;
		// setup()'s create is not listed because NSdk has no onCreate, and no init or login lines
		// appear because initThirdSDK is never called here.
		assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
				"onNewIntent", "onConfigurationChanged", "onActivityResult 7", "onPause", "onStop", "onDestroy"),
				logs("NSdk"));
	}

	// Web view helpers

	@Test
	public void fileChooserResultReachesTheWaitingCallbackOnce() {
		launch();
		final List<Uri[]> received = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				received.add(value);
			}
		};
		// The callback is placed by hand where a file chooser would leave it.
		AppActivity.mUploadCallbackAboveL = callback;
		Intent picked = new Intent().setData(Uri.parse("content://files/1"));
		picked.setClipData(ClipData.newRawUri("two", Uri.parse("content://files/2")));
		// With request code 500, the callback is expected to get only the URI from getData(), not
		// the clip item, and then be cleared, so the second identical result delivers nothing.
		activity.onActivityResult(500, Activity.RESULT_OK, picked);
		activity.onActivityResult(500, Activity.RESULT_OK, picked);
		assertEquals(1, received.size());
		assertArrayEquals(new Uri[] {Uri.parse("content://files/1")}, received.get(0));
		assertNull(AppActivity.mUploadCallbackAboveL);
		AppActivity.mUploadCallbackAboveL = callback;
		// A cancelled result is expected to pass null to a waiting callback.
		activity.onActivityResult(500, Activity.RESULT_CANCELED, null);
		assertNull(received.get(1));
	}

	@Test
	public void removeWebViewDestroysIt() {
		launch();
		Cocos2dxWebView webView = new Cocos2dxWebView(activity);
		// removeWebView is expected to call destroy() on the view, which the shadow records.
		activity.removeWebView(webView);
		assertTrue(shadowOf(webView).wasDestroyCalled());
	}

	// Small utilities

	@Test
	public void readStreamReadsAllAndCloses() throws Exception {
		// 2500 bytes means that any read buffer smaller than that needs more than one read; for
		// example, a 1024-byte buffer takes 1024, 1024 and 452.
		byte[] data = new byte[2500];
		Arrays.fill(data, (byte) 7);
		final boolean[] closed = {false};
		InputStream in = new ByteArrayInputStream(data) {
			@Override
			public void close() {
				// Records the close, so the test can check that readStream closes the stream it
				// read.
				closed[0] = true;
			}
		};
		assertArrayEquals(data, AppActivity.readStream(in));
		assertTrue(closed[0]);
	}

	@Test
	public void gameUpdateOkIsRecorded() {
		launch();
		// GameupdateOK is static but is expected to set the flag on the running activity.
		AppActivity.GameupdateOK();
		assertTrue(activity.GameUpdateOK);
	}
}
