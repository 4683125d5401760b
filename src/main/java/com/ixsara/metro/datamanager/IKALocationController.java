/*
 * Wraps a location client. startLocation builds and configures it on the first call and then
 * starts it. Each fix reaches the listener, is copied into a LocationData and passed to
 * onReceiveLocationData. destoryLoc stops the client but keeps it, so a later startLocation
 * restarts the same one.
 */
package com.ixsara.metro.datamanager;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.ixsara.util.IKALog;

/**
 * Runs a location client and hands each fix to onReceiveLocationData as a new LocationData.
 * Subclasses override onReceiveLocationData; the default does nothing.
 */
public class IKALocationController {

	public static final String TAG = "IKALocationController";
	public LocationClient mLocClient = null;

	BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is dropped, so onReceiveLocationData never sees null.
			if (location == null) {
				return;
			}
			IKALog.v(TAG, "onReceiveLocation=" + location);
			LocationData data = new LocationData();
			data.latitude = location.getLatitude();
			data.longitude = location.getLongitude();
			// The fix radius becomes the accuracy of the LocationData.
			data.accuracy = location.getRadius();
			data.direction = location.getDerect();
			onReceiveLocationData(data);
		}

		// POI results are ignored.
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	};

	public IKALocationController() {
	}

	public void startLocation(Activity activity) {
		if (mLocClient == null) {
			// The client gets the application context, not the activity itself.
			mLocClient = new LocationClient(activity.getApplicationContext());
			mLocClient.registerLocationListener(mListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// A fix every 5 seconds until destoryLoc.
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
		}
		// start runs on every call, including when the client already exists.
		mLocClient.start();
	}

	public void onReceiveLocationData(LocationData location) {
	}

	public void destoryLoc() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
}
