package com.ixsara.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * System state helpers.
 */
public class SystemUtil {

	/**
	 * True when a service with this class name is running.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < list.size(); i++) {
			if (className.equals(list.get(i).service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
