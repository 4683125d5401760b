/*
 * Builds a sidebar page that browses metro lines and their stations in two stacked lists. The root
 * list shows six fixed lines. Picking the first or second line hides that list, fills the second
 * list with the line's stations from Def.mStationList and shows a back button; any other line only
 * shows a toast. Picking a station finds it again in the same filtered order and opens
 * StationIntroActivity with request code 201. When that activity returns an index,
 * onActivityResult marks the station on the main map view and slides the sidebar back to the main
 * screen.
 */
package com.ixsara.metro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsara.androidview.sidebar.SideBarBaseItemView;
import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.MainMetroActivity;
import com.ixsara.metro.StationIntroActivity;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.StationFromInfo;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class MainpageRightView extends SideBarBaseItemView{
	/**
	 * Created in initBar and reused to show or hide the left button, so initBar must run before
	 * either list switch.
	 */
	StyleBarManager 		sbmanager = null;
	public MainpageRightView(Context context, String title) {
		super(context, title);
	}
	@Override
	public void initView() {
		mainView = LayoutInflater.from(context).inflate(
				R.layout.mainpage_right, null);
		// The bar comes before the lists because the station list's back button is later set
		// through sbmanager. listView2 gets no adapter until a line is picked, and both lists
		// share oicl.
		initBar();
		listView = (ListView)mainView.findViewById(R.id.item_layout_list);
		listView.setAdapter(new LinesAdapter());
		listView.setOnItemClickListener(oicl);		
		listView2 = (ListView)mainView.findViewById(R.id.item_layout_list2);
		listView2.setOnItemClickListener(oicl);
	}
	
	public void initBar(){
		sbmanager = new StyleBarManager((Activity)context,mainView);
		sbmanager.setTitleBarText("线路");
		sbmanager.setTitleBarLeftButton(0, View.GONE, null);
		sbmanager.setTitleBarRightButton(0, View.GONE, null);
	}
	ListView listView2 = null;
	/**
	 * Zero-based line index of the last opened line, which is also the root list position.
	 */
	public int selectline = 0;
	public int selectIndex = 0;
	AdapterView.OnItemClickListener oicl = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long arg3) {
			// The tapped list is told apart by comparing the adapter view by identity.
			if(listView2==adapter){
				selectIndex = position;
				startStationActivity(selectline,selectIndex);
			}
			if(listView==adapter){
				// Only positions 0 and 1 open a station list; any other tap returns here without
				// changing selectline.
				if(position!=0&&position!=1){
					Toast.makeText(context, "尚未开通", Toast.LENGTH_SHORT).show();
					return;
				}
				selectline = position;
				initRightChildListView(position);
			}
		}
	};
	/**
	 * Three parallel arrays indexed by position must keep the same length, since getCount reads
	 * only the names array.
	 */
	public class LinesAdapter extends BaseAdapter{
		String[] mLinesName = {"一号线","二号线","三号线","四号线","五号线","六号线"};
		String[] mLinesIntro = {"西流湖 - 市体育中心","刘庄 - 南四环","白松路 - 金光南路","老鸦陈 - 托月路","郑寨 - 龙子湖东","郑州动物园 -五里堡"};
		int[] mLinesResID = {R.drawable.lineicon_1,R.drawable.lineicon_2,R.drawable.lineicon_3,R.drawable.lineicon_4,R.drawable.lineicon_5,R.drawable.lineicon_6};
		@Override
		public int getCount() {
			return mLinesName.length;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_xianluchild, null);
			}
			TextView itemtext = (TextView)convertView.findViewById(R.id.list_item_title);
			TextView itemtext2 = (TextView)convertView.findViewById(R.id.list_item_intro);
			ImageView imgicon = (ImageView)convertView.findViewById(R.id.list_itemimage);
			itemtext.setText(mLinesName[position]);
			itemtext2.setText(mLinesIntro[position]);
			imgicon.setImageResource(mLinesResID[position]);
			// Both branches set a colour because a recycled row keeps the colour of its previous
			// row.
			if(0==position){
				itemtext.setTextColor(Color.BLACK);
			}else{
				itemtext.setTextColor(0xFF666666);
			}			
			return convertView;
		}
	}
	
	/**
	 * Collects the stations of one line. mLines holds one-based numbers, so a station with mLines
	 * {1,2} appears for index 0 and for index 1. A null mLines is skipped, and a station that
	 * lists the same line twice is added twice.
	 */
	public class ItemAdapter extends BaseAdapter{
		public int mIindex = 0;
		public Vector<StationInfo> mlineStationList = null;
		public ItemAdapter(int index){
			mIindex = index;
			mlineStationList = new Vector<StationInfo>();
			for(int i=0;i<Def.mStationList.size();i++){
				StationInfo si = Def.mStationList.get(i);
				if(si.mLines!=null){
					for(int j=0;j<si.mLines.length;j++){
						if((si.mLines[j]-1)==mIindex){
							mlineStationList.add(si);
						}
					}
				}
			}
		}
		@Override
		public int getCount() {
			return mlineStationList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_xianluchild, null);
			}
			StationInfo si = mlineStationList.elementAt(position);
			ImageView list_itemimage = (ImageView)convertView.findViewById(R.id.list_itemimage);
			TextView itemtext = (TextView)convertView.findViewById(R.id.list_item_title);
			TextView itemtext2 = (TextView)convertView.findViewById(R.id.list_item_intro);
			itemtext.setText(si.mName);
			// A station with an empty mFromList throws here; the catch keeps the name and an empty
			// time.
			itemtext2.setText("");
			try {
				StationFromInfo sfi = si.mFromList.elementAt(0);
				itemtext2.setText(" "+sfi.mStartTime + " / "+ sfi.mEndTime+" ");
				// The icon id is the id of zhandian_1 plus the line index, so line index 1 uses
				// the resource id one above it.
				list_itemimage.setImageResource(R.drawable.zhandian_1+mIindex);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}
		
	}
	
	/**
	 * 0 while the line list shows and 1 while a station list shows; barlistener acts only on 1.
	 */
	public int mScreen = 0;
	public void initRightChildListView(int selectline){
		mScreen = 1;
		listView.setVisibility(View.GONE);
		// The station list takes the line list's layout params, so it fills the same area.
		ViewGroup.LayoutParams p = listView.getLayoutParams();
		listView2.setLayoutParams(p);
		listView2.setVisibility(View.VISIBLE);
		Animation animation2 = AnimationUtils.loadAnimation(
				context, R.anim.left_out);
		listView.setAnimation(animation2);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.left_in);
		listView2.setAnimation(animation);
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_back, View.VISIBLE, barlistener);
		
		// Each call builds a new adapter, which scans Def.mStationList again.
		listView2.setAdapter(new ItemAdapter(selectline));
	}
	View.OnClickListener barlistener = new View.OnClickListener() {			
		public void onClick(View v) {
			if(mScreen==1){
				initRightRootListView();
			}
		}
	};
	public void initRightRootListView(){
		mScreen = 0;
		listView.setVisibility(View.VISIBLE);
		listView2.setVisibility(View.GONE);
		Animation animation2 = AnimationUtils.loadAnimation(
				context, R.anim.right_in);		
		listView.setAnimation(animation2);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.right_out);
		listView2.setAnimation(animation);
		// The back button is hidden again, so it can only be pressed on the station list.
		sbmanager.setTitleBarLeftButton(0, View.GONE, null);
	}
	public void startStationActivity(int line,int index){
		try{
			// The list is rebuilt with the same filter and order as ItemAdapter, so index picks
			// the station that was tapped. An out-of-range index throws inside the try, and
			// nothing opens.
			Vector<StationInfo> mlineStationList = new Vector<StationInfo>();
			for(int i=0;i<Def.mStationList.size();i++){
				StationInfo si = Def.mStationList.get(i);
				if(si.mLines!=null){
					for(int j=0;j<si.mLines.length;j++){
						if((si.mLines[j]-1)==line){
							mlineStationList.add(si);
						}
					}
				}
			}
			StationInfo si =mlineStationList.get(index);
			Intent intent = new Intent();
			intent.setClass(context, StationIntroActivity.class);
			// The station id is sent under "stationid". Request code 201 is the value that
			// onActivityResult checks.
			intent.putExtra("stationid", si.mID);
			((Activity) context).startActivityForResult(intent,
					201);
			((Activity) context).overridePendingTransition(R.anim.left_in,
					R.anim.left_out);
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("onActivityResult", requestCode+","+resultCode+","+data);	
		if (data == null) {
			return;
		}
		// A missing index reads as -1 and stops here; a missing type reads as 0.
		int mindex = data.getIntExtra("index", -1);
		int mType = data.getIntExtra("type", 0);
		if (mindex < 0)
			return;

		if (requestCode == 201) {
			// Type 0 passes true as the second argument, and any other type passes false.
			if(mType==0){
				MainMetroActivity.main_view.setStationSelected(mindex, true,true);
			}else{
				MainMetroActivity.main_view.setStationSelected(mindex, false,true);
			}
			MainMetroActivity.msidebarlayout.moveToMain(true);
		}
	}

}
