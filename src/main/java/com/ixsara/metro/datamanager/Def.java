package com.ixsara.metro.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.baidu.mapapi.map.LocationData;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.zhengzhoumetro.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Shared state of the app: the station list, the device type, the cached map bitmaps, the last
 * location fix and the server urls.
 */
public class Def {

	public static final String TAG = "Def";
	private static final String PREFS_NAME = "metro_config";
	private static final String KEY_RUNTIMES = "appruntimes";

	/**
	 * Shared by the activities and PushNotiService. initStationData fills it once and nothing here
	 * clears it.
	 */
	public static Vector<StationInfo> mStationList = new Vector<StationInfo>();
	/**
	 * 0: screens at least 480 px wide, big map metro_all2.png; 1: smaller screens, metro_all.png
	 * at half size.
	 */
	public static int mDIVICETYPE = 0;

	public static Bitmap bitmap_metro = null;
	public static Bitmap bitmap_outexit = null;
	public static int outexitid = 0;

	public static LocationData mLocData = null;
	public static String mAppuserid = null;

	public static String mBaseUrl = null;
	public static String mUrlReglogin = null;
	public static String mUrlGetshoplistlonlat = null;
	public static String mUrlGetShopliststyle = null;
	public static String mUrlGetsingleshop = null;
	public static String mUrlGetPushMessage = null;

	/**
	 * mZhoubianTypeNames, mZhoubianTypeIcons and mZhoubianTypeIDs are parallel: index i is one
	 * category in all three. Keep their lengths and order the same.
	 */
	public static String[] mZhoubianTypeNames = { "推荐", "附近", "美食", "购物", "娱乐", "酒店", "丽人",
			"运动健身", "生活服务", "教育培训", "汽车", "医疗" };
	public static int[] mZhoubianTypeIcons = { R.drawable.zhoubian_type00, R.drawable.zhoubian_type01,
			R.drawable.zhoubian_type02, R.drawable.zhoubian_type03, R.drawable.zhoubian_type04,
			R.drawable.zhoubian_type05, R.drawable.zhoubian_type06, R.drawable.zhoubian_type07,
			R.drawable.zhoubian_type08, R.drawable.zhoubian_type09, R.drawable.zhoubian_type10,
			R.drawable.zhoubian_type11 };
	public static String[] mZhoubianTypeIDs = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };

	public static void setBaseUrl(String base) {
		mBaseUrl = base;
		// The paths are appended directly, so base has to end with its own separator.
		mUrlReglogin = mBaseUrl + "reglogin";
		mUrlGetshoplistlonlat = mBaseUrl + "getshoplistlonlat";
		mUrlGetShopliststyle = mBaseUrl + "getshopliststyle";
		mUrlGetsingleshop = mBaseUrl + "getsingleshop";
		mUrlGetPushMessage = mBaseUrl + "getpushmessagelist";
	}

	/**
	 * Called by every activity; the station list is parsed only while it is still empty. The
	 * device type is fixed just before parsing because the parser halves coordinates on type 1.
	 */
	public static synchronized void initStationData(Context context) {
		// The base url is set before the station list check, so it is filled even when the list
		// already is.
		if (mBaseUrl == null) {
			setBaseUrl(context.getString(R.string.server_base_url));
		}
		if (mStationList.size() > 0) {
			return;
		}
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// A width of exactly 480 px counts as type 0.
		mDIVICETYPE = width >= 480 ? 0 : 1;
		try {
			InputStream is = context.getAssets().open("stationlist.xml");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			// The whole file is decoded at once, so a multi-byte UTF-8 character split across two
			// reads stays intact.
			String text = new String(bos.toByteArray(), "UTF-8");
			mStationList.addAll(StationImportManager.getInstance(context).explainStationList(text));
		} catch (Exception ex) {
			// A failure before addAll leaves the list empty, so the next call tries again.
			ex.printStackTrace();
		}
	}

	/**
	 * Fare in yuan by the number of stops between the two stations: 1-5 stops 2, 6-10 stops 3,
	 * 11-15 stops 4, more 5; the same station costs 0.
	 */
	public static int getPrice(int startId, int endId) {
		// Stops are counted as the id difference, so ids have to run consecutively along the line.
		// Example: ids 3 and 10 are 7 stops, fare 3.
		int count = Math.abs(startId - endId);
		if (count == 0) {
			return 0;
		}
		if (count <= 5) {
			return 2;
		}
		if (count <= 10) {
			return 3;
		}
		if (count <= 15) {
			return 4;
		}
		return 5;
	}

	public static int getAppRuntimes(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getInt(KEY_RUNTIMES, 0);
	}

	public static void saveAppRuntimes(Context context, int times) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and returns only once the value is stored.
		sp.edit().putInt(KEY_RUNTIMES, times).commit();
	}

	/**
	 * Query string for the reglogin url, e.g. "appuserid=ab12&version=3".
	 */
	public static String createLoginUrl(Context context) {
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// version stays 0 when the package lookup fails.
		return "appuserid=" + mAppuserid + "&version=" + version;
	}
}
