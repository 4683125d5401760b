// Stand-in for the Baidu map SDK 2.x class com.baidu.mapapi.BMapManager (the real SDK is not on any
// registry). Written from the app's calls. The stand-in cannot check a map key with the Baidu map service,
// so init always refuses the key: it reports permission state 300 (key denied) and returns false.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public static final int PERMISSION_DENIED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_DENIED);
		}
		return false;
	}
}
