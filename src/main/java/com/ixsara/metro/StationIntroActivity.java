/*
 * Shows one station picked by the stationid Intent extra: onCreate loads the shared station data
 * from Def, takes the matching StationInfo, sets up the title bar and fills a vertical list with
 * one row per exit and one per served line. Buttons either return the station to the caller as a
 * route start or end through setResult, or open the map or exit-detail screens. The click
 * listeners are fields, so they already exist when initBar and initLayout attach them; initData
 * must run before initLayout, which reads mStationInfo.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.StationExitInfo;
import com.ixsara.metro.datamodel.StationFromInfo;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.util.social.ShareUtil;
import com.ixsara.zhengzhoumetro.R;

public class StationIntroActivity extends Activity{
	public static final String TAG="StationIntroActivity";
	StyleBarManager sbmanager=null;
	Activity mContext=null;
	/**
	 * Index into Def.mStationList, 0 when the extra is absent; it is also returned to the caller
	 * and written to Def.outexitid.
	 */
	public int stationid=0;
	public StationInfo mStationInfo=null;
	LinearLayout introlayout=null;
	Button button_setstart=null,button_setend=null;
	ImageButton imageButton_map=null;
	TextView textView_stationname=null;
	ImageButton imageButton__exitout=null;
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acti_station);
		// Runs before initData, which reads Def.mStationList.
		Def.initStationData(mContext);
		initData();
		initBar();
		initLayout();
	}

	public void initData(){
		Intent intent=this.getIntent();
		stationid=intent.getIntExtra("stationid", 0);
		Log.v(TAG, "stationid="+stationid);
		
		try {
			// An out-of-range index throws and is caught here, leaving mStationInfo null;
			// initLayout then adds no rows and the share button does nothing.
			mStationInfo=Def.mStationList.elementAt(stationid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void initBar(){
		sbmanager=new StyleBarManager(this);
		sbmanager.setTitleBarText("车站信息");
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back, View.VISIBLE, barlistener);
		sbmanager.setTitleBarRightButton(R.drawable.buttons_share, View.VISIBLE, barlistener);
		
	}
	View.OnClickListener barlistener=new View.OnClickListener() {
		public void onClick(View v) {
			String viewtag=(String)v.getTag();
			
			if(viewtag.equals("titlebar_button_left")){
				exitPage();
			}
			if(viewtag.equals("titlebar_button_right")){
				if(mStationInfo!=null){
					//分享
					String data="";
					// Appends one "description,first到last," chunk per line, so two lines give
					// "L1,06:00到22:00,L2,06:30到22:30," with a trailing comma before the hashtag
					// text.
					for (int i = 0; i<mStationInfo.mFromList.size(); i++) {
						StationFromInfo sfi=mStationInfo.mFromList.elementAt(i);
						data+=sfi.mDiscrip+","+sfi.mStartTime+"到"+sfi.mEndTime+",";
						
						
					}
					ShareUtil.shareTextMessage(StationIntroActivity.this, "分享内容",
							"我在"+mStationInfo.mName+"地铁站.首末班车,"+data+"#郑州地铁生活# 来自@地铁示例账号 http://www.metroapp.example/zhengzhoumetro/");
				}
				
			}
			
			
			
		}
	};
	public void initLayout(){
		introlayout=(LinearLayout)findViewById(R.id.introlayout);
		textView_stationname=(TextView) findViewById(R.id.textView_stationname);
		button_setstart=(Button) findViewById(R.id.button_setstart);
		button_setend=(Button) findViewById(R.id.button_setend);
		imageButton_map=(ImageButton) findViewById(R.id.imageButton_map);
		imageButton__exitout=(ImageButton) findViewById(R.id.imageButton__exitout);
		
		button_setstart.setOnClickListener(buttonslistener);
		button_setend.setOnClickListener(buttonslistener);
		imageButton_map.setOnClickListener(buttonslistener);
		imageButton__exitout.setOnClickListener(buttonslistener);
		
		
		if(mStationInfo!=null){
			
			Log.v(TAG, "listsize="+mStationInfo.mExitList.size()+","+mStationInfo.mFromList.size());
			
			textView_stationname.setText(mStationInfo.mName);
			// Clears the container so exit rows come first, then line rows, each in list order.
			introlayout.removeAllViews();
			View exitview=null;
			for (int i = 0; i < mStationInfo.mExitList.size(); i++) {
				exitview=getExitView(mStationInfo.mExitList.elementAt(i));
				introlayout.addView(exitview);
			}
			View fromview=null;
			for (int i = 0; i < mStationInfo.mFromList.size(); i++) {
				fromview=getFromView(mStationInfo.mFromList.elementAt(i));
				introlayout.addView(fromview);
			}
			
			
			
		}
		
	}
	View.OnClickListener buttonslistener=new View.OnClickListener() {
		public void onClick(View v) {
			if(button_setstart==v){
				Toast.makeText(StationIntroActivity.this, "设为起点", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				// Start and end send the same extras and differ only by type (0 for start, 1 for
				// end) and by result code: RESULT_CANCELED for start, RESULT_FIRST_USER for end,
				// so the caller must check both codes.
				intent.putExtra("index", stationid);
				intent.putExtra("type", 0);
				setResult(Activity.RESULT_CANCELED, intent);
				// setResult is called before finish so the caller receives the index and type.
				exitPage();
			}
			if(button_setend==v){
				Toast.makeText(StationIntroActivity.this, "设为终点", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.putExtra("index", stationid);
				intent.putExtra("type", 1);
				setResult(Activity.RESULT_FIRST_USER, intent);
				exitPage();
			}
			if(imageButton_map==v){
				//设置地图坐标
				if(mStationInfo!=null){
					Intent intent=new Intent();
					intent.setClass(mContext, DetailMapActivity.class);
					// mMapX is sent as longitude and mMapY as latitude.
					intent.putExtra("location_lon", mStationInfo.mMapX);
					intent.putExtra("location_lat", mStationInfo.mMapY);
					
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
				
				
			}
			if(imageButton__exitout==v){
				
				// The station reaches OutexitActivity through the shared static Def.outexitid, not
				// through an Intent extra.
				Def.outexitid=stationid;
				

				Intent intent=new Intent();
				intent.setClass(mContext, OutexitActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				
				
				
				
			}
			
			
			
		}
	};
	View.OnClickListener eixtoutlistener=new View.OnClickListener() {
		public void onClick(View v) {
			Def.outexitid=stationid;
			Intent intent=new Intent();
			intent.setClass(mContext, OutexitActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	};
	public View getExitView(StationExitInfo sei){
		View exitview=LayoutInflater.from(this).inflate(R.layout.station_child_exit, null);
		TextView exitname=(TextView)exitview.findViewById(R.id.station_child_exitname);
		TextView exitintro=(TextView)exitview.findViewById(R.id.station_child_exitintro);
		
		if(sei!=null){
			exitname.setText(sei.mName);
			String rdiscrip="";
			
			Log.v(TAG, "rdiscrip1="+sei.mDiscrip);
			
			if(sei.mDiscrip!=null){
				// The stored description marks line breaks with the literal text nnn, so "Exit
				// AnnnBus stop" shows as two lines; a null description shows empty text.
				rdiscrip=sei.mDiscrip.replaceAll("nnn", "\n");
			}
			Log.v(TAG, "rdiscrip2="+rdiscrip);
			exitintro.setText(rdiscrip);
		}
		return exitview;
	}
	public View getFromView(StationFromInfo sei){
		View exitview=LayoutInflater.from(this).inflate(R.layout.station_child_lineinfo, null);
		ImageView lineicon=(ImageView)exitview.findViewById(R.id.station_child_lineicon);
		TextView linename=(TextView)exitview.findViewById(R.id.station_child_linename);
		TextView linetime=(TextView)exitview.findViewById(R.id.station_child_linetime);
		
		// Times read "first / last"; the icon id is an offset from lineicon_1, so mLine 3 picks
		// lineicon_1 + 2.
		if(sei!=null){
			linename.setText(sei.mDiscrip);
			linetime.setText(sei.mStartTime+" / "+sei.mEndTime);
			// line icons are consecutive drawables, starting with line 1
			lineicon.setImageResource(R.drawable.lineicon_1+(sei.mLine-1));
		}
		return exitview;
	}
	
	public void exitPage(){
		this.finish();
		// Called right after finish so closing uses the right-side slide, the reverse of the
		// left-side one used when opening other screens.
		this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onkeyd=false;
		// Only the first back event closes the page; held-key repeats, with a repeat count above
		// 0, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
			onkeyd=true;
			exitPage();
			
		} else {
			onkeyd=super.onKeyDown(keyCode, event);
		}
		
		return onkeyd;
	}
}
