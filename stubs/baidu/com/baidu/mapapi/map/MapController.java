// Stand-in for the Baidu map SDK 2.x class com.baidu.mapapi.map.MapController (the real SDK is not on any
// registry). Written from the app's calls: sets the zoom, centre and clickability of its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(int zoom) {
		mMapView.setZoomLevel(zoom);
	}

	public void enableClick(boolean enable) {
		mMapView.setClickable(enable);
	}

	/** Moves the map centre to the point (at once, no animation). */
	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}
}
