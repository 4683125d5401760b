/*
 * Reads and writes config rows through IProviderManager at URI_CONFIGLIST, keyed by _name.
 * saveConfig is an insert-or-update: it first calls loadConfig by name, inserts all five columns
 * when nothing comes back, and otherwise delegates to updateConfig. One instance is cached in a
 * static field and keeps only the application context.
 */
package com.ixsara.metro.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixsara.metro.database.DataProvider;
import com.ixsara.metro.datamodel.ConfigInfo;
import com.ixsara.util.db.IProviderManager;

public class ConfigDataService {
    public static final String TAG = "ConfigDataService";
    Context context;
    private static ConfigDataService instance = null;
    
    /**
     * The instance is created lazily without locking. Only the first caller's context is used,
     * reduced to its application context.
     */
    public static ConfigDataService getInstance(Context mcontext)
    {
        if (instance == null)
            instance = new ConfigDataService(mcontext);
        return instance;
    }
    
    public ConfigDataService(Context mcontext)
    {
        this.context = mcontext.getApplicationContext();
    }
    
    public void saveConfig(ConfigInfo ci) {
        // loadConfig also returns null when the query throws, and in that case this path attempts
        // an insert.
        ConfigInfo item = this.loadConfig(ci._name);
        if (item == null) {
            ContentValues cv = new ContentValues();
            cv.put("_name", ci._name);
            cv.put("_path", ci._path);
            cv.put("_value", ci._value);
            cv.put("_value2", ci._value2);
            cv.put("_value3", ci._value3);
            IProviderManager
                    .getInstance(this.context)
                    .insertValues(DataProvider.URI_CONFIGLIST, cv);
        } else {
            this.updateConfig(ci);
        }
    }
    
    public ConfigInfo loadConfig(String _name) {
        ConfigInfo cfi = null;
        Cursor cursor = null;
        try {
            String selection = "_name=?";
            cursor = IProviderManager
                    .getInstance(this.context)
                    .queryValues(DataProvider.URI_CONFIGLIST, null, selection,
                            new String[] { _name }, null);
            
            // Only the first row is read; since _name is the primary key, at most one row can
            // match.
            if ((cursor != null) && (cursor.moveToFirst())) {
                cfi = createConfigInfo(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            // The exception is only printed and null is returned, so callers cannot tell a missing
            // name from a failed query.
            ex.printStackTrace();
        }
        return cfi;
    }
    
    public void updateConfig(ConfigInfo ci) {
        ContentValues cv = new ContentValues();
        cv.put("_name", ci._name);
        cv.put("_path", ci._path);
        cv.put("_value", ci._value);
        cv.put("_value2", ci._value2);
        cv.put("_value3", ci._value3);
        // Rows are matched on _name. The values put into cv include the same _name, so the key
        // itself stays unchanged.
        String selection = "_name=?";
        IProviderManager
                .getInstance(this.context)
                .updateValues(DataProvider.URI_CONFIGLIST, cv, selection,
                        new String[] { ci._name });
    }
    
    public synchronized void clearTable() {
        // A null selection with null arguments deletes every row in the config table.
        IProviderManager.getInstance(this.context).deleteValues(
                DataProvider.URI_CONFIGLIST, null, null);
    }
    
    private ConfigInfo createConfigInfo(Cursor cursor) {
        ConfigInfo cfi = new ConfigInfo();
        // Columns are read by position because the query passes a null projection. This relies on
        // the column order defined in DataField.table_configlist_info.
        cfi._name = cursor.getString(0);
        cfi._path = cursor.getString(1);
        cfi._value = cursor.getString(2);
        cfi._value2 = cursor.getString(3);
        cfi._value3 = cursor.getString(4);
        return cfi;
    }
    
}
