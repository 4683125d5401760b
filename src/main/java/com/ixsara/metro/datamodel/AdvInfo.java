/*
 * Plain data holder with a bitmap, its path and four more string fields, all null until set.
 */
package com.ixsara.metro.datamodel;

import android.graphics.Bitmap;

public class AdvInfo {
	public Bitmap mIcon = null;
	public String mIconPath = null;
	public String url = null;
	public String title = null;
	public String intro = null;
	public String shopID = null;
}
