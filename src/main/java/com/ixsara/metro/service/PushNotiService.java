/*
 * Polls the push message url on a main-looper handler. onStartCommand runs a check at once, and
 * each check schedules the next. Fetched text is parsed and its ids are compared with stored rows.
 * The whole list is then saved, and only the messages not seen before are notified.
 */
package com.ixsara.metro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixsara.metro.PushMessageActivity;
import com.ixsara.metro.datamanager.DataProviderManager;
import com.ixsara.metro.datamanager.Def;
import com.ixsara.metro.datamanager.MakeHttpHead;
import com.ixsara.metro.datamanager.PushDataService;
import com.ixsara.metro.datamodel.PushMessageInfo;
import com.ixsara.util.IKALog;
import com.ixsara.util.loader.NetLoader;
import com.ixsara.util.loader.TextBaseParser;
import com.ixsara.zhengzhoumetro.R;

import java.util.Vector;

/**
 * While it runs, fetches the push message list at once and then every CHECK_INTERVAL, stores it
 * and notifies each message not stored before. A fetch that brings nothing waits for the next
 * round; onDestroy stops the loop.
 */
public class PushNotiService extends Service {

	public static final String TAG = "PushNotiService";
	private static final String CHANNEL_ID = "metro_push";
	/**
	 * 10 × 60 × 1000 = 600000 ms, ten minutes.
	 */
	public static final long CHECK_INTERVAL = 10 * 60 * 1000;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			loadPushMessages();
			// The next check is scheduled right away, without waiting for the asynchronous load to
			// answer, so a failed fetch does not break the loop.
			mHandler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This sets the url fields in Def when they are still null; without it the first load
		// would use a null url.
		Def.initStationData(this);
		// Dropping any pending check before running one keeps a single chain of checks when the
		// service is started again.
		mHandler.removeCallbacks(mCheck);
		mCheck.run();
		// The service is not recreated by the system after being killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removing every pending callback ends the polling loop.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * NetLoader fetches on its own worker thread and calls the parser on the main thread; on a
	 * network error it delivers nothing.
	 */
	private void loadPushMessages() {
		IKALog.v(TAG, "load " + Def.mUrlGetPushMessage);
		NetLoader.getDefault(this).loadUrl(Def.mUrlGetPushMessage, null, new MakeHttpHead(),
				new TextBaseParser() {
					@Override
					public void parsetTextData(String url, String text, String tag, boolean isNetdata) {
						savePushMessages(text);
					}
				}, "pushmessage", false);
	}

	private void savePushMessages(String text) {
		Vector<PushMessageInfo> list = DataProviderManager.getInstance(this).explainPushMessageData(text);
		// New ids are found before the save, because afterwards every fetched id would already be
		// stored.
		Vector<PushMessageInfo> newlist = new Vector<PushMessageInfo>();
		for (int i = 0; i < list.size(); i++) {
			PushMessageInfo item = list.elementAt(i);
			if (!PushDataService.getInstance(this).hasPushMessageInfoItem(item._id)) {
				newlist.add(item);
			}
		}
		DataProviderManager.getInstance(this).savePushMessageInfoItemList2DB(list);
		for (int i = 0; i < newlist.size(); i++) {
			showNotification(newlist.elementAt(i));
		}
	}

	/**
	 * One notification per message id; tapping it opens the push message list.
	 */
	private void showNotification(PushMessageInfo item) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists has no effect, so repeating this for each
			// message is harmless.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent intent = new Intent(this, PushMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and FLAG_UPDATE_CURRENT, all these notifications share one
		// PendingIntent to the same activity.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(item._title)
				.setContentText(item._shortdesc)
				.setContentIntent(pi)
				.setAutoCancel(true);
		// The id's hashCode is the notification id, so a message seen again would replace its own
		// notification rather than add one.
		nm.notify(item._id.hashCode(), builder.build());
	}

}
