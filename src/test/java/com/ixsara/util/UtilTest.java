/*
 * Checks the data and utility layers below the screens. These are parsing the bundled station XML
 * into Def.mStationList, storing config entries and shop rows through the data services, and
 * loading URLs through NetLoader into an ImageView and the URL cache. Each test starts from
 * TestSupport.reset, so singletons are rebuilt for this test's application. The network test also
 * points Def's base URL at the local MetroStubServer. Shop rows are compared field by field by
 * reflection, so any public ShopInfo field that is not a Bitmap is checked.
 */
package com.ixsara.util;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.ixsara.metro.TestSupport;
import com.ixsara.metro.database.DataProvider;
import com.ixsara.metro.datamanager.ConfigDataService;
import com.ixsara.metro.datamanager.DataProviderManager;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamanager.MakeHttpHead;
import com.ixsara.metro.datamanager.ShopDataService;
import com.ixsara.metro.datamodel.ConfigInfo;
import com.ixsara.metro.datamodel.ShopInfo;
import com.ixsara.metro.datamodel.StationExitInfo;
import com.ixsara.metro.datamodel.StationFromInfo;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.util.cache.CachedUrlManager;
import com.ixsara.util.db.IProviderManager;
import com.ixsara.util.loader.ImageViewBaseParser;
import com.ixsara.util.loader.NetLoader;
import com.ixsara.util.loader.TextBaseParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Taken after the reset, so singletons created in the test are bound to this application.
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void stationXmlParsesIntoStations() {
		String[] names = { "西流湖", "西三环", "秦岭路", "五一公园", "碧沙岗", "绿城广场", "医学院", "郑州火车站",
				"二七广场", "人民路", "紫荆山", "燕庄", "民航路", "会展中心", "黄河南路", "农业南路", "东风南路",
				"郑州东站", "博学路", "市体育中心" };
		// Starts from an empty list so the size checked is only what this call loads.
		Def.mStationList.clear();
		Def.initStationData(app);
		assertEquals(names.length, Def.mStationList.size());
		for (int i = 0; i < names.length; i++) {
			StationInfo si = Def.mStationList.get(i);
			assertEquals(i, si.mID);
			assertEquals(names[i], si.mName);
			assertArrayEquals(new int[] { 1 }, si.mLines);
			assertEquals(2, si.mFromList.size());
		}
		StationInfo station = Def.mStationList.get(7);
		assertEquals(113.658, station.mMapX, 1e-4);
		assertEquals(34.746, station.mMapY, 1e-4);
		// The parsed descriptions keep the literal "nnn" separator as it stands in the data.
		String[][] exits = { { "A口", "火车站西广场nnn长途汽车站" }, { "B口", "二马路nnn福寿街" }, { "C口", "一马路nnn火车站东广场" } };
		assertEquals(exits.length, station.mExitList.size());
		for (int i = 0; i < exits.length; i++) {
			StationExitInfo exit = station.mExitList.get(i);
			assertEquals(exits[i][0], exit.mName);
			assertEquals(exits[i][1], exit.mDiscrip);
		}
		StationFromInfo from = Def.mStationList.get(1).mFromList.get(1);
		assertEquals(1, from.mLine);
		assertEquals("往西流湖方向", from.mDiscrip);
		assertEquals("06:48", from.mStartTime);
		assertEquals("22:48", from.mEndTime);
		// the default 320 px screen takes the half-size map, a 480 px one the full map
		assertEquals(1, Def.mDIVICETYPE);
		// The half-size map halves the coordinates with integer division: 763 / 2 = 381.
		assertEquals(763 / 2, station.mX);
		assertEquals(500 / 2, station.mY);
		Def.mStationList.clear();
		RuntimeEnvironment.setQualifiers("w480dp-h800dp");
		Def.initStationData(app);
		assertEquals(0, Def.mDIVICETYPE);
		assertEquals(763, Def.mStationList.get(7).mX);
		// Leaves the shared static list empty rather than holding the 480 px coordinates.
		Def.mStationList.clear();
	}

	/**
	 * Builds one config element with its five child tags in a fixed order; an empty argument gives
	 * an empty tag.
	 */
	private String config(String name, String path, String value, String value2, String value3) {
		return "<config><name>" + name + "</name><path>" + path + "</path><value>" + value + "</value><value2>"
				+ value2 + "</value2><value3>" + value3 + "</value3></config>";
	}

	@Test
	public void configChildMissingATagIsSkippedAndSameNameUpdates() {
		DataProviderManager dpm = DataProviderManager.getInstance(app);
		ConfigDataService configs = ConfigDataService.getInstance(app);
		// cast1 checks entity decoding and CDATA unwrapping, "broken" lacks value3, and adwords is
		// a plain entry.
		dpm.explainConfigData("<configs>" + config("cast1", "20260101", "A &amp; B", "<![CDATA[<b>x</b>]]>", "")
				+ "<config><name>broken</name><path/><value>v</value><value2/></config>"
				+ config("adwords", "", "乘地铁", "", "") + "</configs>");
		ConfigInfo cast1 = configs.loadConfig("cast1");
		assertEquals("20260101", cast1._path);
		assertEquals("A & B", cast1._value);
		assertEquals("<b>x</b>", cast1._value2);
		assertEquals("", cast1._value3);
		// A config missing any child tag is not stored at all.
		assertNull(configs.loadConfig("broken"));
		assertEquals("乘地铁", configs.loadConfig("adwords")._value);

		dpm.explainConfigData("<configs>" + config("cast1", "20260202", "new", "t", "i") + "</configs>");
		cast1 = configs.loadConfig("cast1");
		assertEquals("20260202", cast1._path);
		assertEquals("new", cast1._value);
		assertEquals("i", cast1._value3);
		Cursor c = IProviderManager.getInstance(app).queryValues(DataProvider.URI_CONFIGLIST, null, null, null, null);
		// Only cast1 and adwords are stored: the second cast1 replaced its row instead of adding
		// one.
		assertEquals(2, c.getCount());
		c.close();
	}

	/**
	 * Fills every public String, int and double field from base, for example an int field at index
	 * 3 with base 100 gets 103. Two shops built with different bases therefore differ in each such
	 * field, while both keep id "110" and so map to the same row.
	 */
	private ShopInfo shop(int base) throws Exception {
		ShopInfo s = new ShopInfo();
		Field[] fields = ShopInfo.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			Class<?> type = fields[i].getType();
			if (type == String.class) {
				fields[i].set(s, fields[i].getName() + base);
			} else if (type == int.class) {
				fields[i].setInt(s, base + i);
			} else if (type == double.class) {
				fields[i].setDouble(s, base + i + 0.25);
			}
		}
		s.id = "110";
		return s;
	}

	/**
	 * Bitmap fields are skipped; the assertion message names the field that differs.
	 */
	private void assertSameShop(ShopInfo expected, ShopInfo actual) throws Exception {
		for (Field f : ShopInfo.class.getFields()) {
			if (f.getType() != Bitmap.class) {
				assertEquals(f.getName(), f.get(expected), f.get(actual));
			}
		}
	}

	@Test
	public void shopRowReadsBackEveryColumnInPlace() throws Exception {
		ShopDataService shops = ShopDataService.getInstance(app);
		ShopInfo saved = shop(0);
		shops.saveShopItem(saved);
		assertSameShop(saved, shops.getSingleShopInfo("110"));
		ShopInfo changed = shop(100);
		// Updating by the same id must rewrite every column, which the field-by-field check below
		// catches.
		shops.updateShopItem(changed);
		assertSameShop(changed, shops.getSingleShopInfo("110"));
		assertNull(shops.getSingleShopInfo("111"));
		shops.removeAll();
		assertNull(shops.getSingleShopInfo("110"));
	}

	@Test
	public void imageLoadReachesViewAndCacheWhileMissingPathDeliversNothing() throws Exception {
		TestSupport.useServer();
		String missing = Def.mBaseUrl + "nosuchpage";
		String image = Def.mBaseUrl + "images/ad1.png";
		// Emptying the cache directory ensures the image has no cache entry before the load, as
		// the next lines assert.
		FileUtil.deleteDirs(CommonDef.PATH_CACHE);
		CachedUrlManager cache = CachedUrlManager.getDefault(app);
		assertNull(cache.findUrl(image));
		final boolean[] textCalled = { false };
		final boolean[] onMain = { false };
		NetLoader loader = NetLoader.getDefault(app);
		loader.loadUrl(missing, null, new MakeHttpHead(), new TextBaseParser() {
			public void parsetTextData(String url, String text, String tag, boolean isNetdata) {
				textCalled[0] = true;
			}
		}, "missing", true);
		final ImageView iv = new ImageView(app);
		// one worker thread: the image arrives after the missing page's load has ended
		loader.loadUrl(image, null, new MakeHttpHead(), new ImageViewBaseParser(iv) {
			// Records whether the bitmap is handed to the view on the main looper.
			public void setImageViewBitmap(Message msg) {
				onMain[0] = Looper.myLooper() == Looper.getMainLooper();
				super.setImageViewBitmap(msg);
			}
		}, "ad1", true);
		// Idles the main looper for up to 10 s until the view has a drawable.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return iv.getDrawable() != null;
			}
		});
		assertTrue(onMain[0]);
		Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		assertEquals(320, bitmap.getWidth());
		assertEquals(190, bitmap.getHeight());
		// The cached file has the served file's exact length, so the cache holds the bytes as
		// downloaded.
		assertEquals(new File("stubs/server/data/images/ad1.png").length(),
				new File(cache.findUrl(image).mFileName).length());
		// The missing page neither reaches its parser nor leaves a cache entry.
		assertFalse(textCalled[0]);
		assertNull(cache.findUrl(missing));
	}
}
