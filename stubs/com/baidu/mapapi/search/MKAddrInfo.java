// Stand-in for the Baidu Map SDK (a map renderer that can not be had here): keeps state, draws nothing.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
}
