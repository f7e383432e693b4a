package com.baidu.mapapi;

/** Stand-in for the Baidu Map SDK (a map renderer that can not be had here): keeps state, draws nothing. */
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
