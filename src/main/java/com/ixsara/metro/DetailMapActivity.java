/*
 * Shows a Baidu map centred on a coordinate passed in the intent extras, with fallback coordinates
 * when both values are zero. It marks that point with a red location overlay and marks the two
 * stations from Def.mStationList that lie nearest to it. A location client is started with GPS
 * enabled, but its callback only logs. Map lifecycle events are passed on to the MapView, and the
 * client is stopped on destroy.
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

public class DetailMapActivity extends Activity {
	public static final String TAG = "DetailMapActivity";
	/**
	 * Created and started in onCreate and stopped in onDestroy.
	 */
	public LocationClient mLocClient;
	StyleBarManager sbmanager = null;
	Activity mContext = null;
	public int iZoom = 0;
	/**
	 * Filled from the extras in onCreate and copied into locData. Location callbacks never update
	 * them.
	 */
	public double lat = 0;
	public double lon = 0;
	
	public MyLocationOverlay myLocationOverlay = null;
	public LocationData locData = null;
	public MapController mMapController = null;
	public MapView mMapView = null;
	
	/**
	 * Dispatches on the button tag. The right-button branch is empty, and that button stays hidden
	 * because initBar never shows it.
	 */
	View.OnClickListener barlistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			String viewtag = (String) v.getTag();
			if(viewtag.equals("titlebar_button_left")){
				exitPage();
			}else if(viewtag.equals("titlebar_button_right")){
				
			}
		}
		
	};
	/**
	 * 定位结果回调
	 */
	BDLocationListener myListener = new BDLocationListener(){

		@Override
		public void onReceiveLocation(BDLocation location) {
			//定位结果回调，只记录日志
			try{
				Log.v(TAG, "onReceiveLocation=" + location);
				// A null fix ends the callback after the log line.
				if (location == null)
					return;
				// These locals shadow the fields, so a received fix changes neither the map centre
				// nor the markers.
				double lat = location.getLatitude();
				double lon = location.getLongitude();
				Log.v(TAG, "lat=" + lat+",lon=" + lon);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
			
			
		}
		
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mapview);
        Def.initStationData(mContext.getApplication());
        // Any exception during setup is caught and printed, and the remaining steps are skipped,
        // which can leave the map only partly configured.
        try{
        	initBar();
			Bundle extras = getIntent().getExtras();
			// getDouble gives 0.0 for a missing key, so a missing extra counts the same as a zero
			// value.
			if (extras != null) {
				lon = extras.getDouble("location_lon");
				lat = extras.getDouble("location_lat");
			}
			Log.v(TAG, "onCreate=" + lon+","+lat);
			// Both zero is treated as having no location, and the fixed fallback point is used
			// instead.
			if(lon == 0 && lat == 0){
				lon = 113.660409450531;
				lat = 34.7533548564988;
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
	        
	     // 注册监听函数
			mLocClient.registerLocationListener(myListener);
			// Asks for GPS, bd09ll coordinates and a new fix every 1000 ms.
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
			
	        // Station markers are added before the location overlay, so they come first in the
	        // overlay list.
	        setNearStationTags();
			myLocationOverlay = new MyLocationOverlay(mMapView);
			myLocationOverlay.setData(locData);
			//将locData构造的定位图层添加到地图上
			mMapView.getOverlays().add(myLocationOverlay);
			//启用指南针
			myLocationOverlay.enableCompass();
			Drawable marker = getResources().getDrawable(R.drawable.da_marker_red);  //得到需要标在地图上的资源
            myLocationOverlay.setMarker(marker);
			//改变地图的中心点到你的定位点
	        mMapController.animateTo(new GeoPoint((int)(locData.latitude* 1e6), (int)(locData.longitude * 1e6)));
	        myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
	        mMapView.refresh();
        }catch(Exception ex){
        	ex.printStackTrace();
        }
    }
	
	/**
	 * Finds the two stations nearest to locData using the squared difference in degrees: mMapX is
	 * compared with longitude and mMapY with latitude. For example, a station 0.01 off in each
	 * axis scores 0.0002. The first pass picks the nearest station and the second picks the
	 * nearest one with a different index. A station counts only if its score is below the starting
	 * bound of 100000.
	 */
	public void setNearStationTags(){
		try{
			Def.initStationData(this);
			int nearID1=0,nearID2=0;
			double nearestdistance = 100000;
			StationInfo sif;
			for(int i=0;i<Def.mStationList.size();i++){
				sif = Def.mStationList.elementAt(i);
				double distance = (sif.mMapX - locData.longitude)*(sif.mMapX - locData.longitude) +
								  (sif.mMapY - locData.latitude)*(sif.mMapY - locData.latitude);
				if(distance < nearestdistance){
					nearestdistance = distance;
					nearID1 = i;
				}
			}
			// If the point sits exactly on a station, the method returns without placing any
			// station marker.
			if(nearestdistance == 0)
				return;
			Log.v(TAG,"nearID1="+nearID1+",nearestdistance="+nearestdistance);
			// Resets the bound so the second pass searches the whole list again.
			nearestdistance = 100000;
			for(int i=0;i<Def.mStationList.size();i++){
				sif = Def.mStationList.elementAt(i);
				double distance = (sif.mMapX - locData.longitude)*(sif.mMapX - locData.longitude) +
								  (sif.mMapY - locData.latitude)*(sif.mMapY - locData.latitude);
				// Skipping nearID1 keeps the second pick distinct. With only one station, nearID2
				// stays 0 and both markers land on that one station.
				if(distance < nearestdistance && i!=nearID1){
					nearestdistance = distance;
					nearID2 = i;
				}
			}
			
			Log.v(TAG,"nearID2="+nearID2+",nearestdistance="+nearestdistance);
			StationInfo sif1,sif2;
			// With an empty list both indexes stay 0, and elementAt throws here. The catch below
			// only prints the error.
			sif1 = Def.mStationList.elementAt(nearID1);
			sif2 = Def.mStationList.elementAt(nearID2);
			// setPostionTag takes latitude first, so mMapY comes before mMapX.
			setPostionTag(sif1.mMapY,sif1.mMapX);
			setPostionTag(sif2.mMapY,sif2.mMapX);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Each call adds a new overlay, so repeated calls pile up markers rather than replacing them.
	 */
	public void setPostionTag(double mlat,double mlon){
		MyLocationOverlay staionoverlay= new MyLocationOverlay(mMapView);
		LocationData data = new LocationData();
		data.latitude = mlat;
		data.longitude = mlon;
		Drawable marker = getResources().getDrawable(R.drawable.da_marker_tie);  //得到需要标在地图上的资源
		staionoverlay.setMarker(marker);
		staionoverlay.setData(data);
		mMapView.getOverlays().add(staionoverlay);
	}
	
	public void initBar(){
		sbmanager = new StyleBarManager(this);
		sbmanager.setTitleBarText("\u5730\u56fe");
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back, View.VISIBLE, barlistener);
	}
	
	public void exitPage(){
    	finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	exitPage();
        } else {
        	flag = super.onKeyDown(keyCode, event);
        }
        
        return flag;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onPause() {
		
		
		// Null checks are needed because setup in onCreate may have stopped before mMapView was
		// assigned.
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		
		if (mMapView != null)
			mMapView.onResume();
		      super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is destroyed and before the activity's own
		// teardown.
		if (mLocClient != null)
			mLocClient.stop();
		if (mMapView != null)
			mMapView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null)
			mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mMapView != null)
			mMapView.onRestoreInstanceState(savedInstanceState);
	}
}
