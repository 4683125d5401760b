/*
 * Parses an XML string with BXmlDriver and walks root, the stationlist element, then each station
 * with its exits and froms children. Numbers go through getInt, getFloat and getInts, which print
 * parse errors and fall back to 0 or, for getInts, a partial or null array. Any exception stops
 * the walk and returns the stations finished so far.
 */
package com.ixsara.metro.datamanager;

import android.content.Context;

import com.ixsara.metro.datamodel.StationExitInfo;
import com.ixsara.metro.datamodel.StationFromInfo;
import com.ixsara.metro.datamodel.StationInfo;
import com.ixsara.util.bxml.BXmlDriver;
import com.ixsara.util.bxml.BXmlElement;

import java.util.Vector;

/**
 * Parses the station list XML into StationInfo objects.
 */
public class StationImportManager {

	public static final String TAG = "StationImportManager";
	private static StationImportManager instance = null;
	Context context = null;

	public static StationImportManager getInstance(Context mcontext) {
		if (instance == null) {
			instance = new StationImportManager(mcontext);
		}
		return instance;
	}

	public StationImportManager(Context mcontext) {
		context = mcontext.getApplicationContext();
	}

	/**
	 * Never returns null; an unreadable document yields an empty Vector, and a failure midway
	 * drops the failing station and all after it.
	 */
	public Vector<StationInfo> explainStationList(String result) {
		Vector<StationInfo> mStationList = new Vector<StationInfo>();
		try {
			BXmlElement root = BXmlDriver.loadXML(result);
			BXmlElement stationlist = root.getElement("stationlist");
			for (int i = 0; i < stationlist.getChildren().size(); i++) {
				BXmlElement bxmlstation = stationlist.getChildrenElement(i);
				StationInfo si = new StationInfo();
				// The id is the child's position under stationlist, so ids run from 0 in document
				// order.
				si.mID = i;
				si.mName = bxmlstation.getElement("name").getChildContents();
				si.mX = getInt(bxmlstation.getElement("mapx").getChildContents());
				si.mY = getInt(bxmlstation.getElement("mapy").getChildContents());
				// When Def.mDIVICETYPE is 1, both values are halved with integer division, e.g.
				// mapx 301 becomes 150.
				if (Def.mDIVICETYPE == 1) {
					si.mX /= 2;
					si.mY /= 2;
				}
				si.mMapX = getFloat(bxmlstation.getElement("lon").getChildContents());
				si.mMapY = getFloat(bxmlstation.getElement("lat").getChildContents());
				// Appending "" makes null contents the text "null"; split always yields at least
				// one string.
				String[] linesstr = (bxmlstation.getElement("lines").getChildContents() + "").split(",");
				si.mLines = getInts(linesstr);

				si.mExitList.removeAllElements();
				BXmlElement exitslist = bxmlstation.getElement("exits");
				for (int j = 0; j < exitslist.getChildren().size(); j++) {
					BXmlElement exitelement = exitslist.getChildrenElement(j);
					StationExitInfo sei = new StationExitInfo();
					sei.mName = exitelement.getAttributeValue("name");
					sei.mDiscrip = exitelement.getChildContents();
					si.mExitList.add(sei);
				}

				si.mFromList.removeAllElements();
				BXmlElement fromslist = bxmlstation.getElement("froms");
				for (int k = 0; k < fromslist.getChildren().size(); k++) {
					BXmlElement fromelement = fromslist.getChildrenElement(k);
					StationFromInfo sfi = new StationFromInfo();
					sfi.mLine = getInt(fromelement.getAttributeValue("line"));
					sfi.mDiscrip = fromelement.getAttributeValue("discrip");
					sfi.mStartTime = fromelement.getAttributeValue("start");
					sfi.mEndTime = fromelement.getAttributeValue("end");
					si.mFromList.add(sfi);
				}
				mStationList.add(si);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mStationList;
	}

	/**
	 * Returns 0 for null or unparsable text such as "12a", after printing the error.
	 */
	public int getInt(String data) {
		int tmpint = 0;
		try {
			tmpint = Integer.parseInt(data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tmpint;
	}

	public float getFloat(String data) {
		float tmpfloat = 0;
		try {
			tmpfloat = Float.parseFloat(data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tmpfloat;
	}

	/**
	 * Null input leaves the array null, so the loop throws and null is returned; a bad entry stops
	 * parsing, so "1,x,3" gives [1, 0, 0].
	 */
	public int[] getInts(String[] intstr) {
		int[] tmpints = null;
		try {
			if (intstr != null && intstr.length > 0) {
				tmpints = new int[intstr.length];
			}
			for (int i = 0; i < tmpints.length; i++) {
				tmpints[i] = Integer.parseInt(intstr[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tmpints;
	}

}
