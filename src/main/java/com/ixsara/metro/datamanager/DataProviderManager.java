/*
 * Parses XML replies through BXmlDriver into model objects and hands them to the data services for
 * storage. Config XML is saved entry by entry while it is parsed. Shop and push XML are returned
 * as Vectors that the caller then passes to saveShopInfoList2DB or savePushMessageInfoItemList2DB.
 * getInt and getDouble convert text fields to numbers and fall back to 0. One instance is cached
 * statically and holds only the application context.
 */
package com.ixsara.metro.datamanager;

import android.content.Context;
import android.util.Log;

import com.ixsara.metro.datamodel.ConfigInfo;
import com.ixsara.metro.datamodel.PushMessageInfo;
import com.ixsara.metro.datamodel.ShopInfo;
import com.ixsara.util.IKALog;
import com.ixsara.util.bxml.BXmlDriver;
import com.ixsara.util.bxml.BXmlElement;

import java.util.Vector;

public class DataProviderManager {
    public static final String TAG = "DataProviderManager";
    Context context;
    private static DataProviderManager instance = null;
    
    public static DataProviderManager getInstance(Context mcontext) {
        if (instance == null)
            instance = new DataProviderManager(mcontext);
        return instance;
    }
    
    public DataProviderManager(Context mcontext) {
        this.context = mcontext.getApplicationContext();
    }
    
