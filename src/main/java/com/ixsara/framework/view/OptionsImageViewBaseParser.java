package com.ixsara.framework.view;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.ixsara.util.loader.ImageViewBaseParser;

/**
 * Image parser that scales a loaded bitmap down to the ImageView's size before setting it, so a
 * big logo does not keep its full pixels in a small list cell.
 */
public class OptionsImageViewBaseParser extends ImageViewBaseParser {
	public static final String TAG = "OptionsImageViewBaseParser";
	
	public OptionsImageViewBaseParser(ImageView iview) {
		super(iview);
	}
	
	/**
	 * Keeps the aspect ratio. Bitmaps already small enough, or a view not laid out yet, are
	 * set as they come.
	 */
	@Override
	public void setImageViewBitmap(Message msg) {
		Bitmap bitmap = (Bitmap) msg.obj;
		int w = iview.getWidth();
		int h = iview.getHeight();
		if (bitmap != null && w > 0 && h > 0
				&& (bitmap.getWidth() > w || bitmap.getHeight() > h)) {
			// The smaller ratio makes both sides fit. Example: 400x200 into 100x100 gives scale
			// 0.25, so the result is 100x50.
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			// The minimum of 1 keeps a very thin bitmap from rounding to 0, which
			// createScaledBitmap rejects.
			int sw = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int sh = Math.max(1, Math.round(bitmap.getHeight() * scale));
			bitmap = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
		}
		iview.setImageBitmap(bitmap);
	}
}
