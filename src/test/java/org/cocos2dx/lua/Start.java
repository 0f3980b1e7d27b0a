package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game shell on Robolectric, its Android host here: launches AppActivity from the launch
 * intent as the launcher does, then makes the call that the game's Lua start-up makes. The log,
 * with what Lua receives, goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Robolectric.buildActivity(AppActivity.class, launch).setup();
		AppActivity.initThirdSDK();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