    /**
     * Expects a "configs" element whose children each hold name, path, value, value2 and value3.
     * Each child is written at once through ConfigDataService.saveConfig, which inserts or updates
     * by name.
     */
    public void explainConfigData(String result) {
        IKALog.v(TAG, "explainConfigData=" + result);
        try {
            BXmlElement bxml_configs = BXmlDriver.loadXML(result).getElement(
                    "configs");
            for (int i = 0; i < bxml_configs.getChildren().size(); i++) {
                BXmlElement bxmlconfig = bxml_configs.getChildrenElement(i);
                ConfigInfo cfi = new ConfigInfo();
                // Each entry has its own try block. If reading any of its five fields throws, only
                // that entry is skipped, nothing of it is saved, and the loop goes on with the
                // next entry.
                try {
                    cfi._name = bxmlconfig.getElement("name")
                            .getChildContents();
                    cfi._path = bxmlconfig.getElement("path")
                            .getChildContents();
                    cfi._value = bxmlconfig.getElement("value")
                            .getChildContents();
                    cfi._value2 = bxmlconfig.getElement("value2")
                            .getChildContents();
                    cfi._value3 = bxmlconfig.getElement("value3")
                            .getChildContents();
                    ConfigDataService.getInstance(context).saveConfig(cfi);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            IKALog.v(TAG, "" + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    /**
     * Parses the children of "shoplist" into ShopInfo objects. There is no per-item try block, so
     * an exception in any item ends the whole loop. For example, if the third of five items
     * throws, the returned vector holds only the first two. On total failure the vector comes back
     * empty, never null.
     */
    public Vector<ShopInfo> getShopList(String data) {
        Vector<ShopInfo> mveclist = new Vector<ShopInfo>();
        try {
            Log.v("getShopList","data=" + data);
            BXmlElement rootbxml = BXmlDriver.loadXML(data);
            BXmlElement bisnisslist = rootbxml.getElement("shoplist");
            for (int i = 0; i < bisnisslist.getChildren().size(); i++) {
                // Unlike the other parsers, this reads children straight from getChildren().
                BXmlElement bxmlitem = bisnisslist.getChildren().elementAt(i);
                String id = bxmlitem.getElement("id").getChildContents();
                String shopname = bxmlitem.getElement("shopname")
                        .getChildContents();
                String address = bxmlitem.getElement("address")
                        .getChildContents();
                String lon = bxmlitem.getElement("lon")
                        .getChildContents();
                String lat = bxmlitem.getElement("lat")
                        .getChildContents();
                String phonenumber = bxmlitem.getElement("phonenumber")
                        .getChildContents();
                String homepageurl = bxmlitem.getElement("homepageurl")
                        .getChildContents();
                String maintype = bxmlitem.getElement("maintype")
                        .getChildContents();
                String secondtype = bxmlitem.getElement("secondtype")
                        .getChildContents();
                String islehuo = bxmlitem.getElement("islehuo")
                        .getChildContents();
                String lehuotitle = bxmlitem.getElement("lehuotitle")
                        .getChildContents();
                String lehuoid = bxmlitem.getElement("lehuoid")
                        .getChildContents();
                String weight = bxmlitem.getElement("weight")
                        .getChildContents();
                String score = bxmlitem.getElement("score")
                        .getChildContents();
                String logosmall = bxmlitem.getElement("logosmall")
                        .getChildContents();
                String logobig = bxmlitem.getElement("logobig")
                        .getChildContents();
                String avgprice = bxmlitem.getElement("avgprice")
                        .getChildContents();
                String shopintro = bxmlitem.getElement("shopintro")
                        .getChildContents();
                String shopshortintro = bxmlitem.getElement("shopshortintro")
                        .getChildContents();
                String shopfavo = bxmlitem.getElement("shopfavo")
                        .getChildContents();
                String styletype = bxmlitem.getElement("styletype")
                        .getChildContents();
                String lehuointro = bxmlitem.getElement("lehuointro")
                        .getChildContents(); 
                String islehuo2 = bxmlitem.getElement("islehuo2")
                        .getChildContents();
                String lehuotitle2 = bxmlitem.getElement("lehuotitle2")
                        .getChildContents();
                String lehuoid2 = bxmlitem.getElement("lehuoid2")
                        .getChildContents();
                String lehuointro2 = bxmlitem.getElement("lehuointro2")
                        .getChildContents();
                String logosmall2 = bxmlitem.getElement("logosmall2")
                        .getChildContents();
                String islehuo3 = bxmlitem.getElement("islehuo3")
                        .getChildContents();
                String lehuotitle3 = bxmlitem.getElement("lehuotitle3")
                        .getChildContents();
                String lehuoid3 = bxmlitem.getElement("lehuoid3")
                        .getChildContents();
                String lehuointro3 = bxmlitem.getElement("lehuointro3")
                        .getChildContents();
                String logosmall3 = bxmlitem.getElement("logosmall3")
                        .getChildContents();
                
                // Text fields are copied as read. Numeric fields go through getInt or getDouble,
                // so malformed numbers become 0 instead of ending the loop.
                ShopInfo ci = new ShopInfo(); 
                ci.id = id;
                ci.shopname = shopname;
                ci.address = address;
                ci.lon = getDouble(lon);
                ci.lat = getDouble(lat);
                ci.phonenumber = phonenumber;
                ci.homepageurl = homepageurl;
                ci.maintype = getInt(maintype);
                ci.secondtype = getInt(secondtype);
                ci.islehuo = getInt(islehuo);
                ci.lehuotitle = lehuotitle;
                ci.lehuoid = lehuoid;
                ci.weight = getInt(weight);
                ci.score = getInt(score);
                ci.logosmall = logosmall;
                ci.logobig = logobig;
                ci.avgprice = getInt(avgprice);
                ci.shopintro = shopintro;
                ci.shopshortintro = shopshortintro;
                ci.shopfavo = getInt(shopfavo);
                ci.styletype = styletype;
                ci.lehuointro = lehuointro;
                ci.islehuo2 = getInt(islehuo2);
                ci.lehuotitle2 = lehuotitle2;
                ci.lehuoid2 = lehuoid2;
                ci.lehuointro2 = lehuointro2;
                ci.logosmall2 = logosmall2;
                ci.islehuo3 = getInt(islehuo3);
                ci.lehuotitle3 = lehuotitle3;
                ci.lehuoid3 = lehuoid3;
                ci.lehuointro3 = lehuointro3;
                ci.logosmall3 = logosmall3;
                mveclist.add(ci);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mveclist;
    }

    /**
     * For each shop, looks up the stored row by id, then calls saveShopItem when none exists and
     * updateShopItem otherwise. Each item therefore costs one query plus one write. A null vector
     * does nothing. Nothing is caught here, so an exception reaches the caller and leaves later
     * items unwritten.
     */
    public void saveShopInfoList2DB(Vector<ShopInfo> vec) {
        if (vec != null) {
            for (int i = 0; i < vec.size(); i++) {
                ShopInfo item = vec.get(i);
                ShopInfo dataitem = ShopDataService.getInstance(context).getSingleShopInfo(item.id);
                if (dataitem == null) {
                    ShopDataService.getInstance(context).saveShopItem(item);
                } else {
                    ShopDataService.getInstance(context).updateShopItem(item);
                }
            }
        }
    }
    
    /**
     * Parses the children of "pushmessagelist" into PushMessageInfo objects, reading eight fields
     * per item. _isread and _type are not set here and keep the object's defaults. If the document
     * or the list element cannot be read, an empty vector is returned.
     */
    public Vector<PushMessageInfo> explainPushMessageData(String result) {
        Vector<PushMessageInfo> list = new Vector<PushMessageInfo>();
        IKALog.v(TAG, "explainPushMessageData=" + result);
        try {
            BXmlElement bxml_rssroot = BXmlDriver.loadXML(result).getElement(
                    "pushmessagelist");
            for (int i = 0; i < bxml_rssroot.getChildren().size(); i++) {
                BXmlElement bxmlitem = bxml_rssroot.getChildrenElement(i);
                PushMessageInfo item = new PushMessageInfo();
                try {
                    item._id = bxmlitem.getElement("id")
                            .getChildContents();
                    item._title = bxmlitem.getElement("title")
                            .getChildContents();
                    item._shortdesc = bxmlitem.getElement("shortdesc")
                            .getChildContents();
                    item._desc = bxmlitem.getElement("desc")
                            .getChildContents();
                    item._link = bxmlitem.getElement("link")
                            .getChildContents();
                    item._daytime = bxmlitem.getElement("daytime")
                            .getChildContents();
                    item._startdate = bxmlitem.getElement("startdate")
                            .getChildContents();
                    item._enddate = bxmlitem.getElement("enddate")
                            .getChildContents();
                    // The item is added only after all eight fields are read. An item that throws
                    // partway is therefore dropped whole, and the others are kept.
                    list.add(item);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            IKALog.v(TAG, "" + ex.getMessage());
            ex.printStackTrace();
        }
        return list;
    }
    
    public void savePushMessageInfoItemList2DB(Vector<PushMessageInfo> vec) {
        if (vec != null) {
            for (int i = 0; i < vec.size(); i++) {
                // Each save has its own try block, so one failing item does not stop the remaining
                // ones. Unlike saveShopInfoList2DB, there is no existence check before saving.
                try {
                    PushMessageInfo item = vec.get(i);
                    PushDataService.getInstance(context)
                            .savePushMessageInfoItem(item);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
       
    /**
     * Returns the parsed int, or 0 when parsing fails, and logs the bad input. For example, "12"
     * gives 12, while "3.5", " 12", "" and null all give 0, because Integer.parseInt rejects
     * decimals, surrounding spaces, empty text and null. A stored 0 therefore cannot be told apart
     * from bad input.
     */
    public int getInt(String data)
    {
        int tmpint=0;
        try
        {
            tmpint=Integer.parseInt(data);
        }
        catch(Exception ex)
        {
            Log.e(TAG,"Exception_getInt="+data);
        }
        return tmpint;
    }
    
    /**
     * Returns the parsed double, or 0.0 on failure. Double.parseDouble trims surrounding
     * whitespace, so " 113.6" gives 113.6, while "" gives 0.0. A null input throws
     * NullPointerException, which the catch of Exception also turns into 0.0.
     */
    public double getDouble(String data){
        double doubledata=0;
        try{
            doubledata=Double.parseDouble(data);
        }catch(Exception e){
            Log.e(TAG,"Exception_getDouble="+data);
        }
        return doubledata;
    }
    
}
