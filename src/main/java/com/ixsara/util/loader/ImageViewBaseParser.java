package com.ixsara.util.loader;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

/**
 * Puts the bitmap NetLoader loaded into an ImageView; called on the main thread.
 */
public class ImageViewBaseParser {

	public ImageView iview;

	public ImageViewBaseParser(ImageView iview) {
		this.iview = iview;
	}

	/**
	 * msg.obj is the Bitmap.
	 */
	public void setImageViewBitmap(Message msg) {
		if (iview != null) {
			iview.setImageBitmap((Bitmap) msg.obj);
		}
	}
}
