// Stand-in for the Baidu location SDK's request options.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps, poiExtraInfo;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean b) {
		openGps = b;
	}

	public void setCoorType(String s) {
		coorType = s;
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}

	public void setPoiExtraInfo(boolean b) {
		poiExtraInfo = b;
	}
}
