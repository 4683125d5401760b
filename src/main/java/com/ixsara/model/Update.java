package com.ixsara.model;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixsara.util.IKALog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks whether to get a new app version, downloads it with a progress dialog and hands the file to
 * the system installer. Subclasses override the two action methods.
 */
public class Update {

	public static final String TAG = "Update";
	private static final String APK_NAME = "zhengzhoumetro.apk";
	private static final int MSG_PROGRESS = 0;
	private static final int MSG_DONE = 1;
	private static final int MSG_ERROR = 2;

	private Context mContext = null;
	/**
	 * A new dialog is made for each download; the handler reaches it through this field.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * The download thread reports here; everything touching the UI runs on the main looper.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PROGRESS:
					// arg1 is a percentage from 0 to 100, matching setMax(100).
					mProgressDialog.setProgress(msg.arg1);
					break;
				case MSG_DONE:
					mProgressDialog.dismiss();
					installApk((File) msg.obj);
					break;
				case MSG_ERROR:
					mProgressDialog.dismiss();
					actionErrorToast();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Called when the user declines or cancels the update dialog.
	 */
	public void actionCancelDialog() {
	}

	/**
	 * Called when the download fails.
	 */
	public void actionErrorToast() {
	}

	/**
	 * With showDialog the user is asked first; otherwise the download starts at once.
	 */
	public void checkVersion(Context context, final String url, boolean showDialog) {
		mContext = context;
		if (!showDialog) {
			downloadApk(url);
			return;
		}
		// The dialog needs a context that can show windows, normally an Activity.
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("有新版本可以下载，是否现在更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(url);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						actionCancelDialog();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						actionCancelDialog();
					}
				})
				.show();
	}

	private void downloadApk(final String url) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle("正在下载新版本");
		mProgressDialog.setMax(100);
		// Not cancelable, so the dialog closes only through MSG_DONE or MSG_ERROR.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// A connection or read that stalls for 15 s throws and ends in MSG_ERROR.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						IKALog.v(TAG, "download failed, code=" + conn.getResponseCode());
						mHandler.sendEmptyMessage(MSG_ERROR);
						return;
					}
					// -1 when the server sends no length. Then no progress is posted and the bar
					// stays at 0 until the download is done.
					long length = conn.getContentLength();
					File dir = mContext.getExternalCacheDir();
					// getExternalCacheDir gives null when external storage is not available.
					if (dir == null) {
						dir = mContext.getCacheDir();
					}
					// Same name every time, so each download overwrites the last one.
					File file = new File(dir, APK_NAME);
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long count = 0;
						int percent = 0;
						int len;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							count += len;
							// Only a changed percentage is posted, not every buffer.
							if (length > 0 && (int) (count * 100 / length) != percent) {
								percent = (int) (count * 100 / length);
								mHandler.obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
							}
						}
					} finally {
						fos.close();
						is.close();
					}
					// Sent only after both streams are closed, so the installer gets the complete
					// file.
					mHandler.obtainMessage(MSG_DONE, file).sendToTarget();
				} catch (Exception ex) {
					ex.printStackTrace();
					mHandler.sendEmptyMessage(MSG_ERROR);
				} finally {
					if (conn != null) {
						// Runs on the error paths as well, including the early return on a bad
						// response code.
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file uri, which the installer accepts from an app that targets SDK 22 (below 24).
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			mContext.startActivity(intent);
		} catch (Exception ex) {
			// No installer: reported like a failed download.
			ex.printStackTrace();
			actionErrorToast();
		}
	}

}
