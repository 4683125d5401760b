/*
 * Drives the station screens under Robolectric and checks what they show and return. The search
 * list filters station names and hands back a station index. The station page lists exits and
 * direction times and starts the map and exit-map screens. The exit map shows the station's image
 * and pans with a drag, and the route page lists stops, time and fare. Each test builds its
 * activity from an Intent carrying the extras that screen reads, and reads results back through
 * Robolectric shadows: started intents, result code and result intent.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsara.metro.adapter.OutExitImageView;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.zhengzhoumetro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

	/**
	 * Clears the static singletons, Def.mLocData and Def.bitmap_metro, so no test sees objects
	 * built for an earlier test's application.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/**
	 * Type 1 asks the search screen to return the chosen station as the end, which comes back as
	 * result code 1.
	 */
	@Test
	public void searchFiltersByNameAndReturnsTheStationAsEnd() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
		intent.putExtra("type", 1);
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// With no text typed, all 20 stations are listed.
		assertEquals(20, list.getAdapter().getCount());
		((EditText) activity.findViewById(R.id.editText_search)).setText("郑州");
		// Idling the main looper lets the posted filtering run before the rows are counted;
		// getChildCount counts the row views laid out, not the adapter size.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		assertEquals("郑州火车站", text(list.getChildAt(0), R.id.searchlist_child_linename));
		assertEquals("郑州东站", text(list.getChildAt(1), R.id.searchlist_child_linename));
		((EditText) activity.findViewById(R.id.editText_search)).setText("东站");
		shadowOf(Looper.getMainLooper()).idle();
		// "东站" has the same length as "郑州", so this checks that the filter reruns on any change of
		// text, not only on a change of length.
		assertEquals("text of the same length filters too", 1, list.getChildCount());
		assertEquals("郑州东站", text(list.getChildAt(0), R.id.searchlist_child_linename));
		shadowOf(list).performItemClick(0);
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(1, shadow.getResultCode());
		// The index returned is the station's place in Def.mStationList (17), not its row in the
		// filtered list (0), as the next line confirms.
		assertEquals(17, shadow.getResultIntent().getIntExtra("index", -1));
		assertEquals("郑州东站", Def.mStationList.elementAt(17).mName);
	}

	@Test
	public void stationPageShowsItsDataAndItsButtonsAct() {
		// Station 8 has three exit rows followed by two direction rows, each direction showing its
		// first and last train time joined by " / ".
		StationIntroActivity activity = openStation(8);
		assertEquals("二七广场", text(activity, R.id.textView_stationname));
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.introlayout);
		assertEquals(5, rows.getChildCount());
		assertEquals("A口", text(rows.getChildAt(0), R.id.station_child_exitname));
		assertEquals("二七纪念塔\n德化步行街", text(rows.getChildAt(0), R.id.station_child_exitintro));
		assertEquals("C口", text(rows.getChildAt(2), R.id.station_child_exitname));
		assertEquals("往市体育中心方向", text(rows.getChildAt(3), R.id.station_child_linename));
		assertEquals("06:38 / 22:38", text(rows.getChildAt(3), R.id.station_child_linetime));
		assertEquals("06:41 / 22:41", text(rows.getChildAt(4), R.id.station_child_linetime));

		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.imageButton_map).performClick();
		Intent map = shadow.getNextStartedActivity();
		assertEquals(DetailMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(113.666, map.getDoubleExtra("location_lon", 0), 1e-4);
		assertEquals(34.754, map.getDoubleExtra("location_lat", 0), 1e-4);
		// Zeroed first so the assertion proves that the exit button wrote the station index.
		Def.outexitid = 0;
		activity.findViewById(R.id.imageButton__exitout).performClick();
		assertEquals(8, Def.outexitid);
		assertEquals(OutexitActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.button_setstart).performClick();
		// Set-as-start answers RESULT_CANCELED (0) with type 0, while set-as-end below answers
		// RESULT_FIRST_USER (1) with type 1.
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		assertEquals(8, shadow.getResultIntent().getIntExtra("index", -1));
		assertEquals(0, shadow.getResultIntent().getIntExtra("type", -1));
		// A fresh activity is opened so the result read next comes only from the set-as-end click.
		activity = openStation(8);
		activity.findViewById(R.id.button_setend).performClick();
		shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_FIRST_USER, shadow.getResultCode());
		assertEquals(8, shadow.getResultIntent().getIntExtra("index", -1));
		assertEquals(1, shadow.getResultIntent().getIntExtra("type", -1));
	}

	@Test
	public void exitMapShowsTheStationsImageAndPansOnDrag() throws Exception {
		StationIntroActivity station = openStation(9);
		station.findViewById(R.id.imageButton__exitout).performClick();
		Intent next = shadowOf(station).getNextStartedActivity();
		// The exit map is built from the very intent the station page started, so it gets the
		// extras the app itself sends.
		OutexitActivity activity = Robolectric.buildActivity(OutexitActivity.class, next).setup().get();
		OutExitImageView image = (OutExitImageView) activity.findViewById(R.id.imageView_outmap);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertSame(Def.bitmap_outexit, shown);
		// Comparing pixels with both assets shows that the image is picked by station index: 9.jpg
		// matches and 8.jpg does not.
		assertTrue(shown.sameAs(asset(activity, "outexit/9.jpg")));
		assertFalse(shown.sameAs(asset(activity, "outexit/8.jpg")));

		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		// One measure, layout and draw at 480 x 800 lets the view compute its start offset.
		image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
		float startX = image.mStartX;
		// The expected value centres a 600 px wide image in the 480 px view: (480 - 600) / 2 =
		// -60.
		assertEquals((480 - 600) / 2, startX, 0.01);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 130, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 130, 0));
		// The drag moves 60 px right and 30 px down, so mStartX must grow by exactly 60.
		assertEquals(startX + 60, image.mStartX, 0.01);
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// The image matrix must carry the panned offsets, so what is drawn follows mStartX and
		// mStartY.
		assertEquals(image.mStartX, values[Matrix.MTRANS_X], 0.01);
		assertEquals(image.mStartY, values[Matrix.MTRANS_Y], 0.01);
	}

	@Test
	public void routeListsStopsTimeFareAndTheDirectionsTrainTimes() {
		// Stations 2 to 9 are 7 stops apart: 7 x 3 = 21 minutes, and 7 stops falls in the 3 yuan
		// band.
		ExchangeActivity activity = openRoute(2, 9);
		assertEquals("秦岭路", text(activity, R.id.textView_startstation));
		assertEquals("人民路", text(activity, R.id.textView_endstation));
		assertEquals("时间 : 21分钟", text(activity, R.id.TextView_exchangetime));
		assertEquals("票价: 3元", text(activity, R.id.TextView_exchangepay));
		assertEquals("06:32", text(activity, R.id.TextView_exchangestarttime));
		assertEquals("22:32", text(activity, R.id.TextView_exchangeendtime));
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.exchangelayout);
		// Both ends are listed, giving 8 rows, each showing 3 minutes per stop from the start: 0,
		// 3, 6 and so on.
		assertEquals(8, rows.getChildCount());
		for (int i = 0; i < 8; i++) {
			StationInfo stop = Def.mStationList.elementAt(2 + i);
			assertEquals(stop.mName, text(rows.getChildAt(i), R.id.list_exchange_stationname));
			assertEquals(i * 3 + "分钟", text(rows.getChildAt(i), R.id.list_exchange_time));
		}

		// The reverse trip keeps the same time but lists the stops from 人民路 back to 秦岭路, and shows
		// the other direction's train times.
		activity = openRoute(9, 2);
		assertEquals("时间 : 21分钟", text(activity, R.id.TextView_exchangetime));
		assertEquals("06:40", text(activity, R.id.TextView_exchangestarttime));
		assertEquals("22:40", text(activity, R.id.TextView_exchangeendtime));
		rows = (ViewGroup) activity.findViewById(R.id.exchangelayout);
		assertEquals(8, rows.getChildCount());
		assertEquals("人民路", text(rows.getChildAt(0), R.id.list_exchange_stationname));
		assertEquals("二七广场", text(rows.getChildAt(1), R.id.list_exchange_stationname));
		assertEquals("秦岭路", text(rows.getChildAt(7), R.id.list_exchange_stationname));
	}

	@Test
	public void fareStepsAtFiveTenAndFifteenStops() {
		// The fare is 0 for no stops, 2 for 1 to 5, 3 for 6 to 10, 4 for 11 to 15 and 5 from 16.
		// For example, 6 stops gives 3 both as getPrice(0, 6) and as getPrice(19, 13), so only the
		// distance counts, not the direction.
		int[] stops = { 0, 1, 5, 6, 10, 11, 15, 16, 19 };
		int[] fares = { 0, 2, 2, 3, 3, 4, 4, 5, 5 };
		for (int i = 0; i < stops.length; i++) {
			assertEquals("stops " + stops[i], fares[i], Def.getPrice(0, stops[i]));
			assertEquals("stops " + stops[i] + " back", fares[i], Def.getPrice(19, 19 - stops[i]));
		}
	}

	private StationIntroActivity openStation(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationIntroActivity.class);
		intent.putExtra("stationid", index);
		return Robolectric.buildActivity(StationIntroActivity.class, intent).setup().get();
	}

	private ExchangeActivity openRoute(int start, int end) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class);
		intent.putExtra("stationstart", start);
		intent.putExtra("stationend", end);
		return Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
	}

	/**
	 * Decodes a bitmap from the app's assets so it can be compared pixel by pixel with sameAs.
	 */
	private static Bitmap asset(Activity activity, String path) throws Exception {
		return BitmapFactory.decodeStream(activity.getAssets().open(path));
	}

	/**
	 * The view must exist and be a TextView; a missing id makes getText throw a
	 * NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
