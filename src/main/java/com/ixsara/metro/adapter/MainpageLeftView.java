/*
 * Side-bar panel with a "周边" title bar, a grid of nearby-place categories, and an announcement
 * line. Grid taps open ZhoubianActivity: position 1 sends the current coordinates, and any other
 * position sends its category index. The announcement text comes from the "cast1" config entry and
 * opens BoardcastActivity. The title-bar buttons open settings and push messages. initView
 * inflates mainView and finds the views that the other methods use, so it has to run before
 * setWidth or initAdLehuo.
 */
package com.ixsara.metro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsara.androidview.sidebar.SideBarBaseItemView;
import com.ixsara.framework.view.StyleBarManager;
import com.ixsara.metro.BoardcastActivity;
import com.ixsara.metro.PushMessageActivity;
import com.ixsara.metro.SettingActivity;
import com.ixsara.metro.ZhoubianActivity;
import com.ixsara.metro.datamanager.ConfigDataService;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.ConfigInfo;
import com.ixsara.metro.util.UITools;
import com.ixsara.zhengzhoumetro.R;

public class MainpageLeftView extends SideBarBaseItemView{

	StyleBarManager sbmanager=null;
	
	ListView mitemListview=null;
	LinearLayout layout_adv=null;
	TextView textview_adv=null;
	LinearLayout layout_bufleft=null;
	ConfigInfo adlehuo=null;
	/**
	 * Holds the grid position of the last tap. Position 1 means the location-based search.
	 */
	public int selectClassIndex=0;
	
	AdapterView.OnItemClickListener oicl=new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The listener is also registered on mitemListview, but only taps on the grid pass
			// this check.
			if(listView==parent)
			{
				selectClassIndex=position;
				if(selectClassIndex==1)
				{
					// Without a location fix, the user gets a toast and nothing is opened.
					if(Def.mLocData!=null)
					{
						Intent intent = new Intent();
						intent.setClass(context, ZhoubianActivity.class);
						intent.putExtra("from", 2);
						intent.putExtra("location_lon", Def.mLocData.longitude);
						intent.putExtra("location_lat", Def.mLocData.latitude);
						
						((Activity) context).startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
						
					}else
					Toast.makeText(context, "尚未获取到当前的坐标,请稍候......",
							Toast.LENGTH_LONG).show();
					
				}
				else
				startZhoubianActivity();
			}	
		}
		
	};
	
	View.OnClickListener adlistener=new View.OnClickListener() {
		
		public void onClick(View v) {
			// This listener is attached only when a "cast1" entry exists, so the text opens the
			// broadcast list only in that case.
			if(v==textview_adv)
			{
				Intent intent = new Intent();
				intent.setClass(context, BoardcastActivity.class);
				((Activity) context).startActivityForResult(intent, 109);
				((Activity) context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
			}
			
			
		}
	};
	
	View.OnClickListener barlistener=new View.OnClickListener() {
		public void onClick(View v) {
			// Dispatches on the title-bar button tags. A tag that matches neither branch does
			// nothing.
			String viewtag=(String)v.getTag();
			if(viewtag.equals("titlebar_button_left"))
			{
				Intent intent = new Intent();
				intent.setClass(context, SettingActivity.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
			}
			if(viewtag.equals("titlebar_button_right"))
			{
				Intent intent = new Intent();
				intent.setClass(context, PushMessageActivity.class);
				((Activity) context).startActivityForResult(intent, 109);
				((Activity) context).overridePendingTransition(R.anim.left_in,R.anim.left_out);
			}
			
		}
	};
	
	public MainpageLeftView(Context context, String title) {
		super(context, title);
	}
	
	public void initView()
	{
		mainView=LayoutInflater.from(context).inflate(R.layout.mainpage_left, null);
		
		initBar();
		listView=(GridView)mainView.findViewById(R.id.gridView_zhoubian);
		mitemListview=(ListView)mainView.findViewById(R.id.listview_itemlist);
		layout_adv=(LinearLayout)mainView.findViewById(R.id.layout_adv);
		textview_adv=(TextView)mainView.findViewById(R.id.textview_adv);
		layout_bufleft=(LinearLayout)mainView.findViewById(R.id.layout_bufleft);
		
		listView.setAdapter(new ItemAdapter());
		listView.setOnItemClickListener(oicl);
		mitemListview.setOnItemClickListener(oicl);
		
		initAdLehuo();
	}
	
	public void initAdLehuo()
	{
		// A missing "cast1" entry shows the "暂无公告" placeholder and attaches no click handler.
		adlehuo=ConfigDataService.getInstance(context).loadConfig("cast1");
		if(adlehuo!=null)
		{
			textview_adv.setText(UITools.getLHTitle(adlehuo._value));
			textview_adv.setOnClickListener(adlistener);
		}else
		{
			textview_adv.setText("暂无公告");
		}
	}
	
	public void setWidth(int w)
	{
		super.setWidth(w);
		
		// Gives the spacer layout the same width as the panel. This relies on initView having
		// already found layout_bufleft.
		ViewGroup.LayoutParams p=layout_bufleft.getLayoutParams();
		p.width=w;		
		layout_bufleft.setLayoutParams(p);
		layout_bufleft.postInvalidate();
	}
	
	public void initBar()
	{
		// Needs mainView to be inflated already, because the bar is looked up inside it.
		sbmanager=new StyleBarManager((Activity)context,mainView);
		
		sbmanager.setTitleBarText("周边");
		
		sbmanager.setTitleBarLeftButton(R.drawable.buttons_setting, View.VISIBLE, barlistener);
		sbmanager.setTitleBarRightButton(R.drawable.buttons_change, View.VISIBLE, barlistener);
	}
	
	public void startZhoubianActivity()
	{
		Intent intent = new Intent();
		intent.setClass(context, ZhoubianActivity.class);
		// "from" 1 with a "class" index marks a category search; the position-1 branch sends
		// "from" 2 with coordinates instead.
		intent.putExtra("from", 1);
		intent.putExtra("class", selectClassIndex);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.right_in,R.anim.right_out);
	}
	
	public class ItemAdapter extends BaseAdapter {

		public int getCount() {
			// The number of cells comes from the names array alone.
			return Def.mZhoubianTypeNames.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null)
			{
				convertView=LayoutInflater.from(context).inflate(R.layout.grid_zhoubianchild, null);
				
			}
			ImageView itemicon=(ImageView)convertView.findViewById(R.id.ImageView_itemicon);
			TextView itemtext=(TextView)convertView.findViewById(R.id.TextView_itemtext);
			
			// Icons repeat by modulo when there are fewer icons than names. Example: with 3 icons,
			// position 4 uses icon 1.
			itemicon.setImageResource(Def.mZhoubianTypeIcons[position%Def.mZhoubianTypeIcons.length]);
			itemtext.setText(Def.mZhoubianTypeNames[position]);
				
			return convertView;
		}
		
	}

	

}
