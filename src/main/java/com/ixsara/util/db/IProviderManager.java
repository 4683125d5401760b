package com.ixsara.util.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads and writes provider rows through the application's ContentResolver.
 */
public class IProviderManager {

	private static IProviderManager instance = null;
	private ContentResolver mResolver = null;

	public static synchronized IProviderManager getInstance(Context context) {
		if (instance == null) {
			instance = new IProviderManager(context);
		}
		return instance;
	}

	private IProviderManager(Context context) {
		mResolver = context.getApplicationContext().getContentResolver();
	}

	public Uri insertValues(Uri uri, ContentValues values) {
		return mResolver.insert(uri, values);
	}

	public Cursor queryValues(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return mResolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	public int updateValues(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		return mResolver.update(uri, values, where, selectionArgs);
	}

	public int deleteValues(Uri uri, String where, String[] selectionArgs) {
		return mResolver.delete(uri, where, selectionArgs);
	}
}
