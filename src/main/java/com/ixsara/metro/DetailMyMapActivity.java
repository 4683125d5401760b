/*
 * Shows a map centered on a coordinate passed in the launching intent, marks the two metro
 * stations nearest that starting point, then keeps re-centering on live fixes from the location
 * client. onCreate builds everything in order: the title bar, the start coordinate in locData, the
 * map controller, the location client, the station markers and finally the user-position overlay.
 * locData is shared by onCreate, myListener and setNearStationTags, so the station markers reflect
 * the starting coordinate, while later fixes only move the position overlay. The lifecycle
 * overrides pass pause, resume, destroy and state saving on to the MapView.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.zhengzhoumetro.R;

public class DetailMyMapActivity extends Activity {
	public static final String TAG = "DetailMyMapActivity";
	StyleBarManager sbmanager = null;
	Activity mContext = null;
	//map
	public int iZoom = 0;
	/**
	 * Starting coordinate in degrees, read from the intent extras; it seeds locData and the first
	 * map center.
	 */
	public double lat = 0;
	public double lon = 0;
	public LocationClient mLocClient;
	public MyLocationOverlay myLocationOverlay = null;
	public LocationData locData = null;
	public MapController mMapController = null;
	public MapView mMapView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapview);
		
		Def.initStationData(mContext.getApplication());
		try {
			initBar();
			
			// Bundle.getDouble returns 0 for a missing key, so an intent without coordinates falls
			// through to the fallback pair below.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				lon = bundle.getDouble("location_lon");
				lat = bundle.getDouble("location_lat");
			}
			
			Log.v(TAG, "onCreate=" + lon + "," + lat);
			// Only the exact pair 0,0 selects the fallback; a coordinate with just one zero
			// component is kept as given.
			if (lon == 0 && lat == 0) {
				lon = 113.660409450531d;
				lat = 34.7533548564988d;
			}
			
			mMapView = (MapView) findViewById(R.id.bmapView);
			mMapController = mMapView.getController();
			mMapView.getController().setZoom(16);
			mMapView.getController().enableClick(true);
			mMapView.setBuiltInZoomControls(true);
			
			mLocClient = new LocationClient(this);
			locData = new LocationData();
			locData.latitude = lat;
			locData.longitude = lon;
			
			// The listener is registered before start(), so every fix the running client produces
			// reaches myListener.onReceiveLocation.
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// A scan span of 1000 makes the client deliver fixes repeatedly rather than once, so
			// the map keeps following the user.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
			mLocClient.requestLocation();
			//设置附近地铁站点
			setNearStationTags();
			// 显示当前定位位置
			myLocationOverlay = new MyLocationOverlay(mMapView);
			// This overlay is added after the two station overlays from setNearStationTags, so it
			// comes later in the overlay list.
			myLocationOverlay.setData(locData);
			mMapView.getOverlays().add(myLocationOverlay);
			myLocationOverlay.enableCompass();
			//设置中心标签
			Drawable marker = getResources().getDrawable(R.drawable.da_marker_red);
			myLocationOverlay.setMarker(marker);
			// GeoPoint takes integer microdegrees: a latitude of 34.7533548564988 becomes (int)
			// 34753354.8564988 = 34753354, truncated rather than rounded.
			mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
			mMapView.refresh();
			
		} catch (Exception ex) {
	    	// Any failure during setup is only printed, and the activity stays open with whatever
	    	// parts were already built.
	    	ex.printStackTrace();
	    }
	}
	
	public void initBar() {
		sbmanager = new StyleBarManager(this);
		sbmanager.setTitleBarText("地图");
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back, View.VISIBLE, barlistener);
	}
	
	View.OnClickListener barlistener = new View.OnClickListener() {
		public void onClick(View v) {
			String viewtag = (String) v.getTag();
			// Title bar buttons are told apart by their view tag; only the left one has an action
			// here.
			if (viewtag.equals("titlebar_button_left")) {
				exitPage();
			}
			if (viewtag.equals("titlebar_button_right")) {
			}
		}
	};
	
	
	public void exitPage() {
		this.finish();
		// The transition override comes right after finish(), so right_in/right_out replace the
		// default close animation.
		this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// A repeat count of 0 means only the first press acts, so holding Back does not call
		// exitPage again; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			exitPage();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		if (mMapView != null) {
			mMapView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mMapView != null) {
			mMapView.onRestoreInstanceState(savedInstanceState);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	// 定位SDK监听函数
	BDLocationListener myListener = new BDLocationListener() {
		public void onReceivePoi(BDLocation poiLocation) {
		}
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				Log.v(TAG, "onReceiveLocation=" + location);
				// A null fix leaves locData and the map unchanged.
				if (location == null) {
					return;
				} else {
					// locData is the same object the position overlay already holds, so it is
					// overwritten in place and then handed back with setData.
					locData.latitude = location.getLatitude();
					locData.longitude = location.getLongitude();
					// 如果不显示定位精度圈，将accuracy赋值为0即可
					locData.accuracy = location.getRadius();
					// 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现并想用罗盘效果
					locData.direction = location.getDerect();
					// 更新定位数据
					myLocationOverlay.setData(locData);
					// 更新图层数据执行刷新后生效
					mMapView.refresh();
					// 移动地图到定位点
					mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
					// Following mode is set again on every fix, after the explicit animateTo.
					myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
					
					Log.v(TAG, "lat=" + locData.latitude + ",lon=" + locData.longitude);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Finds the two stations closest to the current locData and adds a marker for each. Distance
	 * is compared as a squared difference in degrees, pairing mMapX with longitude and mMapY with
	 * latitude; the square root is skipped because it does not change the ordering. For a station
	 * at 113.67, 34.76 and a point at 113.66, 34.75 the value is 0.01² + 0.01² = 0.0002.
	 */
	public void setNearStationTags() {
		try {
			Def.initStationData(this);
			int nearID1 = 0;
			int nearID2 = 0;
			// Upper bound for the search; a station whose squared distance is at or above it is
			// never chosen, and the index then stays 0.
			double nearestdistance = 100000;
			for (int i = 0; i < Def.mStationList.size(); i++) {
				StationInfo sif = Def.mStationList.elementAt(i);
				//计算点位距离平方
				double distance = ((sif.mMapX - locData.longitude) * (sif.mMapX - locData.longitude) + (sif.mMapY - locData.latitude) * (sif.mMapY - locData.latitude));
				if (distance < nearestdistance) {
					nearestdistance = distance;
					nearID1 = i;
				}
			}
			//在地铁站点上不设置标签
			if (nearestdistance == 0) {
				return;
			}
			
			Log.v(TAG, "nearID1=" + nearID1 + ",nearestdistance=" + nearestdistance);
			//第二个最近站点
			nearestdistance = 100000;
			for (int i = 0; i < Def.mStationList.size(); i++) {
				StationInfo sif = Def.mStationList.elementAt(i);
				//计算点位距离平方
				double distance = ((sif.mMapX - locData.longitude) * (sif.mMapX - locData.longitude) + (sif.mMapY - locData.latitude) * (sif.mMapY - locData.latitude));
				if (distance < nearestdistance && i != nearID1) {
					nearestdistance = distance;
					nearID2 = i;
				}
			}
			Log.v(TAG, "nearID2=" + nearID2 + ",nearestdistance=" + nearestdistance);
			StationInfo sif1 = Def.mStationList.elementAt(nearID1);
			StationInfo sif2 = Def.mStationList.elementAt(nearID2);
			// Each marker gets latitude from mMapY and longitude from mMapX, the same pairing used
			// in the distance sums.
			setPostionTag(sif1.mMapY, sif1.mMapX);
			setPostionTag(sif2.mMapY, sif2.mMapX);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Each call creates a separate MyLocationOverlay that serves only as a fixed marker at the
	 * given point, with no accuracy or direction set; it stays in the map's overlay list.
	 */
	public void setPostionTag(double mlat, double mlon) {
		MyLocationOverlay staionoverlay = new MyLocationOverlay(mMapView);
		LocationData data = new LocationData();
		data.latitude = mlat;
		data.longitude = mlon;
		Drawable marker = getResources().getDrawable(R.drawable.da_marker_tie);
		staionoverlay.setMarker(marker);
		staionoverlay.setData(data);
		mMapView.getOverlays().add(staionoverlay);
	}
	
	
}
