// Stand-in for the Baidu map SDK 2.x class com.baidu.mapapi.map.MapView (the real SDK is not on any
// registry). Written from the app's calls: a plain View holding its controller, overlays, zoom and centre.
// No map tiles are drawn; the view shows only its background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final String KEY_ZOOM = "baidu_mapview_zoom";
	private static final String KEY_LAT = "baidu_mapview_lat";
	private static final String KEY_LON = "baidu_mapview_lon";

	private MapController mController = new MapController(this);
	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	private int mZoom = 12;
	private GeoPoint mCenter = null;
	private boolean mBuiltInZoomControls = false;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public int getZoom() {
		return mZoom;
	}

	/** The point set by MapController.animateTo, or null before the first one. */
	public GeoPoint getCenter() {
		return mCenter;
	}

	void setZoomLevel(int zoom) {
		mZoom = zoom;
		invalidate();
	}

	void setCenter(GeoPoint center) {
		mCenter = center;
		invalidate();
	}

	/** Recorded only: the stand-in shows no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
		mBuiltInZoomControls = on;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
		// Nothing is rendered in the background, so there is nothing to pause.
	}

	public void onResume() {
		invalidate();
	}

	public void destroy() {
		mOverlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_ZOOM, mZoom);
		if (mCenter != null) {
			outState.putInt(KEY_LAT, mCenter.getLatitudeE6());
			outState.putInt(KEY_LON, mCenter.getLongitudeE6());
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		mZoom = savedInstanceState.getInt(KEY_ZOOM, mZoom);
		if (savedInstanceState.containsKey(KEY_LAT)) {
			mCenter = new GeoPoint(savedInstanceState.getInt(KEY_LAT), savedInstanceState.getInt(KEY_LON));
		}
		invalidate();
	}
}
