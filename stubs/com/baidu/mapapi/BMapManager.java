// Stand-in for the Baidu Map SDK (a map renderer that can not be had here): keeps state, draws nothing.
package com.baidu.mapapi;

public class BMapManager {

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
