/*
 * Stores and loads shop records in the shop list behind DataProvider.URI_SHOPLIST, sending every
 * insert, update, query and delete through IProviderManager with the application context.
 * saveShopItem and updateShopItem build the same column values from a ShopInfo, and the update
 * rewrites rows whose _id equals the item's id. getSingleShopInfo reads one row back, and
 * createShopInfo rebuilds it by column position rather than by the names used when writing.
 * ShopInfo's Bitmap fields are neither written nor read.
 */
package com.ixsara.metro.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixsara.metro.database.DataProvider;
import com.ixsara.metro.datamodel.ShopInfo;
import com.ixsara.util.db.IProviderManager;

/**
 * getInstance shares one instance created on its first call, but the constructor is public, so
 * separate instances can also be made.
 */
public class ShopDataService {

	public static final String TAG = "ShopDataService";
	private static ShopDataService instance = null;
	/**
	 * Holds the application context of whatever Context was passed in, so the service does not
	 * keep an Activity alive.
	 */
	Context context = null;

	/**
	 * The argument matters only on the first call; later calls return the existing instance and
	 * ignore it.
	 */
	public static ShopDataService getInstance(Context mcontext) {
		if (instance == null) {
			instance = new ShopDataService(mcontext);
		}
		return instance;
	}

	public ShopDataService(Context mcontext) {
		context = mcontext.getApplicationContext();
	}

	/**
	 * Inserts the item as a new row; each column key is the field name with a leading underscore,
	 * and the id string goes into _id.
	 */
	public void saveShopItem(ShopInfo item) {
		ContentValues cv = new ContentValues();
		cv.put("_id", item.id);
		cv.put("_shopname", item.shopname);
		cv.put("_address", item.address);
		cv.put("_lon", item.lon);
		cv.put("_lat", item.lat);
		cv.put("_phonenumber", item.phonenumber);
		cv.put("_homepageurl", item.homepageurl);
		cv.put("_maintype", item.maintype);
		cv.put("_secondtype", item.secondtype);
		cv.put("_islehuo", item.islehuo);
		cv.put("_lehuotitle", item.lehuotitle);
		cv.put("_lehuoid", item.lehuoid);
		cv.put("_weight", item.weight);
		cv.put("_score", item.score);
		cv.put("_logosmall", item.logosmall);
		cv.put("_logobig", item.logobig);
		cv.put("_avgprice", item.avgprice);
		cv.put("_shopintro", item.shopintro);
		cv.put("_shopshortintro", item.shopshortintro);
		cv.put("_shopfavo", item.shopfavo);
		cv.put("_styletype", item.styletype);
		cv.put("_lehuointro", item.lehuointro);

		cv.put("_islehuo2", item.islehuo2);
		cv.put("_lehuotitle2", item.lehuotitle2);
		cv.put("_lehuoid2", item.lehuoid2);
		cv.put("_lehuointro2", item.lehuointro2);
		cv.put("_logosmall2", item.logosmall2);

		cv.put("_islehuo3", item.islehuo3);
		cv.put("_lehuotitle3", item.lehuotitle3);
		cv.put("_lehuoid3", item.lehuoid3);
		cv.put("_lehuointro3", item.lehuointro3);
		cv.put("_logosmall3", item.logosmall3);

		IProviderManager.getInstance(context).insertValues(DataProvider.URI_SHOPLIST, cv);
	}

