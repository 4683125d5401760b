// Stand-in for the Baidu location SDK interface com.baidu.location.BDLocationListener (the real SDK is not
// on any registry). Written from the app's calls. The stand-in LocationClient has no POI search, so it
// never calls onReceivePoi.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
