/*
 * A content provider that serves three tables under AUTHORITY, one URI per table name from
 * DataField. onCreate installs a DatabaseHelper as the inherited open helper. On a new install the
 * helper creates all three tables. On any upgrade from an older version it drops all three tables
 * and recreates them, so shop, push and config rows do not survive a version bump.
 */
package com.ixsara.metro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ixsara.util.IKALog;
import com.ixsara.util.db.IBaseProvider;

public class DataProvider extends IBaseProvider{
    
    public static final String DATABASENAME = "metrodb.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * all three tables.
     */
    public static final int ver = 7;
    public static final String AUTHORITY = "com.ixsara.metro.dataprovider";
    public static final Uri URI_SHOPLIST = Uri.parse("content://"
            + AUTHORITY + "/" + DataField.table_shoplist);
    public static final Uri URI_PUSHLIST = Uri.parse("content://"
            + AUTHORITY + "/" + DataField.table_pushlist);
    public static final Uri URI_CONFIGLIST = Uri.parse("content://"
            + AUTHORITY + "/" + DataField.table_configlist);
    
    @Override
    public boolean onCreate()
    {
        // TAG and mOpenHelper are not declared in this class, so these lines assign fields
        // inherited from IBaseProvider.
        TAG = getClass().getSimpleName();
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }
    
    public class DatabaseHelper extends SQLiteOpenHelper {
        Context mContext = null;
        
        DatabaseHelper(Context ctx) {
            super(ctx, DATABASENAME, null, ver);
            mContext = ctx;
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            String[] sql = new String[] { 
                    getSQL(DataField.table_shoplist, DataField.table_shoplist_info),
                    getSQL(DataField.table_pushlist, DataField.table_pushlist_info),
                    getSQL(DataField.table_configlist, DataField.table_configlist_info)};
            for (int i = 0; i < sql.length; i++) {
                IKALog.v(TAG, "onCreate_SQL=" + sql[i]);
                db.execSQL(sql[i]);
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // For example, with oldVersion 6 and ver 7, all three tables are dropped and then
            // rebuilt empty by onCreate. IF EXISTS keeps a drop from failing when a table is
            // absent.
            if (oldVersion == ver) {
                return;
            } else if (oldVersion < ver) { 
				String[] sqls = new String[] {
						"DROP TABLE IF EXISTS " + DataField.table_shoplist,
						"DROP TABLE IF EXISTS " + DataField.table_pushlist,
						"DROP TABLE IF EXISTS " + DataField.table_configlist};
				for (int i = 0; i < sqls.length; i++) {
					db.execSQL(sqls[i]);
				}
            }
            onCreate(db);
        }
    }
}
