/*
 * Checks screens that load data from the stub server. These cover the startup config and
 * broadcasts, shop lists near a station or the user or by category, paging on scroll, adverts, the
 * single-shop page and a server with no shops. serverNames fetches the same query directly and
 * pulls out the shopname elements, which gives the expected lists. rows() reads the ListView's
 * wrapped adapter, so header and footer rows are left out. startUp runs SlashActivity until it
 * launches its next screen and the config holds "shopad5". Tests that need the config call it
 * first.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.ixsara.metro.datamanager.ConfigDataService;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamanager.ShopDataService;
import com.ixsara.zhengzhoumetro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import metrostub.MetroStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.useServer();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void startUpConfigGivesBroadcastsAndLeftAdvert() throws Exception {
		// The config must be loaded before the main screen is built, because the left bar's advert
		// text comes from it.
		startUp();
		Activity main = Robolectric.buildActivity(MainMetroActivity.class).setup().get();
		TextView adv = (TextView) MainMetroActivity.left_view.mainView.findViewById(R.id.textview_adv);
		assertEquals("1号线冬季运营时间调整", adv.getText().toString());
		adv.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BoardcastActivity.class.getName(), next.getComponent().getClassName());
		Activity cast = Robolectric.buildActivity(BoardcastActivity.class, next).setup().get();
		ListView list = (ListView) cast.findViewById(R.id.zhoubian_listview);
		// There are six broadcasts. Only the first and last rows are checked, for title and
		// formatted date.
		assertEquals(6, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1号线冬季运营时间调整", text(first, R.id.list_item_title));
		assertEquals("2026年12月01日", text(first, R.id.list_item_shortdesc));
		View last = list.getAdapter().getView(5, null, list);
		assertEquals("失物招领服务说明", text(last, R.id.list_item_title));
		assertEquals("2026年09月15日", text(last, R.id.list_item_shortdesc));
	}

	@Test
	public void shopsNearStationPageOnScrollWithAdverts() throws Exception {
		startUp();
		ZhoubianActivity zb = Robolectric.buildActivity(ZhoubianActivity.class,
				new Intent(app, ZhoubianActivity.class).putExtra("from", 0).putExtra("stationid", 8)).setup().get();
		assertEquals("二七广场周边", text(zb.getWindow().getDecorView(), R.id.titlebar_text));
		// Station 8's mMapX is sent as lon and its mMapY as lat, and the page number is appended
		// for each request.
		String query = "getshoplistlonlat?lon=" + Def.mStationList.get(8).mMapX + "&lat=" + Def.mStationList.get(8).mMapY + "&page=";
		List<String> shops = serverNames(query + 0);
		ListView list = zb.zhoubian_listview;
		TestSupport.waitFor(() -> rows(list).size() > 0);
		assertEquals(shops, rows(list));
		assertEquals("德化街时尚百货", shops.get(0));
		// Selecting the last row acts as scrolling to the end, which loads page 1. The expected
		// names are extended with that page.
		list.setSelection(list.getCount() - 1);
		shops.addAll(serverNames(query + 1));
		TestSupport.waitFor(() -> rows(list).size() > 10);
		assertEquals(shops, rows(list));
		// Row 0 is overwritten with row 1's shop and the adapter is notified. Row 0 must then show
		// the new name rather than stale content.
		zb.mveclist.set(0, zb.mveclist.get(1));
		zb.sadaper.notifyDataSetChanged();
		assertEquals("a replaced row shows its new shop", shops.get(1), rows(list).get(0));

		// The gallery holds five adverts, the name label shows the first one, and clicking it
		// opens shop 110.
		assertEquals(5, zb.zhoubian_adv_gallery1.getAdapter().getCount());
		assertEquals("德化街时尚百货", zb.zhoubian_adv_name.getText().toString());
		zb.zhoubian_adv_gallery1.performItemClick(null, 0, 0);
		Intent next = shadowOf(zb).getNextStartedActivity();
		assertEquals(ShopIntroActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("110", next.getStringExtra("shopid"));
	}

	@Test
	public void shopsByCategoryNearUserAndOffline() throws Exception {
		Activity main = Robolectric.buildActivity(MainMetroActivity.class).setup().get();
		AdapterView<?> grid = MainMetroActivity.left_view.listView;
		// No startUp here. Grid position 2 opens the category with styletype 2, and position 1
		// opens the list near the user.
		grid.performItemClick(null, 2, 2);
		ListView list = startZhoubian(main, "美食");
		assertEquals(serverNames("getshopliststyle?styletype=2&page=0"), rows(list));

		// The location is set before the click, and its values appear unchanged in the lon and lat
		// of the query.
		Def.mLocData = new LocationData();
		Def.mLocData.longitude = 113.772;
		Def.mLocData.latitude = 34.757;
		grid.performItemClick(null, 1, 1);
		list = startZhoubian(main, "附近");
		assertEquals(serverNames("getshoplistlonlat?lon=113.772&lat=34.757&page=0"), rows(list));

		// A null active network means offline, so opening the category again shows the no-network
		// toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		grid.performItemClick(null, 2, 2);
		Robolectric.buildActivity(ZhoubianActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		assertEquals("您的网络暂无连接,无法获得实时数据.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopPageFetchesStoresAndShowsShop() throws Exception {
		Intent intent = new Intent(app, ShopIntroActivity.class).putExtra("shopid", "118");
		// Shop 118 is not stored yet, so the page has to fetch it. Once fetched it is saved, and
		// the check at 497 depends on that.
		assertNull(ShopDataService.getInstance(app).getSingleShopInfo("118"));
		View fetched = Robolectric.buildActivity(ShopIntroActivity.class, intent).setup().get().getWindow().getDecorView();
		TestSupport.waitFor(() -> "地址: 郑东新区会展路1号".equals(text(fetched, R.id.TextView_address)));
		assertEquals("电话: 0371-67810118", text(fetched, R.id.TextView_telephone));
		assertEquals("会展国际大酒店", text(fetched, R.id.titlebar_text));
		assertEquals("会展国际大酒店", ShopDataService.getInstance(app).getSingleShopInfo("118").shopname);
		ImageView pic = (ImageView) fetched.findViewById(R.id.imageView_shopbigpic);
		// The picture arrives separately, so the test waits until the drawable is a 160-pixel-wide
		// bitmap.
		TestSupport.waitFor(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 160);

		// The second page finds the shop in the store, so its text is checked at once without
		// waiting.
		Activity stored = Robolectric.buildActivity(ShopIntroActivity.class, intent).setup().get();
		View screen = stored.getWindow().getDecorView();
		assertEquals("会展国际大酒店", text(screen, R.id.titlebar_text));
		assertEquals("地址: 郑东新区会展路1号", text(screen, R.id.TextView_address));
		screen.findViewById(R.id.TextView_address).performClick();
		Intent map = shadowOf(stored).getNextStartedActivity();
		assertEquals(DetailMapActivity.class.getName(), map.getComponent().getClassName());
		// Clicking the address opens the detail map with the shop's coordinates, compared to
		// within 1e-9.
		assertEquals(113.7315, map.getDoubleExtra("location_lon", 0), 1e-9);
		assertEquals(34.7712, map.getDoubleExtra("location_lat", 0), 1e-9);
	}

	@Test
	public void shopsTheServerLacksAreAskedForOnce() throws Exception {
		File data = Files.createTempDirectory("noshops").toFile();
		// The server's shop file holds no shops, so every shop query comes back empty.
		Files.write(new File(data, "shops.xml").toPath(), "<shops></shops>".getBytes("UTF-8"));
		MetroStubServer empty = MetroStubServer.start(0, data);
		try {
			Def.setBaseUrl("http://127.0.0.1:" + empty.getPort() + "/");
			Robolectric.buildActivity(ZhoubianActivity.class,
					new Intent(app, ZhoubianActivity.class).putExtra("from", 0).putExtra("stationid", 8)).setup();
			Robolectric.buildActivity(ShopIntroActivity.class, new Intent(app, ShopIntroActivity.class).putExtra("shopid", "118")).setup();
			// The test waits a fixed second so that any repeated request has time to show extra
			// toasts. Exactly two toasts means one per screen.
			long end = System.currentTimeMillis() + 1000;
			TestSupport.waitFor(() -> System.currentTimeMillis() > end);
			assertEquals("each screen asks once", 2, ShadowToast.shownToastCount());
			assertTrue(ShadowToast.showedToast("没有找到附近的店铺.为您显示推荐店铺"));
			assertTrue(ShadowToast.showedToast("读取中...请稍候"));
		} finally {
			empty.stop();
		}
	}

	private ListView startZhoubian(Activity from, String title) throws Exception {
		Activity zb = Robolectric.buildActivity(ZhoubianActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		assertEquals(title, text(zb.getWindow().getDecorView(), R.id.titlebar_text));
		ListView list = (ListView) zb.findViewById(R.id.zhoubian_listview);
		TestSupport.waitFor(() -> rows(list).size() > 0);
		return list;
	}

	private void startUp() throws Exception {
		Activity slash = Robolectric.buildActivity(SlashActivity.class).setup().get();
		TestSupport.waitFor(() -> shadowOf(slash).getNextStartedActivity() != null);
		TestSupport.waitFor(() -> ConfigDataService.getInstance(app).loadConfig("shopad5") != null);
	}

	private List<String> rows(ListView list) {
		// The cast expects the ListView to have wrapped its adapter for header or footer views.
		ListAdapter shops = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < shops.getCount(); i++) {
			names.add(text(shops.getView(i, null, list), R.id.list_item_title));
		}
		return names;
	}

	private List<String> serverNames(String query) throws Exception {
		InputStream in = new URL(Def.mBaseUrl + query).openStream();
		String xml = new String(in.readAllBytes(), "UTF-8");
		in.close();
		List<String> names = new ArrayList<String>();
		// The non-greedy group captures one name for each shopname element, in document order.
		Matcher m = Pattern.compile("<shopname>(.*?)</shopname>").matcher(xml);
		while (m.find()) {
			names.add(m.group(1));
		}
		return names;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
