// Stand-in for the Baidu Map SDK (a map renderer that can not be had here): keeps state, draws nothing.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
