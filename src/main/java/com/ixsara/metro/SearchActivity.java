/*
 * Lets the user pick a metro station by typing part of its name and returns the choice to the
 * calling screen. initData reads the request type, and initLayout wires the list, the cancel
 * button and the text watcher, then fills the list with every station from Def.mStationList. Each
 * text change refilters the shared mList Vector in place and notifies the adapter, which holds
 * that same Vector. Tapping a station sets a result holding the station's index in
 * Def.mStationList, with the normalized type as the result code, and closes the screen.
 */
package com.ixsara.metro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

public class SearchActivity extends Activity{
	public final static String TAG="SearchActivity";
	Activity mContext=null;
	ListView listView1=null;
	EditText editText_search=null;
	Button button_cancel=null;
	TextView search_text=null;
	/**
	 * Result code passed to setResult; initData forces it to 0 or 1.
	 */
	int mType=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 mContext=this;
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		 setContentView(R.layout.acti_searchlist);
		 // Station data must be loaded before initLayout copies Def.mStationList into mList.
		 Def.initStationData(mContext);
		 initData();
		 initLayout();
	}
	
	public void initLayout()
	{
		listView1=(ListView)findViewById(R.id.listView1);
		editText_search=(EditText)findViewById(R.id.editText_search);
		button_cancel=(Button)findViewById(R.id.button_cancel);
		search_text=(TextView)findViewById(R.id.search_text);
		listView1.setOnItemClickListener(oicl);
		button_cancel.setOnClickListener(barlistener);
		editText_search.addTextChangedListener(tw);
		// This first call runs while cia is still null, so it builds the adapter and shows all
		// stations whatever the text is.
		checkListInfo("");
	}
	View.OnClickListener barlistener=new View.OnClickListener() {
    	@Override
		public void onClick(View v) {
    		if(v==button_cancel)
    		{
    			exitPage();
    		}
		}
	};
	public void checkListInfo(String text)
	{
		// The adapter is created once over mList, so later filtering must change mList in place
		// rather than replace it, or the adapter would keep showing the old Vector.
		if(cia==null){
			for(int i=0;i<Def.mStationList.size();i++){
				mList.add(Def.mStationList.elementAt(i));
			}
			cia=new ChildItemAdapter(mList);
			listView1.setAdapter(cia);
		}
		else{
			mList.removeAllElements();
			for(int i=0;i<Def.mStationList.size();i++)
			{
				StationInfo sif=Def.mStationList.elementAt(i);
				// Plain substring match. An empty query matches every name because indexOf("") is
				// 0, so clearing the box restores the full list.
				if(sif.mName.indexOf(text)>-1)
				{
					mList.add(sif);
				}
			}
			cia.notifyDataSetChanged();
		}
	}
	ChildItemAdapter cia=null;
	public void initData()
	{
		mType=this.getIntent().getIntExtra("type", 0);
		// Any non-zero type, such as 5, becomes 1, so callers only ever receive result code 0 or
		// 1.
		if(mType!=0)
		{
			mType=1;
		}
	}
	
	TextWatcher tw=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Filters once the edit is applied, using the whole current text.
			checkListInfo(s.toString());
		}
	};
	/**
	 * Keeps the Vector reference it is given rather than a copy, so changes to mList show once
	 * notifyDataSetChanged is called.
	 */
	public class ChildItemAdapter extends BaseAdapter {
	    // 站点列表
	    public Vector<StationInfo> mStationList = null;
	    public ChildItemAdapter(Vector<StationInfo> data) {
	        mStationList = data;
	    }
	 
	    @Override
	    public int getCount() {
	        return mStationList.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return mStationList.elementAt(position);
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	 
	        // Rows are recycled; a new row is inflated only when no old view is offered.
	        if (convertView == null) {
	            LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
	            convertView = inflater.inflate(R.layout.searchlist_child, null);
	        }
	 
	        ImageView searchlist_child_lineicon = (ImageView) convertView.findViewById(R.id.searchlist_child_lineicon);
	        
	        try {
	        	TextView searchlist_child_linename = (TextView) convertView
	                    .findViewById(R.id.searchlist_child_linename);
	            StationInfo sif = mStationList.elementAt(position);
	            searchlist_child_linename.setText(sif.mName);
	            
	            searchlist_child_lineicon.setImageResource(R.drawable.line_1_normal+(sif.mLines[0]-1));
	            
	        } catch (Exception ex) {
	            // If the name or icon cannot be set, the error is printed and the row is returned
	            // as it is.
	            ex.printStackTrace();
	        }
	        return convertView;
	    }
	 
	}
	public Vector<StationInfo> mList=new Vector<StationInfo>();
	
	AdapterView.OnItemClickListener oicl=new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try
			{
				// position indexes the filtered mList, not Def.mStationList, so the index sent
				// back comes from getStationIndex.
				StationInfo sif=mList.elementAt(position);
				Intent intent=new Intent();
				intent.putExtra("index", getStationIndex(sif));
				setResult(mType,intent);
				// Clearing mList before leaving empties the adapter's data, since they share the
				// Vector, so the adapter is told.
				mList.removeAllElements();
				cia.notifyDataSetChanged();
				SearchActivity.this.exitPage();
			}
			catch(Exception ex)
			{
				
			}
		}
		
	};
	/**
	 * Matches by object reference, not by name; this works because mList holds the same objects as
	 * Def.mStationList. Returns -1 when the object is not found.
	 */
	public int getStationIndex(StationInfo sif)
	{
		for(int i=0;i<Def.mStationList.size();i++)
		{
			StationInfo comparesif=Def.mStationList.elementAt(i);
			if(comparesif==sif)
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * Used by the cancel button, the back key and a successful pick, so each way out slides down.
	 */
	public void exitPage()
	{
		finish();
		overridePendingTransition(R.anim.down_in, R.anim.down_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press closes the screen, and it is consumed so default
		// handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
