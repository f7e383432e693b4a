// Stand-in for the Baidu Location SDK (a positioning device): positions come from Android's LocationManager.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
