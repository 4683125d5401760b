package com.ixsara.androidview.sidebar;

import android.content.Context;
import android.view.View;

/**
 * The page shown on top in a SideBarLayout. Subclasses build mainView in initView and may
 * slide the side bars through myMoveView.
 */
public abstract class SideBarBaseMainView {
	public Context context;
	/**
	 * The layout holding this page; subclasses call its moveToLeft, moveToRight and moveToMain to
	 * slide the bars.
	 */
	public SideBarLayout myMoveView;
	public View mainView;
	
	public SideBarBaseMainView(Context context, SideBarLayout myMoveView) {
		this.context = context;
		this.myMoveView = myMoveView;
	}
	
	/**
	 * Builds mainView; called before the view is handed to SideBarLayout.initScreenSize.
	 */
	public abstract void initView();
}
