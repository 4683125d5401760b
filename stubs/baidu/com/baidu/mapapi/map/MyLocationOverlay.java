// Stand-in for the Baidu map SDK 2.x class com.baidu.mapapi.map.MyLocationOverlay (the real SDK is not on
// any registry). Written from the app's calls: holds a position, its marker and a mode. In FOLLOWING mode
// the map is centred on the overlay's position. Nothing is drawn (the stand-in has no map renderer).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	private MapView mMapView;
	private LocationData mData = null;
	private Drawable mMarker = null;
	private boolean mCompassEnabled = false;
	private LocationMode mMode = LocationMode.NORMAL;

	public MyLocationOverlay(MapView mapView) {
		mMapView = mapView;
	}

	public void setData(LocationData data) {
		mData = data;
		follow();
	}

	public LocationData getData() {
		return mData;
	}

	public void enableCompass() {
		mCompassEnabled = true;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public void setLocationMode(LocationMode mode) {
		mMode = mode;
		follow();
	}

	private void follow() {
		if (mMode == LocationMode.FOLLOWING && mData != null) {
			mMapView.getController().animateTo(new GeoPoint((int) (mData.latitude * 1e6), (int) (mData.longitude * 1e6)));
		}
	}
}
