package com.ixsara.androidview.sidebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * A side bar page lying under the main page of a SideBarLayout. Subclasses build mainView (and
 * usually listView) in initView.
 */
public abstract class SideBarBaseItemView {
	public Context context;
	public View mainView;
	public AbsListView listView;
	public String title;
	
	public SideBarBaseItemView(Context context, String title) {
		this.context = context;
		this.title = title;
	}
	
	/**
	 * Builds mainView; must run before setWidth.
	 */
	public abstract void initView();
	
	/**
	 * Sets the width the SideBarLayout gives this bar. A view inflated without a parent has no
	 * layout params yet, so new ones are made then.
	 */
	public void setWidth(int w) {
		ViewGroup.LayoutParams p = mainView.getLayoutParams();
		if (p == null) {
			// A new params gets MATCH_PARENT height; SideBarLayout measures the height exactly
			// anyway.
			p = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			// Only the width changes; any height from the layout file is kept.
			p.width = w;
		}
		mainView.setLayoutParams(p);
	}
}
