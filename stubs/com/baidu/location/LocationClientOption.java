// Stand-in for the Baidu Location SDK (a positioning device): positions come from Android's LocationManager.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;

	public void setAddrType(String type) {
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}
}
