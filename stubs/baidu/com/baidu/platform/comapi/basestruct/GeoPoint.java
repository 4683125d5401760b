// Stand-in for the Baidu map SDK 2.x class com.baidu.platform.comapi.basestruct.GeoPoint (the real SDK is
// not on any registry). Written from the app's calls: a point in integer microdegrees.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {

	private int mLatitudeE6;
	private int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
