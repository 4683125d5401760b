/*
 * Holds one parsed station with its coordinates, line numbers, exit and from lists, and can log
 * them at verbose level.
 */
package com.ixsara.metro.datamodel;

import android.util.Log;

import java.util.Vector;

public class StationInfo {
	public static final String TAG = "StationInfo";
	public int mID = 0;
	public String mName = null;

	/**
	 * Filled from mapx and mapy, which the importer may halve.
	 */
	public int mX = 0;
	public int mY = 0;
	/**
	 * mMapX holds lon and mMapY holds lat.
	 */
	public double mMapX = 0;
	public double mMapY = 0;
	/**
	 * Stays null until set, and print reads its length, so print needs it set.
	 */
	public int[] mLines = null;

	public Vector<StationExitInfo> mExitList = new Vector<StationExitInfo>();
	public Vector<StationFromInfo> mFromList = new Vector<StationFromInfo>();

	public void print() {
		Log.v(TAG, "mName=" + mName);
		Log.v(TAG, "mX=" + mX + ",mY=" + mY + ",mMapX=" + mMapX + ",mMapY=" + mMapY);
		String data = "";
		int i = 0;
		for (i = 0; i < mLines.length; i++) {
			data += mLines[i] + ",";
		}
		Log.v(TAG, "mLines=" + data);

		for (i = 0; i < mExitList.size(); i++) {
			StationExitInfo sei = mExitList.elementAt(i);
			Log.v(TAG, "StationExitInfo==" + sei.mName + "," + sei.mDiscrip);
		}

		for (i = 0; i < mFromList.size(); i++) {
			StationFromInfo sfi = mFromList.elementAt(i);
			Log.v(TAG, "StationFromInfo==" + sfi.mLine + "," + sfi.mStartTime + "," + sfi.mEndTime + "," + sfi.mDiscrip);
		}
	}

}
