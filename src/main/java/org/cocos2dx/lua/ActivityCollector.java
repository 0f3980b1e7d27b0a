package org.cocos2dx.lua;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, so a second launch can tell that one already runs.
 */
public class ActivityCollector {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static boolean isActivityExist(Class<?> clazz) {
		for (Activity activity : activities) {
			if (activity.getClass().equals(clazz)) {
				return true;
			}
		}
		return false;
	}
}
