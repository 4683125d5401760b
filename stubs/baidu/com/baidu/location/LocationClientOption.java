// Stand-in for the Baidu location SDK class com.baidu.location.LocationClientOption (the real SDK is not on
// any registry). Written from the app's calls. The coordinate type is recorded only: the stand-in client
// hands on the device's coordinates without conversion.
package com.baidu.location;

public class LocationClientOption {

	boolean mOpenGps = false;
	String mCoorType = "gcj02";
	int mScanSpan = 0;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between fixes. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
