/*
 * Shows the subway map screen inside a sidebar layout, letting the user pick start and end
 * stations and see a route summary box. Stations can be picked in two ways: by tapping the map,
 * which opens a station popup, or through search screens whose results come back in
 * onActivityResult. Both paths end in setStationSelectedBySataion, which updates the buttons and
 * the map view and then refreshes the summary box. The box stays open until its exit button clears
 * both selections. initView must run before any handler, because every handler uses views and
 * fields that initLayout sets up.
 */
package com.ixsara.metro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsara.androidview.sidebar.SideBarBaseMainView;
import com.ixsara.androidview.sidebar.SideBarLayout;
import com.ixsara.framework.view.ActivityTools;
import com.ixsara.framework.view.MulitPointTouchListener;
import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.DetailMyMapActivity;
import com.ixsara.metro.ExchangeActivity;
import com.ixsara.metro.SearchActivity;
import com.ixsara.metro.StationIntroActivity;
import com.ixsara.metro.WebViewActivity;
import com.ixsara.metro.ZhoubianActivity;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.zhengzhoumetro.R;

import java.io.InputStream;

public class MainpageMainView extends SideBarBaseMainView
{	
	StyleBarManager sbmanager=null;
	BigMapImageView imageView_bigmap=null;
	
	ImageButton button_bigmapbuttonleft=null;
	ImageButton button_bigmapbuttonright=null;
	
	ImageButton button_bigmapbuttonbig=null;
	ImageButton button_bigmapbuttonsmall=null;
	
	Button button_end=null;
	Button button_start=null;
	
	StationInfo mStationStart=null;
	StationInfo mStationEnd=null;
	/**
	 * Set by the map touch listener before it shows the popup, and read later by the popup's click
	 * listener, so the popup always acts on the last tapped station.
	 */
	StationInfo mStationPopup=null;
	
	PopupWindow mPopStart=null;
	PopupWindow mPopEnd=null;
	
	/**
	 * linearLayout2 and linearLayout3 are always switched opposite each other. linearLayout2 holds
	 * the route summary box, and linearLayout3 is visible whenever that box is hidden.
	 */
	LinearLayout linearLayout2=null;
	LinearLayout linearLayout3=null;
	
	TextView box_textView_start=null;
	TextView box_textView_time=null;
	TextView box_textView_end=null;
	TextView box_textView_price=null;
	
	ImageButton box_button_to=null;
	ImageButton box_button_exit=null;
	/**
	 * Turns a tap position into a station through the map view. A hit stores the station and opens
	 * the popup wired to mpopocl, while a miss only logs.
	 */
	MulitPointTouchListener mptl=new MulitPointTouchListener(){
		public boolean checkPostionClick(float posX, float posY) {
			StationInfo sif=imageView_bigmap.getSatationByPos(posX, posY);
			if(sif!=null){
				Log.v("MulitPointTouchListener","StationInfo="+sif.mName);
				mStationPopup=sif;
				imageView_bigmap.showPopupWindow(sif,mpopocl);
			}else{
				Log.v("MulitPointTouchListener","StationInfo=null");
			}
			// Returns false whether or not a station was hit.
			return false;
		}};
		
