/*
 * Shows a trip between two stations chosen by index in the launching intent: names, stop count,
 * estimated minutes, fare, first and last train times, and a vertical list of every station
 * passed. initData resolves the indices against Def.mStationList, then initLayout fills the views.
 * Both rely on a station's mID also being its position in that list, because the route is built by
 * stepping mID up or down. The title bar's right button shares a text summary of the same trip.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.StationFromInfo;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.util.social.ShareUtil;
import com.ixsara.zhengzhoumetro.R;

public class ExchangeActivity extends Activity{
	public static final String TAG = "ExchangeActivity";
	StyleBarManager sbmanager = null;
	Activity mContext = null;
	public int stationidstartid = 0;
	public int stationidendid = 0;
	
	LinearLayout exchangelayout = null;
	StationInfo mStartstation = null;
	StationInfo mEndStation = null;
	TextView  textView_startstation = null;
	TextView  textView_endstation = null;
	TextView  TextView_exchangetime = null;
	TextView  TextView_exchangepay = null;
	TextView  TextView_exchangestarttime = null;
	TextView  TextView_exchangeendtime = null;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acti_exchange);
		Def.initStationData(mContext);
		initData();
		initBar();
		initLayout();
	}
	
	public void initData() {
		// A missing extra defaults to 0, the first entry in the station list.
		stationidstartid = getIntent().getIntExtra("stationstart", 0);
		stationidendid = getIntent().getIntExtra("stationend", 0);
		
		Log.v(TAG, "stationid=" + stationidstartid + " to " + stationidendid);
		try {
			// An out-of-range index throws here and is only printed; the station stays null, so
			// initLayout and sharing show nothing.
			mStartstation = Def.mStationList.elementAt(stationidstartid);
			mEndStation = Def.mStationList.elementAt(stationidendid);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void initBar() {
		sbmanager = new StyleBarManager(this);
		sbmanager.setTitleBarText("线路");
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back, View.VISIBLE, barlistener);
		sbmanager.setTitleBarRightButton(R.drawable.buttons_share, View.VISIBLE, barlistener);
	}
	
	View.OnClickListener barlistener = new View.OnClickListener() {
		public void onClick(View v) {
			String viewtag = (String) v.getTag();
			if (viewtag.equals("titlebar_button_left")) {
				exitPage();
			}
			if (viewtag.equals("titlebar_button_right")) {
				if (mStartstation != null && mEndStation != null) {
					// The summary reuses the same stop count and Def.getPrice used on screen, so
					// the shared and displayed figures match.
					String info = "从" + mStartstation.mName + "到" + mEndStation.mName + ",途径" + Math.abs(mEndStation.mID - mStartstation.mID) + "站," + "票价" + Def.getPrice(mStartstation.mID, mEndStation.mID) + "元,#郑州地铁生活# 来自@郑州地铁官博 http://www.metroapp.example/zhengzhoumetro/";
					ShareUtil.shareTextMessage(ExchangeActivity.this, "分享内容", info);
				}
			}
		}
	};
	
	public void initLayout() {
		exchangelayout = (LinearLayout) findViewById(R.id.exchangelayout);
		textView_startstation = (TextView) findViewById(R.id.textView_startstation);
		textView_endstation = (TextView) findViewById(R.id.textView_endstation);
		TextView_exchangetime = (TextView) findViewById(R.id.TextView_exchangetime);
		TextView_exchangepay = (TextView) findViewById(R.id.TextView_exchangepay);
		
		TextView_exchangestarttime = (TextView) findViewById(R.id.TextView_exchangestarttime);
		TextView_exchangeendtime = (TextView) findViewById(R.id.TextView_exchangeendtime);
		
		try {
			if (mStartstation != null && mEndStation != null) {
				//途经站数
				int count = Math.abs(mStartstation.mID - mEndStation.mID);
				textView_startstation.setText(mStartstation.mName);
				textView_endstation.setText(mEndStation.mName);
				// Travel time is estimated at 3 minutes per stop: for mIDs 2 and 7 the count is 5,
				// giving 15 minutes.
				TextView_exchangetime.setText("时间 : " + count * 3 + "分钟");
				TextView_exchangepay.setText("票价: " + Def.getPrice(mStartstation.mID, mEndStation.mID) + "元");
				
				try {
					//首末班时间按行驶方向取
					if (mStartstation.mID < mEndStation.mID) {
						StationFromInfo sfi = mStartstation.mFromList.elementAt(0);
						TextView_exchangestarttime.setText(sfi.mStartTime);
						TextView_exchangeendtime.setText(sfi.mEndTime);
					} else {
						StationFromInfo sfi = mStartstation.mFromList.elementAt(1);
						TextView_exchangestarttime.setText(sfi.mStartTime);
						TextView_exchangeendtime.setText(sfi.mEndTime);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				//change line
				exchangelayout.removeAllViews();
				// One more than the stop count so that both ends are included: mIDs 2 to 7 give
				// six rows, 2 through 7.
				count = count + 1;
				if (mStartstation.mID < mEndStation.mID) {
					for (int i = 0; i < count; i++) {
						View staionview = getLineStationView(Def.mStationList.elementAt(mStartstation.mID + i));
						exchangelayout.addView(staionview);
					}
				} else {
					for (int i = 0; i < count; i++) {
						// Walks back from the start mID, for example 7 down to 2 for a trip from 7
						// to 2.
						View staionview = getLineStationView(Def.mStationList.elementAt(mStartstation.mID - i));
						exchangelayout.addView(staionview);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds one row of the route list: the station name, minutes from the start at the same
	 * 3-per-stop rate, and an icon that marks the two end stations differently from the stations
	 * passed through.
	 */
	public View getLineStationView(StationInfo sei) {
		View exchange = LayoutInflater.from(this).inflate(R.layout.list_exchangechild, null);
		TextView list_exchange_time = (TextView) exchange.findViewById(R.id.list_exchange_time);
		TextView list_exchange_stationname = (TextView) exchange.findViewById(R.id.list_exchange_stationname);
		ImageView list_exchange_tag = (ImageView) exchange.findViewById(R.id.list_exchange_tag);
		if (sei != null) {
			//途经站数
			int count = Math.abs(mStartstation.mID - sei.mID);
			list_exchange_stationname.setText(sei.mName);
			list_exchange_time.setText(count * 3 + "分钟");
			
			// This is a reference comparison; it matches because the rows are built from the same
			// Def.mStationList objects that initData picked.
			if (sei != mStartstation && sei != mEndStation) {
				list_exchange_tag.setImageResource(R.drawable.exchange_stay);
			} else {
				list_exchange_tag.setImageResource(R.drawable.exchange_leave);
			}
		}
		return exchange;
	}
	
	public void exitPage() {
		this.finish();
		this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			exitPage();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
