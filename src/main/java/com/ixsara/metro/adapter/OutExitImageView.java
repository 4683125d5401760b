/*
 * Draws an exit image by reading only the size of the asset "outexit/<Def.outexitid>.jpg" on the
 * first draw. It stores that size, centres the start offset on the canvas and sets the image
 * matrix before the normal drawing.
 */
package com.ixsara.metro.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.ixsara.metro.datamanager.Def;

import java.io.InputStream;

public class OutExitImageView extends BigMapImageView{
	public static final String TAG = "OutExitImageView";

	public OutExitImageView(Context context) {
		super(context);
	}

	public OutExitImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OutExitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// defaultDipScale is set to 1 right away, so the measuring runs only on the first draw.
		if (defaultDipScale == 0) {
			defaultDipScale = 1f;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Only the bounds are decoded, which fills outWidth and outHeight without loading
				// the pixels.
				options.inJustDecodeBounds = true;
				InputStream is = null;
				try {
					String path = "outexit/"+Def.outexitid+".jpg";
					is = getContext().getAssets().open(path);
					BitmapFactory.decodeStream(is, null, options);
					is.close();
					outBitmapWidth = options.outWidth;
					outBitmapHeight = options.outHeight;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// This centres the image: a 800-pixel-wide image on a 480-pixel canvas gives
				// mStartX = (480 - 800) / 2 = -160.
				mStartX = (-options.outWidth + canvas.getWidth()) / 2;
				mStartY = (-options.outHeight + canvas.getHeight()) / 2;

				Log.v(TAG, "BigMapImageView_Size=" + outBitmapWidth + ","
						+ outBitmapHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setImageMatirxPostion();
		}
		super.onDraw(canvas);
	}

}
