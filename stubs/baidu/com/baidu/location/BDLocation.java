// Stand-in for the Baidu location SDK class com.baidu.location.BDLocation (the real SDK is not on any
// registry). Written from the app's calls: one fix taken from an Android Location, with no datum
// conversion (the values are the device's WGS84 coordinates).
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;
	private float mRadius;
	private float mDerect;

	BDLocation(Location fix) {
		mLatitude = fix.getLatitude();
		mLongitude = fix.getLongitude();
		mRadius = fix.hasAccuracy() ? fix.getAccuracy() : 0;
		mDerect = fix.hasBearing() ? fix.getBearing() : 0;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy radius in metres, 0 when unknown. */
	public float getRadius() {
		return mRadius;
	}

	/** Bearing in degrees, 0 when unknown. */
	public float getDerect() {
		return mDerect;
	}

	@Override
	public String toString() {
		return "BDLocation[lat=" + mLatitude + ",lon=" + mLongitude + ",radius=" + mRadius + ",derect=" + mDerect + "]";
	}
}
