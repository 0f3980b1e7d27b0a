package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<AppActivity>> launched = new ArrayList<ActivityController<AppActivity>>();
	private AppActivity activity;

	@Before
	public void resetStatics() {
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
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent);
		launched.add(controller);
		activity = controller.setup().get();
		return activity;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Job 1: launch

	@Test
	public void launchClearsFilesOnceAndSetsUpTheScreen() throws Exception {
		File old = new File(app.getFilesDir(), "old.txt");
		assertTrue(old.createNewFile());
		launch();

		assertFalse(old.exists());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("versioncode", 0));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		assertEquals("XYTEST", shadowOf(wakeLock).getTag());
		assertEquals(Arrays.asList("init"), logs("FMOD"));
		assertEquals(0x1706, activity.getWindow().getDecorView().getSystemUiVisibility());
		assertEquals(Arrays.asList("init"), logs("GMHelper"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1000, request.requestCode);
		assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[2]);
		assertEquals(5, request.requestedPermissions.length);
	}

	@Test
	public void launchWithTheSameVersionCodeKeepsFiles() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("versioncode", 1).commit();
		File kept = new File(app.getFilesDir(), "kept.txt");
		assertTrue(kept.createNewFile());
		launch();
		assertTrue(kept.exists());
	}

	@Test
	public void launchWithThePhoneStateGrantedRequestsNothing() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		launch();
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void secondActivityFinishesItselfWhileTheFirstLives() {
		AppActivity first = launch();
		AppActivity second = launch();
		assertFalse(first.isFinishing());
		assertTrue(second.isFinishing());
	}
}
