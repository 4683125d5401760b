/*
 * Drives the main metro map screen through synthetic touches and clicks and checks popups, started
 * activities, side bars and the route box. setUp resets shared state, loads the station list,
 * builds MainMetroActivity and draws the map once onto an offscreen bitmap, all before any test
 * reads the map's offsets or scale. The helpers screenX and screenY turn a station's map position
 * into view pixels using mStartX, mStartY and mScale. touch() builds MotionEvents with one or two
 * pointers and sends them to the map. Tests also read static fields of Def and MainMetroActivity
 * directly, so the order of steps in setUp matters.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsara.metro.adapter.BigMapImageView;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.zhengzhoumetro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MainMetroActivity activity;
	private BigMapImageView map;

	@Before
	public void setUp() throws Exception {
		// The reset runs before the station load and the activity build, so both start from the
		// reset state.
		TestSupport.reset();
		// SlashActivity loads the stations before it starts the main screen
		Def.initStationData(RuntimeEnvironment.getApplication());
		// setup() takes the activity through create, start and resume, which inflates and lays out
		// the map view.
		activity = Robolectric.buildActivity(MainMetroActivity.class).setup().get();
		map = (BigMapImageView) activity.findViewById(R.id.imageView_bigmap);
		// The bitmap takes the view's measured size, and Bitmap.createBitmap throws on a zero
		// width or height, so the map must already be laid out here.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void mapShowsAndStationTapOpensPopupThenStationPage() {
		assertSame(Def.bitmap_metro, ((BitmapDrawable) map.getDrawable()).getBitmap());
		// The map bitmap is 2000 pixels wide when mDIVICETYPE is 0 and 1000 pixels otherwise.
		assertEquals(Def.mDIVICETYPE == 0 ? 2000 : 1000, Def.bitmap_metro.getWidth());
		// The map is centred horizontally. For example, a 480-pixel view showing the bitmap at 400
		// pixels wide gives an mStartX of 40. The 0.5 tolerance absorbs rounding.
		assertEquals((map.getWidth() - map.outBitmapWidth) / 2, map.mStartX, 0.5f);

		StationInfo station = Def.mStationList.get(8);
		// A down and an up at the same point, with no move between them, count as a tap on station
		// 8.
		touch(MotionEvent.ACTION_DOWN, screenX(station), screenY(station));
		touch(MotionEvent.ACTION_UP, screenX(station), screenY(station));
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertEquals("二七广场", ((TextView) content.findViewById(R.id.textView_popname)).getText().toString());

		// The popup's button starts the station page and passes the station's list index as
		// "stationid".
		content.findViewById(R.id.imageButton__popstation).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StationIntroActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(8, started.getIntExtra("stationid", -1));
	}

	@Test
	public void dragPansAndPinchZoomsInStepWithMatrixAndHitTest() {
		StationInfo station = Def.mStationList.get(10);
		float x0 = map.mStartX, y0 = map.mStartY;
		// The one-finger drag moves by 30 pixels in x and 20 pixels in y, and the offsets must
		// shift by exactly that much.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 130, 120);
		touch(MotionEvent.ACTION_UP, 130, 120);
		assertEquals(x0 + 30, map.mStartX, 0.01f);
		assertEquals(y0 + 20, map.mStartY, 0.01f);
		assertInStep();
		assertNull("a drag is no tap", latestPopup());

		float scale = map.mScale;
		float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, cx - 20, cy);
		// The pointer index 1, shifted into the action bits, marks the second finger as the one
		// that went down.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy);
		// The fingers spread from 40 to 80 pixels apart about the centre, so the assertion below
		// expects the scale to double.
		touch(MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
		touch(MotionEvent.ACTION_UP, cx - 40, cy);
		assertEquals(scale * 2, map.mScale, 0.01f);
		assertInStep();
		assertNull("a pinch is no tap", latestPopup());
		// The hit test must find station 10 at its recomputed screen point, which ties
		// getSatationByPos to the same offset-and-scale mapping that screenX and screenY use.
		assertSame(station, map.getSatationByPos(screenX(station), screenY(station)));

		// These are the map coordinates under the view centre, (centre − offset) / scale. The zoom
		// buttons must leave them within half a map unit.
		float mx = (cx - map.mStartX) / map.mScale, my = (cy - map.mStartY) / map.mScale;
		// The invalidation flag is cleared first, so the next check sees only the redraw caused by
		// the button click.
		shadowOf(map).clearWasInvalidated();
		activity.findViewById(R.id.button_bigmapbuttonbig).performClick();
		assertTrue("+ redraws the map", shadowOf(map).wasInvalidated());
		assertEquals("+ keeps the centre", mx, (cx - map.mStartX) / map.mScale, 0.5f);
		shadowOf(map).clearWasInvalidated();
		activity.findViewById(R.id.button_bigmapbuttonsmall).performClick();
		assertTrue("- redraws the map", shadowOf(map).wasInvalidated());
		assertEquals("- keeps the centre", my, (cy - map.mStartY) / map.mScale, 0.5f);
	}

	@Test
	public void titleButtonsOpenBarsAndBackClosesThem() {
		View main = MainMetroActivity.main_view.mainView;
		main.findViewById(R.id.titlebar_button_left).performClick();
		// Side bar states: 0 is closed, 1 is the left bar and 2 is the right bar. back() returns
		// true when the key press is consumed.
		assertEquals(1, MainMetroActivity.msidebarlayout.getNowState());
		assertTrue(back());
		assertEquals(0, MainMetroActivity.msidebarlayout.getNowState());

		main.findViewById(R.id.titlebar_button_right).performClick();
		assertEquals(2, MainMetroActivity.msidebarlayout.getNowState());
		assertTrue(back());
		assertEquals(0, MainMetroActivity.msidebarlayout.getNowState());
	}

	@Test
	public void rightBarListsLinesAndLineOneStations() {
		MainMetroActivity.main_view.mainView.findViewById(R.id.titlebar_button_right).performClick();
		ListView lines = (ListView) MainMetroActivity.right_view.listView;
		ListView stations = (ListView) MainMetroActivity.right_view.mainView.findViewById(R.id.item_layout_list2);
		// The right bar lists six lines.
		assertEquals(6, lines.getAdapter().getCount());

		shadowOf(lines).performItemClick(0);
		assertEquals(View.VISIBLE, stations.getVisibility());
		// Line one shows 20 stations. Row 7 opens the station with id 7, so row and station index
		// match for this line.
		assertEquals(20, stations.getAdapter().getCount());
		shadowOf(stations).performItemClick(7);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StationIntroActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(7, started.getIntExtra("stationid", -1));

		// Back from the station list returns to the line list and leaves the right bar open in
		// state 2.
		assertTrue(back());
		assertEquals(2, MainMetroActivity.msidebarlayout.getNowState());
		assertEquals(View.VISIBLE, lines.getVisibility());
		assertEquals(View.GONE, stations.getVisibility());

		// The third line only shows a toast. The bar stays on screen 0 and the station list stays
		// hidden.
		shadowOf(lines).performItemClick(2);
		assertEquals("尚未开通", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MainMetroActivity.right_view.mScreen);
		assertEquals(View.GONE, stations.getVisibility());
	}

	@Test
	public void startAndEndShowRouteBoxAndClosingClearsThem() {
		View box = activity.findViewById(R.id.linearLayout2);
		Button start = (Button) activity.findViewById(R.id.button_start);
		Button end = (Button) activity.findViewById(R.id.button_end);
		// Choosing the same station as both start and end gives a toast and leaves the box hidden.
		choose(start, 4);
		choose(end, 4);
		assertEquals("起点终点不能为同一个站点", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, box.getVisibility());

		choose(end, 16);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals("时间: 36分钟", text(R.id.box_textView_time));
		// The expected price comes from Def.getPrice for stations 4 and 16, not from a fixed
		// number.
		assertEquals("票价: " + Def.getPrice(4, 16) + "元", text(R.id.box_textView_price));
		assertEquals("起点: 碧沙岗", text(R.id.box_textView_start));
		assertEquals("终点: 东风南路", text(R.id.box_textView_end));
		assertSame(Def.mStationList.get(4), map.mStationStart);
		// Picking an end equal to the start hides the box again but keeps the start choice and the
		// left map button.
		choose(end, 4);
		assertEquals("a route to itself hides the box", View.GONE, box.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_bigmapbuttonleft).getVisibility());
		assertEquals("碧沙岗", start.getText().toString());
		choose(end, 16);

		// Exit clears the start button text and both route ends on the map, so a later end choice
		// alone does not show the box.
		activity.findViewById(R.id.box_button_exit).performClick();
		assertEquals(View.GONE, box.getVisibility());
		assertEquals("", start.getText().toString());
		assertNull(map.mStationStart);
		assertNull(map.mStationEnd);
		choose(end, 2);
		assertEquals("the start was cleared", View.GONE, box.getVisibility());
	}

	/**
	 * The click must start SearchActivity. receiveResult sends back RESULT_OK with an "index"
	 * extra, matched to the request that started the search.
	 */
	private void choose(Button button, int index) {
		button.performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("index", index));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean back() {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * For example, with mStartX 40, mX 100 and mScale 0.5, this gives 40 + 50 = 90.
	 */
	private float screenX(StationInfo s) {
		return map.mStartX + s.mX * map.mScale;
	}

	private float screenY(StationInfo s) {
		return map.mStartY + s.mY * map.mScale;
	}

	/**
	 * In an Android Matrix, values 0 and 4 are the x and y scale and values 2 and 5 are the x and
	 * y translation. These must match the fields the view keeps.
	 */
	private void assertInStep() {
		float[] v = new float[9];
		map.getImageMatrix().getValues(v);
		assertEquals(map.mScale, v[0], 0.001f);
		assertEquals(map.mScale, v[4], 0.001f);
		assertEquals(map.mStartX, v[2], 0.01f);
		assertEquals(map.mStartY, v[5], 0.01f);
	}

	/** Dispatches a touch to the map with one or two pointers given as x, y pairs. */
	private void touch(int action, float... xy) {
		// Each pointer takes one x, y pair from the arguments and gets ids 0, 1 and so on in
		// order.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The trailing arguments set meta state, button state, precision 1 and 1, device, edge
		// flags, source and flags. The event is recycled after dispatch and is not used again.
		MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		map.dispatchTouchEvent(e);
		e.recycle();
	}
}
