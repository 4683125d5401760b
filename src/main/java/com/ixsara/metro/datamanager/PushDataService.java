package com.ixsara.metro.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixsara.metro.database.DataProvider;
import com.ixsara.metro.datamodel.PushMessageInfo;
import com.ixsara.util.db.IProviderManager;

import java.util.Vector;

/**
 * Keeps push messages in the provider table behind DataProvider.URI_PUSHLIST, one row per message
 * id.
 */
public class PushDataService {

	public static final String TAG = "PushDataService";
	private static PushDataService instance = null;
	Context context = null;

	/**
	 * Column order read back by createPushMessageInfo.
	 */
	private static final String[] COLUMNS = new String[] { "_id", "_title", "_shortdesc", "_desc",
			"_link", "_daytime", "_startdate", "_enddate", "_isread", "_type" };

	/**
	 * Lazy singleton with no locking, as in ShopDataService.
	 */
	public static PushDataService getInstance(Context mcontext) {
		if (instance == null) {
			instance = new PushDataService(mcontext);
		}
		return instance;
	}

	public PushDataService(Context mcontext) {
		// Keeps the application context so the singleton does not hold on to an Activity.
		context = mcontext.getApplicationContext();
	}

	/**
	 * Inserts the message, or rewrites the row with the same id. On a rewrite the stored _isread
	 * is kept, so fetching a message again does not make it unread.
	 */
	public void savePushMessageInfoItem(PushMessageInfo item) {
		// These values leave out _id and _isread. An update selects its row by _id and must not
		// touch the read flag.
		ContentValues cv = new ContentValues();
		cv.put("_title", item._title);
		cv.put("_shortdesc", item._shortdesc);
		cv.put("_desc", item._desc);
		cv.put("_link", item._link);
		cv.put("_daytime", item._daytime);
		cv.put("_startdate", item._startdate);
		cv.put("_enddate", item._enddate);
		cv.put("_type", item._type);
		if (hasPushMessageInfoItem(item._id)) {
			IProviderManager.getInstance(context).updateValues(DataProvider.URI_PUSHLIST, cv, "_id=?",
					new String[] { item._id });
		} else {
			// _id and _isread are written only when the row is first created.
			cv.put("_id", item._id);
			cv.put("_isread", item._isread);
			IProviderManager.getInstance(context).insertValues(DataProvider.URI_PUSHLIST, cv);
		}
	}

	/**
	 * True when a message with this id has been stored before.
	 */
	public boolean hasPushMessageInfoItem(String id) {
		Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_PUSHLIST,
				new String[] { "_id" }, "_id=?", new String[] { id }, null);
		// A null cursor counts as not stored, so the caller inserts.
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * All stored messages, newest _daytime first. Never null; a failed query gives the rows read so
	 * far (the exception is only printed).
	 */
	public Vector<PushMessageInfo> loadPushMessageInfoItemList() {
		Vector<PushMessageInfo> list = new Vector<PushMessageInfo>();
		Cursor cursor = null;
		try {
			cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_PUSHLIST,
					COLUMNS, null, null, "_daytime DESC");
			// The null check inside the loop turns a null query into an empty list.
			while (cursor != null && cursor.moveToNext()) {
				list.add(createPushMessageInfo(cursor));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private PushMessageInfo createPushMessageInfo(Cursor cursor) {
		PushMessageInfo item = new PushMessageInfo();
		item._id = cursor.getString(0);
		item._title = cursor.getString(1);
		item._shortdesc = cursor.getString(2);
		item._desc = cursor.getString(3);
		item._link = cursor.getString(4);
		item._daytime = cursor.getString(5);
		item._startdate = cursor.getString(6);
		item._enddate = cursor.getString(7);
		// _isread and _type are read as ints; the other columns are read as text.
		item._isread = cursor.getInt(8);
		item._type = cursor.getInt(9);
		return item;
	}

}
