/*
 * Holds one station exit: name from the exit element's name attribute and description from its
 * text.
 */
package com.ixsara.metro.datamodel;

public class StationExitInfo {
	public String mName = null;
	public String mDiscrip = null;
}
