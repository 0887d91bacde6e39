// Stand-in for the Baidu map SDK's geocoder (the app only creates it and registers its listener).
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	public void destroy() {
		listener = null;
	}
}