	/**
	 * Tells the popup's buttons apart by their view tags rather than by identity. Each branch
	 * works on mStationPopup.
	 */
	View.OnClickListener mpopocl=new View.OnClickListener(){
		public void onClick(View v) {
			String tag=v.getTag().toString();
			if("popleft".equals(tag)){
				// Passing isMove false redraws the map in place instead of panning it to the
				// station the user just tapped.
				setStationSelectedBySataion(mStationPopup,true,false);
				imageView_bigmap.dismissPopupWindow();
			}
			if("popright".equals(tag)){
				setStationSelectedBySataion(mStationPopup,false,false);
				imageView_bigmap.dismissPopupWindow();
			}
			if("poplocal".equals(tag)){
				Intent intent=new Intent();
				intent.setClass(context, ZhoubianActivity.class);
				intent.putExtra("from",0);
				// Stations are passed to other screens as positions in Def.mStationList, not as
				// objects.
				int selectIndex=getStationListIndex(mStationPopup);
				intent.putExtra("stationid",selectIndex);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			if("popstation".equals(tag)){
				Intent intent=new Intent();
				intent.setClass(context, StationIntroActivity.class);
				int selectIndex=getStationListIndex(mStationPopup);
				intent.putExtra("stationid",selectIndex);
				((Activity)context).startActivityForResult(intent,201);
				((Activity)context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}};
	/**
	 * Picks the action by comparing the clicked view with the stored widget fields. Every field
	 * set in initLayout is routed through this one listener.
	 */
	View.OnClickListener buttonslistener=new View.OnClickListener(){
		public void onClick(View v) {
			if(v==button_bigmapbuttonleft){
				Intent intent=new Intent();
				intent.setClass(context, DetailMyMapActivity.class);
				// The location extras are added only when Def.mLocData is set, so the map screen
				// may receive no coordinates.
				if(Def.mLocData!=null){
					intent.putExtra("location_lon", Def.mLocData.longitude);
					intent.putExtra("location_lat", Def.mLocData.latitude);
				}
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
			if(v==button_bigmapbuttonright){
				// Tries two package names in turn. If neither app is installed, it shows a toast
				// and opens a download page in WebViewActivity.
				if(ActivityTools.isAppInstalled(context,"com.theotino.weekend_entertainmentHD")){
					ActivityTools.openApp((Activity)context,"com.theotino.weekend_entertainmentHD");
				}else{
					if(ActivityTools.isAppInstalled(context,"com.theotino.weekend_entertainmentHDzz")){
						ActivityTools.openApp((Activity)context,"com.theotino.weekend_entertainmentHDzz");
					}else{
						Toast.makeText(context, "您尚未安装周末乐活,推荐安装支持本软件全部功能" , Toast.LENGTH_SHORT).show();
						Intent i=new Intent(context, WebViewActivity.class);
						i.putExtra("_url", "http://api.download.example/weekend/download/downloadpage.php");
						i.putExtra("_title", "周末乐活");
					    context.startActivity(i);
					    ((Activity)context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}
				}
			}				
			if(v==button_bigmapbuttonbig){
				imageView_bigmap.setBigmapBiger();
			}
			if(v==button_bigmapbuttonsmall){
				imageView_bigmap.setBigmapSmaller();
			}				
			if(v==button_start){				
				Intent intent=new Intent();
				intent.setClass(context, SearchActivity.class);
				// The type extra (0 for start, 1 for end) and the request code (101 or 102) must
				// match the request codes checked in onActivityResult.
				intent.putExtra("type", 0);
				((Activity)context).startActivityForResult(intent, 101);
				((Activity)context).overridePendingTransition(R.anim.up_in, R.anim.up_out);
			}
			if(v==button_end){				
				Intent intent=new Intent();
				intent.setClass(context, SearchActivity.class);
				intent.putExtra("type", 1);
				((Activity)context).startActivityForResult(intent, 102);	
				((Activity)context).overridePendingTransition(R.anim.up_in, R.anim.up_out);
			}
			if(v==box_button_exit){
				hiddenBoxIntro();
			}
			if(v==box_button_to){
				Intent intent=new Intent();
				intent.setClass(context, ExchangeActivity.class);
				// If a station is not found, or is null, getStationListIndex returns 0, so the
				// exchange screen then gets the first station.
				int selectIndexStart=getStationListIndex(mStationStart);
				int selectIndexEnd=getStationListIndex(mStationEnd);
				intent.putExtra("stationstart",selectIndexStart);
				intent.putExtra("stationend",selectIndexEnd);
				
				((Activity)context).startActivityForResult(intent,201);
				((Activity)context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	};
	public MainpageMainView(Context context,SideBarLayout myMoveView) {
		super(context,myMoveView);
	}
	
	/**
	 * Inflating must come first, because initBar and initLayout both look up views in mainView.
	 */
	public void initView() {
		mainView=LayoutInflater.from(context).inflate(R.layout.mainpage_main, null);
		initBar();
		initLayout();
		
	}
	public void initLayout()
	{
		imageView_bigmap=(BigMapImageView)mainView.findViewById(R.id.imageView_bigmap);
		try
		{
			// The decoded map bitmap is kept in the static Def.bitmap_metro, so only the first
			// call decodes an asset. Later views reuse it. RGB_565 uses two bytes per pixel
			// instead of four.
			if(Def.bitmap_metro==null){
				BitmapFactory.Options options=new BitmapFactory.Options();  
				options.inPreferredConfig=Bitmap.Config.RGB_565; 
				InputStream is;
				// Def.mDIVICETYPE 0 selects the metro_all2.png asset, and any other value selects
				// metro_all.png.
				if(Def.mDIVICETYPE==0){
					is=context.getAssets().open("metro_all2.png");
				}else{
					is=context.getAssets().open("metro_all.png");
				}
				Def.bitmap_metro =BitmapFactory.decodeStream(is,null,options);
				is.close();
			}
			imageView_bigmap.setImageBitmap(Def.bitmap_metro);
			imageView_bigmap.setOnTouchListener(mptl);
		}catch(Exception ex){
			// If opening or decoding throws, the stack trace is printed and the touch listener is
			// not attached. The button setup below still runs.
			ex.printStackTrace();
		}		
		
		button_bigmapbuttonleft=(ImageButton)mainView.findViewById(R.id.button_bigmapbuttonleft);
		button_bigmapbuttonright=(ImageButton)mainView.findViewById(R.id.button_bigmapbuttonright);
		linearLayout2=(LinearLayout)mainView.findViewById(R.id.linearLayout2);
		linearLayout3=(LinearLayout)mainView.findViewById(R.id.linearLayout3);
		button_end=(Button)mainView.findViewById(R.id.button_end);
		button_start=(Button)mainView.findViewById(R.id.button_start);
		
		button_bigmapbuttonleft.setOnClickListener(buttonslistener);
		button_bigmapbuttonright.setOnClickListener(buttonslistener);
		button_start.setOnClickListener(buttonslistener);
		button_end.setOnClickListener(buttonslistener);
		
		button_bigmapbuttonbig=(ImageButton)mainView.findViewById(R.id.button_bigmapbuttonbig);
		button_bigmapbuttonsmall=(ImageButton)mainView.findViewById(R.id.button_bigmapbuttonsmall);
		
		button_bigmapbuttonbig.setOnClickListener(buttonslistener);
		button_bigmapbuttonsmall.setOnClickListener(buttonslistener);
		
		box_textView_start=(TextView)mainView.findViewById(R.id.box_textView_start);
		box_textView_time=(TextView)mainView.findViewById(R.id.box_textView_time);
		box_textView_end=(TextView)mainView.findViewById(R.id.box_textView_end);
		box_textView_price=(TextView)mainView.findViewById(R.id.box_textView_price);		
		
		box_button_exit=(ImageButton)mainView.findViewById(R.id.box_button_exit);
		box_button_exit.setOnClickListener(buttonslistener);
		
		box_button_to=(ImageButton)mainView.findViewById(R.id.box_button_to);
		box_button_to.setOnClickListener(buttonslistener);
	}
	
	/**
	 * Does a linear search that compares by reference, not equals. A StationInfo from another list
	 * never matches.
	 */
	public int getStationListIndex(StationInfo sif){
		for(int i=0;i<Def.mStationList.size();i++){
			StationInfo item=Def.mStationList.elementAt(i);
			if(item==sif){
				return i;
			}
		}
		// A miss returns 0, which cannot be told apart from a real match at index 0.
		return 0;
	}
	public void initBar(){
		sbmanager=new StyleBarManager((Activity)context,mainView);
		sbmanager.setTitleBarImage(R.drawable.titlebar_logo);
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_local,View.VISIBLE,barlistener);
		sbmanager.setTitleBarRightButton(R.drawable.buttons_menu,View.VISIBLE,barlistener);
	}
	View.OnClickListener barlistener=new View.OnClickListener() {
		public void onClick(View v) {
			// In state 0, each title bar button slides the sidebar to its own side. In any other
			// state, either button returns to the main view, so each button toggles.
			int now_state=myMoveView.getNowState();
			if(v.getTag().equals("titlebar_button_left")){
				if(now_state == 0){
					myMoveView.moveToLeft(true);
				}else{
					myMoveView.moveToMain(true);
				}
			}
			if(v.getTag().equals("titlebar_button_right")){
				if(now_state == 0){
					myMoveView.moveToRight(true);
				}else{
					myMoveView.moveToMain(true);
				}
			}
		}
	};
	/**
	 * Only request codes 101 and 102 are acted on. Results for 201 are only logged. A missing
	 * index extra defaults to -1 and is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("onActivityResult",""+requestCode+","+resultCode+","+data);
		if(data!=null){
			int mindex=data.getIntExtra("index",-1);
			if(mindex>=0){
				if(requestCode==101){
					setStationSelected(mindex,true,true);
				}
				if(requestCode==102){
					setStationSelected(mindex,false,true);
				}
			}
		}
	}
	public void setStationSelected(int index,boolean isStart,boolean isMove){
		// index must be a valid position in Def.mStationList. elementAt throws for values outside
		// it.
		StationInfo sif=Def.mStationList.elementAt(index);
		setStationSelectedBySataion(sif,isStart,isMove);
	}
	/**
	 * isStart picks which selection to replace. The map view gets its own copy of the reference so
	 * it can mark the station. isMove pans the map to the station, otherwise the map only redraws.
	 */
	public void setStationSelectedBySataion(StationInfo sif,boolean isStart,boolean isMove){
		if(isStart){
			mStationStart=sif;
			button_start.setText(""+mStationStart.mName);
			imageView_bigmap.mStationStart=mStationStart;
			if(isMove){
				imageView_bigmap.move2Postion(mStationStart);
			}else{
				imageView_bigmap.postInvalidate();
			}
		}else{
			mStationEnd=sif;
			button_end.setText(""+mStationEnd.mName);
			imageView_bigmap.mStationEnd=mStationEnd;
			if(isMove){
				imageView_bigmap.move2Postion(mStationEnd);
			}else{
				imageView_bigmap.postInvalidate();
			}
		}
		// Runs after both the start and end branches, so every selection change refreshes the
		// summary box.
		checkShowBoxIntro();
	}
	
	public void checkShowBoxIntro(){
		showBoxIntro();
	}
	public void showBoxIntro(){
		if(mStationStart!=null&&mStationEnd!=null){
			// Travel time is estimated from the difference of station IDs. For example, IDs 4 and
			// 9 give count 5, shown as 15 minutes. The fare comes from Def.getPrice with both IDs.
			int count=Math.abs(mStationStart.mID-mStationEnd.mID);
			// When start and end are the same station, only a toast is shown. The box is hidden
			// and both selections are kept.
			if(count==0){
				Toast.makeText(context, "起点终点不能为同一个站点" , Toast.LENGTH_SHORT).show();
				linearLayout2.setVisibility(View.GONE);
				linearLayout3.setVisibility(View.VISIBLE);
				button_bigmapbuttonleft.setVisibility(View.VISIBLE);
				button_bigmapbuttonright.setVisibility(View.VISIBLE);
			}else{
				linearLayout2.setVisibility(View.VISIBLE);
				linearLayout3.setVisibility(View.GONE);
				
				button_bigmapbuttonleft.setVisibility(View.GONE);
				button_bigmapbuttonright.setVisibility(View.GONE);
				
				box_textView_start.setText("起点: "+mStationStart.mName);
				box_textView_end.setText("终点: "+mStationEnd.mName);
				box_textView_time.setText("时间: "+(count*3)+"分钟");
				box_textView_price.setText("票价: "+Def.getPrice(mStationStart.mID,mStationEnd.mID)+"元");
			}
		}
	}
	/**
	 * Unlike the same-station case in showBoxIntro, closing the box clears both selections in this
	 * view and in the map view, and empties the button labels.
	 */
	public void hiddenBoxIntro(){
		linearLayout2.setVisibility(View.GONE);
		linearLayout3.setVisibility(View.VISIBLE);
		button_bigmapbuttonleft.setVisibility(View.VISIBLE);
		button_bigmapbuttonright.setVisibility(View.VISIBLE);
		mStationStart=null;
		mStationEnd=null;
		
		imageView_bigmap.mStationStart=null;
		imageView_bigmap.mStationEnd=null;
		button_start.setText("");
		button_end.setText("");
		imageView_bigmap.postInvalidate();
	}
	
}
