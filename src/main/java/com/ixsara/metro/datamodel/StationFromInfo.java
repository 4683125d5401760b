/*
 * Holds one froms entry: line parsed from its attribute, 0 if unparsable, plus description, start
 * and end strings.
 */
package com.ixsara.metro.datamodel;

public class StationFromInfo {
	public int mLine = 0;
	public String mDiscrip = null;
	public String mStartTime = null;
	public String mEndTime = null;
}
