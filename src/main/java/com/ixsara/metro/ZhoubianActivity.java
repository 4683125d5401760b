/*
 * Shows a list of shops around a station's map coordinates, in a chosen category, or around a
 * given location, topped by a swipeable advert header. onCreate reads the intent into mFrom and
 * its keys, requests page 0, then builds the title bar and the list. Each page request goes from
 * loadNetData to NetLoader. The response reaches tbp, which parses shops into mveclist and posts
 * to mHandler to refresh the list, fall back to category 0, or finish a page load. The scroll
 * listener asks for the next page when the last shop row comes into view, guarded by
 * isloadNextPage and isnomoredata.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsara.framework.view.LowSpeedGallery;
import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.adapter.ShopAdvAdaper;
import com.ixsara.metro.adapter.ShoplistAdaper;
import com.ixsara.metro.datamanager.ConfigDataService;
import com.ixsara.metro.datamanager.DataProviderManager;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamanager.MakeHttpHead;
import com.ixsara.metro.datamodel.AdvInfo;
import com.ixsara.metro.datamodel.ConfigInfo;
import com.ixsara.metro.datamodel.ShopInfo;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.util.IKALog;
import com.ixsara.util.NetworkUtil;
import com.ixsara.util.loader.NetLoader;
import com.ixsara.util.loader.TextBaseParser;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class ZhoubianActivity extends Activity {
	public static final String TAG = "ZhoubianActivity";
	StyleBarManager sbmanager = null;
	Activity mContext = null;
	LowSpeedGallery zhoubian_adv_gallery1 = null;
	TextView zhoubian_adv_name = null;
	TextView zhoubian_adv_intro = null;
	ListView zhoubian_listview = null;
	LinearLayout zhoubian_adv_scollpointlist = null;
	/**
	 * Shop rows shown in the list. Page 0 replaces this reference with a new Vector, so the
	 * adapter is rebuilt then, while later pages are appended in place.
	 */
	public Vector<ShopInfo> mveclist = new Vector<ShopInfo>();
	ShoplistAdaper sadaper = null;
	public int mFrom = 0;// 0,from station;1,from zhoubian type;2,from mylocation
	public int mStationid = 0;
	public int mClassIndex = 0;
	public int mTypeIndex = 0;
	StationInfo mStationInfo = null;
	/**
	 * Index of the last requested page. tbp treats a response as a fresh list only while this is
	 * 0, and onScroll increments it before each further request.
	 */
	public int mpage = 0;
	public double location_lon = 0;
	public double location_lat = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acti_zhoubian);
		Def.initStationData(mContext);
		// initData starts the page-0 request before the views exist. Without a network, its
		// message 2 is handled only after onCreate returns, by which time zhoubian_listview is
		// set.
		initData();
		initBar();
		initLayout();
	}

	public void initBar() {
		sbmanager = new StyleBarManager(ZhoubianActivity.this);
		switch (mFrom) {
		case 0:
			if (mStationInfo != null) {
				sbmanager.setTitleBarText(mStationInfo.mName + "周边");
			}
			break;
		case 1:
			// mClassIndex indexes Def.mZhoubianTypeNames directly, so it must lie within that
			// array.
			sbmanager.setTitleBarText("" + Def.mZhoubianTypeNames[mClassIndex]);
			break;
		case 2:
			sbmanager.setTitleBarText("附近");
			break;
		}
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back, View.VISIBLE, barlistener);
	}

	public void initLayout() {
		View advView = LayoutInflater.from(this).inflate(
				R.layout.item_advpic, null);
		zhoubian_listview = (ListView) findViewById(R.id.zhoubian_listview);
		// The advert header takes list position 0, which shifts every shop row by one; oicl and
		// onScroll both rely on this offset.
		zhoubian_listview.addHeaderView(advView);
		mveclist.removeAllElements();
		sadaper = new ShoplistAdaper(this, mveclist);
		zhoubian_listview.setAdapter(sadaper);
		zhoubian_listview.setOnItemClickListener(oicl);
		zhoubian_listview.setOnScrollListener(osl);
		zhoubian_adv_scollpointlist = (LinearLayout) advView
				.findViewById(R.id.zhoubian_adv_scollpointlist);
		zhoubian_adv_gallery1 = (LowSpeedGallery) advView
				.findViewById(R.id.zhoubian_adv_gallery1);
		zhoubian_adv_name = (TextView) advView
				.findViewById(R.id.zhoubian_adv_name);
		zhoubian_adv_intro = (TextView) advView
				.findViewById(R.id.zhoubian_adv_intro);

		zhoubian_adv_gallery1.setOnItemClickListener(oicl);
		zhoubian_adv_gallery1.setOnItemSelectedListener(oisl);
		zhoubian_adv_name.setText("读取中...");
		zhoubian_adv_intro.setText("读取中...");

		// initAdvData adds dots to zhoubian_adv_scollpointlist and sets the header texts, so it
		// must follow the findViewById calls above.
		initAdvData();
		// With no adverts the gallery gets no adapter and both header texts keep their loading
		// text.
		if (madvlist.size() > 0) {// 初始化数据
			ShopAdvAdaper saa = new ShopAdvAdaper(this, madvlist);
			zhoubian_adv_gallery1.setAdapter(saa);
		}
	}

	public void initData() {

		mFrom = getIntent().getIntExtra("from", 0);
		switch (mFrom) {
		case 0:
			mStationid = getIntent().getIntExtra("stationid", 0);
			// stationid is used as a position in Def.mStationList, not matched against a station
			// field.
			mStationInfo = Def.mStationList.elementAt(mStationid);
			break;
		case 1:
			mClassIndex = getIntent().getIntExtra("class", 0);
			mTypeIndex = getIntent().getIntExtra("type", 0);
			break;
		case 2:
			location_lon = getIntent().getDoubleExtra("location_lon", 0);
			location_lat = getIntent().getDoubleExtra("location_lat", 0);
			break;
		default:
			break;
		}
		loadNetData(0);
	}

	Vector<AdvInfo> madvlist = new Vector<AdvInfo>();

	public void initAdvData() {

		// Reads config keys shopad1 to shopad5. An entry is used only if its _path is longer than
		// four characters, and each accepted entry gets one dot, so dot i matches madvlist element
		// i.
		for (int i = 1; i <= 5; i++) {
			ConfigInfo shopadinfo = ConfigDataService.getInstance(mContext)
					.loadConfig("shopad" + i);
			if (shopadinfo != null && shopadinfo._path != null
					&& shopadinfo._path.length() > 4) {
				AdvInfo aif = new AdvInfo();
				aif.intro = shopadinfo._value2;
				aif.mIconPath = Def.mBaseUrl + shopadinfo._value3;
				aif.title = shopadinfo._value;
				aif.url = shopadinfo._path;
				aif.shopID = shopadinfo._name;
				madvlist.add(aif);
				ImageView iv = new ImageView(ZhoubianActivity.this);
				iv.setImageResource(R.drawable.point_unselected);
				zhoubian_adv_scollpointlist.addView(iv);
			}
		}
		// The first advert starts selected: its texts fill the header and dot 0 is highlighted.
		if (madvlist.size() > 0) {
			AdvInfo aif = madvlist.elementAt(0);
			zhoubian_adv_name.setText(aif.title);
			zhoubian_adv_intro.setText(aif.intro);
			((ImageView) zhoubian_adv_scollpointlist.getChildAt(0))
					.setImageResource(R.drawable.point_selected);
		}

	}

	/**
	 * Without a network this shows a toast and reports an empty page, which removes the loading
	 * footer and stops scrolling from requesting pages.
	 */
	public void loadNetData(int page) {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			{
				String url = "";

				switch (mFrom) {
				case 0:
					// Station mode sends the station's map coordinates as lon and lat, to the same
					// endpoint the location mode uses.
					url = Def.mUrlGetshoplistlonlat + "?lon=" + mStationInfo.mMapX + "&lat="
							+ mStationInfo.mMapY + "&page=" + page;
					Log.v("loadNetData", "shoplisturl=" + url);
					NetLoader.getDefault(ZhoubianActivity.this).loadUrl(url, null, new MakeHttpHead(), tbp,
							"loadNetData",false);
					break;
				case 1:
					// Category mode sends the type ID at mClassIndex; for example, mClassIndex 0
					// sends Def.mZhoubianTypeIDs[0]. mTypeIndex is not sent.
					url = Def.mUrlGetShopliststyle + "?styletype="
							+ Def.mZhoubianTypeIDs[mClassIndex] + "&page="
							+ page;
					Log.v("loadNetData", "shoplisturl=" + url);
					NetLoader.getDefault(ZhoubianActivity.this).loadUrl(url, null, new MakeHttpHead(), tbp,
							"loadNetData",false);
					break;
				case 2:
					url = Def.mUrlGetshoplistlonlat + "?lon=" + location_lon
							+ "&lat=" + location_lat + "&page=" + page;
					Log.v("loadNetData", "shoplisturl=" + url);
					NetLoader.getDefault(ZhoubianActivity.this).loadUrl(url, null, new MakeHttpHead(), tbp,
							"loadNetData",false);
					break;
				}
			}

		} else {
			Toast.makeText(ZhoubianActivity.this, "您的网络暂无连接,无法获得实时数据.",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(2);
		}
	}

	TextBaseParser tbp = new TextBaseParser() {
		@Override
		public void parsetTextData(String url, String response, String target,
				boolean newfetch) {
			// Page 0 replaces mveclist with the parsed list. An empty page 0 posts message 1 so
			// that mHandler can fall back to category 0.
			if (mpage == 0) {
				mveclist = DataProviderManager.getInstance(ZhoubianActivity.this).getShopList(
						response);
				if (mveclist.size() > 0) {
					mHandler.sendEmptyMessage(0);
					DataProviderManager.getInstance(ZhoubianActivity.this)
							.saveShopInfoList2DB(mveclist);
				} else {
					mHandler.sendEmptyMessage(1);// 没有找到附近的店铺
				}
			} else {
				// Later pages are saved and then moved onto mveclist. Message 2 carries the new
				// count in arg1, and a count of 0 marks the end of the data.
				Vector<ShopInfo> temp_mveclist = DataProviderManager.getInstance(ZhoubianActivity.this)
						.getShopList(response);
				int newcount = temp_mveclist.size();
				if (newcount > 0) {
					DataProviderManager.getInstance(ZhoubianActivity.this).saveShopInfoList2DB(temp_mveclist);
					compareAddShopInfoList(temp_mveclist);
				}
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = newcount;
				mHandler.sendMessage(msg);
			}
		}
	};

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is needed because tbp swapped mveclist for a new Vector that the
				// previous adapter does not hold.
				sadaper = new ShoplistAdaper(ZhoubianActivity.this, mveclist);
				zhoubian_listview.setAdapter(sadaper);
				zhoubian_listview.setOnItemClickListener(oicl);
				break;
			case 1:
				// An empty category 0 is the end of the fallback, so it is not requested again.
				if (mFrom == 1 && mClassIndex == 0) {
					break;
				}
				Toast.makeText(ZhoubianActivity.this, "没有找到附近的店铺.为您显示推荐店铺",
						Toast.LENGTH_LONG).show();
				// Switches to category mode with index 0 and asks for page 0 again. mpage is still
				// 0 here, so the reply again takes the replace path in tbp.
				mFrom=1;
				mClassIndex=0;
				loadNetData(0);
				break;
			case 2:
				try {
					// A positive count refreshes the rows and moves the selection back near the
					// row that triggered loading, using mLastItem from onScroll.
					if (msg.arg1 > 0) {
						if (sadaper != null) {
							sadaper.notifyDataSetChanged();
							zhoubian_listview.setSelection(mLastItem - 1);
						}
					} else {
						isnomoredata = true;
					}
					// Clearing the flag and the footer happens for every page result, empty ones
					// included, so scrolling can request again unless isnomoredata was set.
					isloadNextPage = false;
					if (mTipContent != null) {
						zhoubian_listview.removeFooterView(mTipContent);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}

			super.handleMessage(msg);
		};
	};

	AdapterView.OnItemSelectedListener oisl = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes both madvlist and the dot children, which initAdvData created in
			// the same order.
			int size = madvlist.size();
			try {
				if (size > 0) {
					AdvInfo aif = madvlist.elementAt(position);
					zhoubian_adv_name.setText(aif.title);
					zhoubian_adv_intro.setText(aif.intro);
					for (int i = 0; i < madvlist.size(); i++) {
						ImageView iv = (ImageView) zhoubian_adv_scollpointlist
								.getChildAt(i);
						if (i == position) {
							iv.setImageResource(R.drawable.point_selected);
						} else {
							iv.setImageResource(R.drawable.point_unselected);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};
	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// oicl serves both the advert gallery and the shop list, so the parent decides which
			// branch runs.
			if (parent == zhoubian_adv_gallery1) {
				try {
					AdvInfo aif = madvlist.elementAt(position);

					if (aif.url.startsWith("http://")) {
						Intent intent = new Intent();
						intent.setClass(mContext, WebViewActivity.class);
						intent.putExtra("_url", "" + aif.url);
						intent.putExtra("_title", "推荐");
						mContext.startActivity(intent);
						overridePendingTransition(R.anim.left_in,
								R.anim.left_out);
					}
					if (aif.url.startsWith("lehuo://")) {
						Intent intent = new Intent();
						intent.setClass(mContext, WebViewActivity.class);
						intent.putExtra(
								"_url",
								"http://api.partner.example/weekend/getmetrolehuoartcle.php?lehuoid="
										+ aif.url.substring(8, aif.url.length()));
						intent.putExtra("_title", "推荐");
						mContext.startActivity(intent);
						overridePendingTransition(R.anim.left_in,
								R.anim.left_out);
					}
					if (aif.url.startsWith("metroshop://")) {
						Intent intent = new Intent();
						intent.setClass(mContext, ShopIntroActivity.class);
						intent.putExtra(
								"shopid",
								""
										+ aif.url.substring(12, aif.url.length()));
						mContext.startActivity(intent);
						overridePendingTransition(R.anim.left_in,
								R.anim.left_out);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (parent == zhoubian_listview) {
				try {
					// Subtracts the header row, and a click on the header itself (position 0) maps
					// to the first shop. For example, position 3 opens mveclist element 2.
					int index = Math.max(position - 1, 0);
					ShopInfo sif = mveclist.elementAt(index);
					Intent intent = new Intent();
					intent.setClass(mContext, ShopIntroActivity.class);
					intent.putExtra("shopid", "" + sif.id);
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	};

	TextView mTipContent = null;
	boolean isloadNextPage = false;
	int mLastItem = 0;
	boolean isnomoredata = false;
	AbsListView.OnScrollListener osl = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Position of the last visible row, header included. With the header at 0 and shops at
			// 1 to size, this equals mveclist.size() exactly when the last shop is visible; for
			// example, 20 shops give a last visible row of 20.
			mLastItem = firstVisibleItem + visibleItemCount - 1;
			IKALog.v(TAG, "mLastItem=" + mLastItem + ",mveclist.size="
					+ mveclist.size());
			if (mveclist.size() != 0 && mveclist.size() == mLastItem
					&& isnomoredata == false && isloadNextPage == false) {
				IKALog.v(TAG, "isloadNextPage");
				if (mTipContent != null) {
					zhoubian_listview.removeFooterView(mTipContent);
				}
				// Set before the request so that further scroll callbacks start no second page
				// load until mHandler handles message 2.
				isloadNextPage = true;
				mTipContent = new TextView(ZhoubianActivity.this);
				mTipContent.setText("加载中...");
				zhoubian_listview.addFooterView(mTipContent);
				mpage++;
				loadNetData(mpage);
			}
		}
	};

	private void compareAddShopInfoList(Vector<ShopInfo> tmveclist) {
		if (mveclist != null) {
			int count = tmveclist.size();
			for (int i = 0; i < count; i++) {
				// Removing index 0 on each pass keeps the shops in their order and leaves
				// tmveclist empty.
				ShopInfo newshop = tmveclist.remove(0);
				mveclist.add(newshop);
			}
		}
	}

	View.OnClickListener barlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String buttontag = (String) v.getTag();
			// Only the left title-bar button, identified by its tag, leaves the page.
			if (buttontag.equals("titlebar_button_left")) {
				exitPage();
			}
		}

	};

	public void exitPage() {
		finish();
		// Called right after finish so the left_in/left_out animation applies to the closing
		// transition.
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back event exits; repeats from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitPage();
			handled = true;
		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
