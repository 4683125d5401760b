// Stand-in for the Baidu location SDK class com.baidu.location.LocationClient (the real SDK is not on any
// registry). Written from the app's calls. It takes real fixes from Android's LocationManager (GPS when the
// option opens it, and network, whichever exist) and hands them to its listeners as BDLocation on the main
// thread (the last known fix too, on start and requestLocation). No datum conversion is done. Without
// location permission it only logs.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String TAG = "LocationClient";

	private LocationManager mLocationManager;
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private LocationListener mSystemListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		for (String provider : providers()) {
			try {
				mLocationManager.requestLocationUpdates(provider, mOption.mScanSpan, 0, mSystemListener, Looper.getMainLooper());
			} catch (SecurityException ex) {
				Log.v(TAG, "no permission for " + provider + ": " + ex.getMessage());
			}
		}
		requestLocation();
	}

	public void stop() {
		mLocationManager.removeUpdates(mSystemListener);
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Hands the newest last known fix of the providers to the listeners, if there is one. Like the
	 * updates, it arrives later on the main thread, not inside this call.
	 */
	public void requestLocation() {
		Location newest = null;
		for (String provider : providers()) {
			try {
				Location fix = mLocationManager.getLastKnownLocation(provider);
				if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
					newest = fix;
				}
			} catch (SecurityException ex) {
				Log.v(TAG, "no permission for " + provider + ": " + ex.getMessage());
			}
		}
		if (newest != null) {
			final Location fix = newest;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	private List<String> providers() {
		List<String> all = mLocationManager.getAllProviders();
		List<String> used = new ArrayList<String>();
		if (mOption.mOpenGps && all.contains(LocationManager.GPS_PROVIDER)) {
			used.add(LocationManager.GPS_PROVIDER);
		}
		if (all.contains(LocationManager.NETWORK_PROVIDER)) {
			used.add(LocationManager.NETWORK_PROVIDER);
		}
		return used;
	}

	private void deliver(Location fix) {
		BDLocation location = new BDLocation(fix);
		for (BDLocationListener listener : mListeners) {
			listener.onReceiveLocation(location);
		}
	}
}