	public void updateShopItem(ShopInfo item) {
		ContentValues cv = new ContentValues();
		cv.put("_id", item.id);
		cv.put("_shopname", item.shopname);
		cv.put("_address", item.address);
		cv.put("_lon", item.lon);
		cv.put("_lat", item.lat);
		cv.put("_phonenumber", item.phonenumber);
		cv.put("_homepageurl", item.homepageurl);
		cv.put("_maintype", item.maintype);
		cv.put("_secondtype", item.secondtype);
		cv.put("_islehuo", item.islehuo);
		cv.put("_lehuotitle", item.lehuotitle);
		cv.put("_lehuoid", item.lehuoid);
		cv.put("_weight", item.weight);
		cv.put("_score", item.score);
		cv.put("_logosmall", item.logosmall);
		cv.put("_logobig", item.logobig);
		cv.put("_avgprice", item.avgprice);
		cv.put("_shopintro", item.shopintro);
		cv.put("_shopshortintro", item.shopshortintro);
		cv.put("_shopfavo", item.shopfavo);
		cv.put("_styletype", item.styletype);
		cv.put("_lehuointro", item.lehuointro);

		cv.put("_islehuo2", item.islehuo2);
		cv.put("_lehuotitle2", item.lehuotitle2);
		cv.put("_lehuoid2", item.lehuoid2);
		cv.put("_lehuointro2", item.lehuointro2);
		cv.put("_logosmall2", item.logosmall2);

		cv.put("_islehuo3", item.islehuo3);
		cv.put("_lehuotitle3", item.lehuotitle3);
		cv.put("_lehuoid3", item.lehuoid3);
		cv.put("_lehuointro3", item.lehuointro3);
		cv.put("_logosmall3", item.logosmall3);

		// The id is written into _id and also used as the match value, so the matched row keeps
		// its key.
		IProviderManager.getInstance(context).updateValues(DataProvider.URI_SHOPLIST, cv, "_id=?",
				new String[] { item.id });

	}

	/**
	 * Returns null when no row matches, when the cursor is null, or when any exception is thrown,
	 * which is only printed.
	 */
	public ShopInfo getSingleShopInfo(String id) {
		ShopInfo ci = null;
		try {
			// Concatenating with "" turns a null id into the text "null"; the LIMIT 1 appended to
			// the sort order asks for at most one row.
			Cursor cursor = IProviderManager.getInstance(context).queryValues(DataProvider.URI_SHOPLIST, null,
					"_id=?", new String[] { "" + id }, "_id LIMIT 1");

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				ci = createShopInfo(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ci;
	}

	/**
	 * Reads the current row by index 0 to 31, not by column name, so the query must return columns
	 * in exactly this order; for example index 29 is lehuointro3, 30 is logosmall2 and 31 is
	 * logosmall3.
	 */
	private ShopInfo createShopInfo(Cursor cursor) {
		ShopInfo ci = new ShopInfo();
		ci.id = cursor.getString(0);
		ci.shopname = cursor.getString(1);
		ci.address = cursor.getString(2);
		ci.lon = cursor.getDouble(3);
		ci.lat = cursor.getDouble(4);
		ci.phonenumber = cursor.getString(5);
		ci.homepageurl = cursor.getString(6);
		ci.maintype = cursor.getInt(7);
		ci.secondtype = cursor.getInt(8);
		ci.islehuo = cursor.getInt(9);
		ci.lehuotitle = cursor.getString(10);
		ci.lehuoid = cursor.getString(11);
		ci.weight = cursor.getInt(12);
		ci.score = cursor.getInt(13);
		ci.logosmall = cursor.getString(14);
		ci.logobig = cursor.getString(15);
		ci.avgprice = cursor.getInt(16);
		ci.shopintro = cursor.getString(17);
		ci.shopshortintro = cursor.getString(18);
		ci.shopfavo = cursor.getInt(19);
		ci.styletype = cursor.getString(20);
		ci.lehuointro = cursor.getString(21);
		ci.islehuo2 = cursor.getInt(22);
		ci.lehuotitle2 = cursor.getString(23);
		ci.lehuoid2 = cursor.getString(24);
		ci.lehuointro2 = cursor.getString(25);

		ci.islehuo3 = cursor.getInt(26);
		ci.lehuotitle3 = cursor.getString(27);
		ci.lehuoid3 = cursor.getString(28);
		ci.lehuointro3 = cursor.getString(29);
		ci.logosmall2 = cursor.getString(30);
		ci.logosmall3 = cursor.getString(31);
		return ci;
	}

	/**
	 * Passing no selection deletes every row in the shop list.
	 */
	public void removeAll() {
		IProviderManager.getInstance(context).deleteValues(DataProvider.URI_SHOPLIST, null, null);
	}

}
