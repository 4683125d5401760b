package com.ixsara.framework.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixsara.metro.adapter.BigMapImageView;

/**
 * Touch handler for a BigMapImageView: one finger pans the map, two fingers zoom it about their
 * midpoint, and a tap is passed to checkPostionClick with the view coordinates.
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	public static final String TAG = "MulitPointTouchListener";
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	/** Finger distance below which a second finger does not start a zoom. */
	private static final float MIN_ZOOM_DIST = 10f;
	
	/**
	 * NONE between gestures, DRAG with one finger, and ZOOM with two fingers that started more
	 * than MIN_ZOOM_DIST apart.
	 */
	private int mMode = MODE_NONE;
	private boolean mIsClick = false;
	private float mDownX = 0;
	private float mDownY = 0;
	private float mLastX = 0;
	private float mLastY = 0;
	private float mOldDist = 0;
	
	public MulitPointTouchListener() {
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		BigMapImageView view = (BigMapImageView) v;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mMode = MODE_DRAG;
				mIsClick = true;
				mDownX = event.getX();
				mDownY = event.getY();
				mLastX = mDownX;
				mLastY = mDownY;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger means the gesture is no longer a tap. Fingers closer than
				// MIN_ZOOM_DIST leave the mode at DRAG, so the first finger keeps panning.
				mIsClick = false;
				mOldDist = spacing(event);
				if (mOldDist > MIN_ZOOM_DIST) {
					mMode = MODE_ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mMode == MODE_DRAG) {
					float x = event.getX();
					float y = event.getY();
					// The slop comes from the system, so the tap tolerance follows screen density.
					int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
					if (Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop) {
						mIsClick = false;
					}
					// The pan adds the change since the last event, not since ACTION_DOWN. This is
					// why the ACTION_POINTER_UP branch resets mLastX and mLastY.
					view.mStartX += x - mLastX;
					view.mStartY += y - mLastY;
					mLastX = x;
					mLastY = y;
					updateView(view);
				} else if (mMode == MODE_ZOOM && event.getPointerCount() >= 2) {
					float newDist = spacing(event);
					// The guard also keeps mOldDist above MIN_ZOOM_DIST, so k is never divided by
					// a near-zero distance.
					if (newDist > MIN_ZOOM_DIST) {
						// Example: fingers moving from 100 to 150 px apart give k = 1.5.
						float k = newDist / mOldDist;
						float midX = (event.getX(0) + event.getX(1)) / 2;
						float midY = (event.getY(0) + event.getY(1)) / 2;
						// Keeps the map point under the midpoint fixed. Example: midX 200, mStartX
						// 100, k 2 gives mStartX 0. The point 100 px into the map is now 200 px
						// in, still at x 200.
						view.mStartX = midX - (midX - view.mStartX) * k;
						view.mStartY = midY - (midY - view.mStartY) * k;
						view.mScale *= k;
						// k is a per-event ratio applied to the running scale, so the base
						// distance moves on each step.
						mOldDist = newDist;
						updateView(view);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Carries on panning with a finger that stays down, starting from where it is now
				// so the map does not jump.
				if (event.getPointerCount() == 2) {
					// Only the two-finger case is handled. With three or more fingers, lifting one
					// keeps the current mode.
					int index = event.getActionIndex() == 0 ? 1 : 0;
					mLastX = event.getX(index);
					mLastY = event.getY(index);
					mMode = MODE_DRAG;
				}
				break;
			case MotionEvent.ACTION_UP:
				mMode = MODE_NONE;
				if (mIsClick) {
					mIsClick = false;
					return checkPostionClick(event.getX(), event.getY());
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mMode = MODE_NONE;
				mIsClick = false;
				break;
		}
		// Always true, so the view keeps receiving the rest of the gesture.
		return true;
	}
	
	/**
	 * Called on a one-finger tap with the position in the view. Subclasses hit-test here; the
	 * return value is what onTouch returns for the ACTION_UP.
	 */
	public boolean checkPostionClick(float x, float y) {
		return false;
	}
	
	private void updateView(BigMapImageView view) {
		view.setImageMatirxPostion();
		view.invalidate();
	}
	
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
