/*
 * Plain holder of a city number and name as strings, each with a getter and setter and no
 * validation.
 */
package com.lanrarel.logistics.ui.model;

public class City {
	private String CityNo, CityName;

	public String getCityNo() { return CityNo; }
	public void setCityNo(String CityNo) { this.CityNo = CityNo; }
	public String getCityName() { return CityName; }
	public void setCityName(String CityName) { this.CityName = CityName; }
}
