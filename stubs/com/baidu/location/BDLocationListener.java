package com.baidu.location;

/** Stand-in for the Baidu Location SDK (a positioning device): positions come from Android's LocationManager. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
