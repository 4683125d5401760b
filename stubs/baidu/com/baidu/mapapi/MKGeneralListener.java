// Stand-in for the Baidu map SDK 2.x interface com.baidu.mapapi.MKGeneralListener (the real SDK is not on
// any registry). Written from the app's calls: BMapManager reports engine state through it.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
