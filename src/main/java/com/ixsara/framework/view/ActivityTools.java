package com.ixsara.framework.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Looks up and starts other installed apps by package name.
 */
public class ActivityTools {
	public static final String TAG = "ActivityTools";
	
	/**
	 * Flags 0: only whether the package exists matters. A package that is not installed throws
	 * NameNotFoundException.
	 */
	public static boolean isAppInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException ex) {
			return false;
		}
	}
	
	/**
	 * Starts the package's launcher activity; a package without one is not started.
	 */
	public static void openApp(Activity activity, String pkg) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
