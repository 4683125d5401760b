package com.ixsara.androidview.sidebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ixsara.util.UIUtil;

/**
 * Holds a main page over a left and a right side bar. Opening a bar slides the main page aside
 * so the bar shows under it, leaving a strip of the main page on screen.
 */
public class SideBarLayout extends ViewGroup {
	public static final String TAG = "SideBarLayout";
	/** Width of the main page strip that stays visible while a bar is open. */
	private static final int MAIN_STRIP_DIP = 60;
	/**
	 * Slide time in milliseconds, passed to Scroller.startScroll.
	 */
	private static final int MOVE_DURATION = 300;
	
	private Scroller mScroller;
	private View mMainView = null;
	private View mLeftView = null;
	private View mRightView = null;
	private int mBarWidth = 0;
	/** Left edge of the main page: 0, mBarWidth (left bar open) or -mBarWidth (right bar open). */
	private int mMainX = 0;
	private int mNowState = 0;
	
	public SideBarLayout(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}
	
	/**
	 * Adds the three pages, the main one last so it draws over the bars. The views must have
	 * run initView already, since the bars' setWidth may touch their inner views.
	 */
	public void initScreenSize(int width, int height, SideBarBaseMainView main,
			SideBarBaseItemView left, SideBarBaseItemView right) {
		// Each bar takes the screen width minus the strip, so an open bar and the strip together
		// fill the screen.
		mBarWidth = width - UIUtil.dip2px(getContext(), MAIN_STRIP_DIP);
		mMainView = main.mainView;
		mLeftView = left.mainView;
		mRightView = right.mainView;
		left.setWidth(mBarWidth);
		right.setWidth(mBarWidth);
		// The right bar overlaps the left one and is added after it, so it would draw over the
		// left bar unless hidden. Each move shows only the bar it opens.
		mLeftView.setVisibility(View.INVISIBLE);
		mRightView.setVisibility(View.INVISIBLE);
		addView(mLeftView);
		addView(mRightView);
		addView(mMainView);
	}
	
	/**
	 * 0: main page, 1: left bar open, 2: right bar open. Set as soon as a move starts.
	 */
	public int getNowState() {
		return mNowState;
	}
	
	public void moveToMain(boolean animate) {
		mNowState = 0;
		moveMainTo(0, animate);
	}
	
	public void moveToLeft(boolean animate) {
		mNowState = 1;
		mLeftView.setVisibility(View.VISIBLE);
		mRightView.setVisibility(View.INVISIBLE);
		moveMainTo(mBarWidth, animate);
	}
	
	public void moveToRight(boolean animate) {
		mNowState = 2;
		mRightView.setVisibility(View.VISIBLE);
		mLeftView.setVisibility(View.INVISIBLE);
		moveMainTo(-mBarWidth, animate);
	}
	
	/**
	 * Starts from where the main page is now, so a move may interrupt a running one.
	 */
	private void moveMainTo(int x, boolean animate) {
		// Stops a running slide first, so computeScroll no longer pulls the page toward the old
		// target.
		mScroller.forceFinished(true);
		if (animate) {
			// The slide runs from the current mMainX. invalidate makes the next draw call
			// computeScroll, which moves the page step by step.
			mScroller.startScroll(mMainX, 0, x - mMainX, 0, MOVE_DURATION);
			invalidate();
		} else {
			setMainX(x);
			// Only a return to the main page hides the bars; an open bar stays visible.
			if (mNowState == 0) {
				hideBars();
			}
		}
	}
	
	private void setMainX(int x) {
		// offsetLeftAndRight shifts the view by a delta without a new layout, so mMainX has to
		// follow it. onLayout puts the page back at mMainX.
		mMainView.offsetLeftAndRight(x - mMainX);
		mMainX = x;
		invalidate();
	}
	
	private void hideBars() {
		mLeftView.setVisibility(View.INVISIBLE);
		mRightView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void computeScroll() {
		// The step that reaches the end still returns true with isFinished set. That way the last
		// position is applied and the bars are hidden in the same pass.
		if (mScroller.computeScrollOffset()) {
			setMainX(mScroller.getCurrX());
			// Bars are hidden only once the main page is back in place.
			if (mScroller.isFinished() && mNowState == 0) {
				hideBars();
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mMainView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		// The bars are measured at the width setWidth gave them. initScreenSize therefore has to
		// run before the first measure pass.
		mLeftView.measure(MeasureSpec.makeMeasureSpec(mLeftView.getLayoutParams().width,
				MeasureSpec.EXACTLY), heightSpec);
		mRightView.measure(MeasureSpec.makeMeasureSpec(mRightView.getLayoutParams().width,
				MeasureSpec.EXACTLY), heightSpec);
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mLeftView.layout(0, 0, mLeftView.getMeasuredWidth(), height);
		// The right bar's right edge sits on the right edge of the layout.
		mRightView.layout(width - mRightView.getMeasuredWidth(), 0, width, height);
		// The page is laid out at mMainX, so a relayout keeps the slid position.
		mMainView.layout(mMainX, 0, mMainX + width, height);
	}
}
