package com.ixsara.util.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ixsara.util.IKALog;

/**
 * Base ContentProvider over one SQLite database: the first path segment of the uri names the
 * table. Subclasses set TAG and mOpenHelper in onCreate.
 */
public abstract class IBaseProvider extends ContentProvider {

	protected String TAG = "IBaseProvider";
	protected SQLiteOpenHelper mOpenHelper = null;

	public String getSQL(String table, String columns) {
		return "CREATE TABLE " + table + " (" + columns + ")";
	}

	private String getTable(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + getTable(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(getTable(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Returns null when the row cannot be inserted, e.g. a duplicate primary key.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(getTable(uri), null, values);
		if (rowId < 0) {
			IKALog.v(TAG, "insert failed, uri=" + uri);
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.update(getTable(uri), values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.delete(getTable(uri), selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
