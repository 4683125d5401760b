// Stand-in for the Baidu map SDK 2.x class com.baidu.mapapi.map.LocationData (the real SDK is not on any
// registry). Written from the app's calls: a plain holder of one position.
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	/** Accuracy radius in metres (0 = no accuracy circle). */
	public float accuracy;
	/** Heading in degrees. */
	public float direction;
}
