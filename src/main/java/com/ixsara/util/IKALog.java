package com.ixsara.util;

import android.util.Log;

/**
 * 日志输出 (verbose).
 */
public class IKALog {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
