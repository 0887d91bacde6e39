// Stand-in for the Baidu location SDK's fix: built from "lat,lon,province,city,district", time = now.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {
	private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	private final double lat, lon;
	private final String province, city, district;

	BDLocation(String[] f) {
		lat = Double.parseDouble(f[0].trim());
		lon = Double.parseDouble(f[1].trim());
		province = f.length > 2 ? f[2] : null;
		city = f.length > 3 ? f[3] : null;
		district = f.length > 4 ? f[4] : null;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
