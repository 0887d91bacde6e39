package com.lanrarel.logistics.ui.model;

/** Child row of a pick-up task. */
public class Two {
	private String area, address, chePai, driverName, phone, source, chengyunshang;

	public Two(String area, String address, String chePai, String driverName, String phone, String source, String chengyunshang) {
		this.area = area;
		this.address = address;
		this.chePai = chePai;
		this.driverName = driverName;
		this.phone = phone;
		this.source = source;
		this.chengyunshang = chengyunshang;
	}

	public String getArea() { return area; }
	public String getAddress() { return address; }
	public String getChePai() { return chePai; }
	public String getDriverName() { return driverName; }
	public String getPhone() { return phone; }
	public String getSource() { return source; }
	public String getChengyunshang() { return chengyunshang; }
}
