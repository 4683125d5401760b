package com.ixsara.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Install id and network state.
 */
public class NetworkUtil {

	private static final String PREFS_NAME = "ixsara_network";
	private static final String KEY_APPID = "appid";

	/**
	 * Returns the id of this install, created once and kept in SharedPreferences.
	 */
	public static synchronized String getAppId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String appid = sp.getString(KEY_APPID, null);
		if (appid == null) {
			appid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_APPID, appid).commit();
		}
		return appid;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
