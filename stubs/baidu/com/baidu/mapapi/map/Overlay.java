// Stand-in for the Baidu map SDK 2.x class com.baidu.mapapi.map.Overlay (the real SDK is not on any
// registry). Written from the app's calls: the base type of what MapView.getOverlays() holds.
package com.baidu.mapapi.map;

public class Overlay {
}
