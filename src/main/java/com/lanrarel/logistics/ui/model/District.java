/*
 * Holds a number and a name as strings, under the field names CountryNo and CountryName, with
 * getters and setters.
 */
package com.lanrarel.logistics.ui.model;

public class District {
	private String CountryNo, CountryName;

	public String getCountryNo() { return CountryNo; }
	public void setCountryNo(String CountryNo) { this.CountryNo = CountryNo; }
	public String getCountryName() { return CountryName; }
	public void setCountryName(String CountryName) { this.CountryName = CountryName; }
}
