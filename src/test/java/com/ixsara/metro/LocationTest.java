package com.ixsara.metro;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.zhengzhoumetro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@Test
	public void stationMapShowsPositionAndTwoNearestStations() {
		// between 紫荆山 and 燕庄, nearer 紫荆山
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMapActivity.class);
		intent.putExtra("location_lon", 113.690);
		intent.putExtra("location_lat", 34.761);
		DetailMapActivity map = Robolectric.buildActivity(DetailMapActivity.class, intent).setup().get();
		assertMap(map.mMapView, 34.761, 113.690, 34.76, 113.683, 34.7633, 113.6987);

		// 二七广场's own position, from its station page: no station markers
		StationIntroActivity intro = Robolectric.buildActivity(StationIntroActivity.class, new Intent().putExtra("stationid", 8)).setup().get();
		intro.findViewById(R.id.imageButton_map).performClick();
		map = Robolectric.buildActivity(DetailMapActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
		assertMap(map.mMapView, (float) 34.754, (float) 113.666);
	}

	@Test
	public void fixReachesMyLocationMap() {
		MainMetroActivity main = Robolectric.buildActivity(MainMetroActivity.class).setup().get();
		simulateFix(34.748, 113.640);
		assertEquals(34.748, Def.mLocData.latitude, 1e-9);
		assertEquals(113.640, Def.mLocData.longitude, 1e-9);

		main.findViewById(R.id.button_bigmapbuttonleft).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailMyMapActivity.class.getName(), next.getComponent().getClassName());
		DetailMyMapActivity map = Robolectric.buildActivity(DetailMyMapActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// 医学院 nearest, then 绿城广场
		assertMap(map.mMapView, 34.748, 113.640, 34.7473, 113.6453, 34.7487, 113.6327);
	}

	@Test
	public void nearMeNeedsAFix() {
		MainMetroActivity main = Robolectric.buildActivity(MainMetroActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridView_zhoubian);
		shadowOf(grid).performItemClick(1);
		assertEquals("尚未获取到当前的坐标,请稍候......", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		simulateFix(34.757, 113.680);
		shadowOf(grid).performItemClick(1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ZhoubianActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("from", 0));
		assertEquals(113.680, next.getDoubleExtra("location_lon", 0), 1e-9);
		assertEquals(34.757, next.getDoubleExtra("location_lat", 0), 1e-9);
	}

	private void simulateFix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Centre at the position; station markers at the given lat/lon pairs, then the position's own marker. */
	private void assertMap(MapView view, double lat, double lon, double... stations) {
		assertEquals((int) (lat * 1e6), view.getCenter().getLatitudeE6());
		assertEquals((int) (lon * 1e6), view.getCenter().getLongitudeE6());
		assertEquals(stations.length / 2 + 1, view.getOverlays().size());
		for (int i = 0; i < stations.length; i += 2) {
			LocationData d = ((MyLocationOverlay) view.getOverlays().get(i / 2)).getData();
			assertEquals(stations[i], d.latitude, 1e-5);
			assertEquals(stations[i + 1], d.longitude, 1e-5);
		}
		LocationData me = ((MyLocationOverlay) view.getOverlays().get(stations.length / 2)).getData();
		assertEquals(lat, me.latitude, 1e-9);
		assertEquals(lon, me.longitude, 1e-9);
	}
}
