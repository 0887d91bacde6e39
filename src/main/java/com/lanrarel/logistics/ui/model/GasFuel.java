/*
 * Read-only station row set in the constructor in the order name, address, tel, distance; distance
 * is kept as display text.
 */
package com.lanrarel.logistics.ui.model;

/** One station of the roadside list. */
public class GasFuel {
	private String name, address, tel, distance;

	public GasFuel(String name, String address, String tel, String distance) {
		this.name = name;
		this.address = address;
		this.tel = tel;
		this.distance = distance;
	}

	public String getName() { return name; }
	public String getTel() { return tel; }
	public String getDistance() { return distance; }
	public String getAddress() { return address; }
}
